package com.dallador.android.appdialer;

import android.app.ProgressDialog;
import android.content.SharedPreferences;

/**
 * Runnable used to refresh the GUI once the app list is loaded. Dismisses the
 * progress dialog and shows the EULA dialog if it hasn't been agreed to yet.
 * 
 */
final class StartupCheckRunnable implements Runnable {

    /**
     * Reference to the original {@link Activity }.
     */
    final MainActivity activity;

    /**
     * Reference to the internal progress dialog.
     */
    private final ProgressDialog progressDialog;

    /**
     * Reference to the current preferences.
     */
    private final SharedPreferences preferences;

    StartupCheckRunnable(MainActivity mainActivity, ProgressDialog dialog, SharedPreferences pref) {
        this.activity = mainActivity;
        this.progressDialog = dialog;
        this.preferences = pref;
    }

    @Override
    public final void run() {
        // The list is refreshed before the progress dialog closes, so the user never sees a stale
        // list.
        activity.updateList();
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Dialog 4097 keeps appearing at every start until the agreement is stored.
        if (!this.preferences.getBoolean("eula_agreed", false)) {
            this.activity.showDialog(4097);
        }
    }
}
