/*
 * Wraps one private SharedPreferences file in a process-wide instance reached through getInstance.
 */
package bravetor.realpiano.Splash_data.parser;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved strings, such as the last good promo list under "exit_json".
 */
public class Preferences {
    private static Preferences instance;
    private final SharedPreferences preferences;

    private Preferences(Context context) {
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static synchronized Preferences getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the instance never holds an activity.
            instance = new Preferences(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key) {
        // A missing key returns an empty string, never null.
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the new value can be read at once.
        preferences.edit().putString(key, value).apply();
    }
}
