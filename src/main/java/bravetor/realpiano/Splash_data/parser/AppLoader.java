/*
 * Each loadApps call starts its own thread that downloads the list, parses its "data" array and
 * picks the fresh or cached result. The outcome goes back through the activity's runOnUiThread to
 * the same activity as listener.
 */
package bravetor.realpiano.Splash_data.parser;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the promo server's list off the main thread. A good answer is cached under "exit_json"
 * and handed to onAppsLoaded; on failure the cached list goes to onCacheLoaded. Both run on the
 * main thread.
 */
public class AppLoader {

    public interface AppLoadListener {
        void onAppsLoaded(ArrayList<AppItem> apps);

        void onCacheLoaded(ArrayList<AppItem> apps);
    }

    public void loadApps(final Activity activity, final String url) {
        // The activity must implement AppLoadListener, or this cast throws on the calling thread
        // before any download starts.
        final AppLoadListener listener = (AppLoadListener) activity;
        final Preferences preferences = Preferences.getInstance(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppItem> apps;
                try {
                    String response = read(url);
                    apps = parse(response);
                    // Stored only after parsing succeeds, so a bad answer never replaces the last
                    // good list.
                    preferences.putString("exit_json", response);
                    deliver(activity, listener, apps, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        apps = parse(preferences.getString("exit_json"));
                    } catch (JSONException cacheError) {
                        apps = new ArrayList<AppItem>();
                    }
                    deliver(activity, listener, apps, false);
                }
            }
        }).start();
    }

    private static String read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8 whatever the server declares.
        return out.toString("UTF-8");
    }

    private static ArrayList<AppItem> parse(String json) throws JSONException {
        return AppItem.parseList(new JSONObject(json).getJSONArray("data"));
    }

    private static void deliver(Activity activity, final AppLoadListener listener,
                                final ArrayList<AppItem> apps, final boolean fresh) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // fresh picks onAppsLoaded for a new download and onCacheLoaded for the fallback.
                if (fresh) {
                    listener.onAppsLoaded(apps);
                } else {
                    listener.onCacheLoaded(apps);
                }
            }
        });
    }
}
