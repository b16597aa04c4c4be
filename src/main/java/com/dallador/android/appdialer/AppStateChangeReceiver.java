package com.dallador.android.appdialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Helper class that listens for app state change intents.
 * It's needed to know whether to update the app list or not.
 * 
 */
public class AppStateChangeReceiver extends BroadcastReceiver {
    private static boolean stateChanged = false;

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // When no main activity is live to reload, the failure leaves a flag for the next list
        // load to pick up instead.
        try {
            MainActivity.current.reload();
        } catch (Exception e) {
            stateChanged = true;
        }
        Log.v("App Dialer",
                "State of one of the apps in the system has changed. The next start will re-read the app list.");

    }

    /**
     * Used to consume state changes. When a state change is reported, any
     * calling code that calls this method should take the appropriate steps to
     * update the app list on the next app list update.
     * 
     * @return Whether an app state change was detected.
     */
    public static boolean consumeStateChange() {
        // Reading the flag also clears it, so each change is reported to one caller only.
        if (stateChanged) {
            stateChanged = false;
            return true;
        } else {
            return false;
        }
    }

}
