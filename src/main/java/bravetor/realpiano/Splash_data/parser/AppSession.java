/*
 * Process-wide static state for the exit screen, plus the connectivity check shouldShowAd.
 */
package bravetor.realpiano.Splash_data.parser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * What the exit screen keeps for the life of the process.
 */
public class AppSession {
    /**
     * The promo server's list of apps; the promo server stand-in serves it on this machine.
     */
    public static String exitAppsUrl = "http://localhost:8765/apps.json";
    /**
     * Starts empty and, being static, lasts until the process ends.
     */
    public static ArrayList<AppItem> exitApps = new ArrayList<AppItem>();
    public static boolean rateDialogEnabled = true;

    /**
     * An interstitial can only have loaded while the device is online.
     */
    public static boolean shouldShowAd(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives false, as does one that exists but is not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
