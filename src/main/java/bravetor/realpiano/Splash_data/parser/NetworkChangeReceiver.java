/*
 * Forwards every broadcast it gets to the ExitActivity it was built with, by calling refreshApps.
 */
package bravetor.realpiano.Splash_data.parser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bravetor.realpiano.Splash_data.activity.ExitActivity;

/**
 * Refreshes the exit screen's apps when connectivity changes.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final ExitActivity activity;

    public NetworkChangeReceiver(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read, so losing a connection triggers a refresh as well as gaining
        // one.
        activity.refreshApps();
    }
}
