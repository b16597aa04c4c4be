package com.dallador.android.appdialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Enables the notification icon if needed when the boot sequence completes.
 * 
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    /**
     * Only the stored preference is read here; with no stored value the icon is turned off.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Get the required preferences, in default mode
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        // Enable the notification icon if needed.
        MainActivity.setNotificationIcon(context,
                preferences.getBoolean("notification_icon", false));
    }

}
