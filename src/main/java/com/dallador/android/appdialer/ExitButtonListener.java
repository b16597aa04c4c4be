package com.dallador.android.appdialer;

import android.content.DialogInterface;

/** Generic button listener to exit the activity. */
final class ExitButtonListener implements DialogInterface.OnClickListener {

    /** The parent activity. */
    final MainActivity activity;

    /**
     * Constructor for this class.
     * 
     * @param activity
     *            The {@link Activity} associated to this listener.
     */
    ExitButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every button using this listener closes the whole activity.
        activity.finish();
    }
}
