package com.dallador.android.appdialer;

import android.content.DialogInterface;
import android.content.Intent;

/** Listener that launches the tutorial. */
final class TutorialLaunchListener implements DialogInterface.OnClickListener {

    /** The parent activity. */
    final MainActivity activity;

    /**
     * Constructor for this listener.
     * 
     * @param act
     *            The {@link Activity} associated to this listener.
     */
    TutorialLaunchListener(MainActivity act) {
        this.activity = act;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content
     * .DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The tutorial opens on top, and the main activity stays running.
        this.activity.startActivity(new Intent(this.activity,
                TutorialActivity.class));
    }
}
