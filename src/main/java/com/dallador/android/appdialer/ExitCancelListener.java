package com.dallador.android.appdialer;

import android.content.DialogInterface;

/** Common listener that exits the activity on cancel. */
final class ExitCancelListener implements DialogInterface.OnCancelListener {

    /** The parent activity. */
    final MainActivity activity;

    /**
     * Constructor for this class.
     * 
     * @param act
     *            The {@link Activity} associated to this listener
     */
    ExitCancelListener(MainActivity act) {
        this.activity = act;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnCancelListener#onCancel(android.content
     * .DialogInterface)
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancelling the dialog, for example with back, also exits.
        this.activity.finish();
    }
}
