package com.dallador.android.appdialer;

/** {@link Runnable} that asks the activity to save the app names. */
final class SaveNamesRunnable implements Runnable {

    /**
     * Reference to the original {@link Activity }.
     */
    final MainActivity activity;

    /**
     * Constructor for this runnable.
     * 
     * @param mainActivity
     *            The {@link MainActivity} associated to this runnable.
     */
    SaveNamesRunnable(MainActivity mainActivity) {
        // The activity is held for as long as this runnable is reachable, so a pending runnable
        // keeps it alive.
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        // The caller decides whether the names need saving.
        activity.saveNames();
    }
}
