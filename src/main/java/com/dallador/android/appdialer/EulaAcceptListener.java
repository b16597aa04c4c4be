package com.dallador.android.appdialer;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Listener for the EULA accept dialog.
 * 
 */
final class EulaAcceptListener implements DialogInterface.OnClickListener {

    /** The parent activity */
    final MainActivity activity;

    /**
     * Constructor for this listener.
     * 
     * @param act
     *            The {@link Activity} associated to this accept dialog.
     */
    EulaAcceptListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences pr = PreferenceManager
                .getDefaultSharedPreferences(this.activity.getApplicationContext());
        SharedPreferences.Editor editor = pr.edit();
        // The agreement is written synchronously before the follow-up dialog 4098 is shown.
        editor.putBoolean("eula_agreed", true);
        editor.commit();
        this.activity.showDialog(4098);
    }
}
