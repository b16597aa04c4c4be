package com.dallador.android.appdialer;

import android.content.Intent;

/**
 * {@link Runnable } that will start the provided {@link Intent} when run.
 * 
 */
final class StartActivityRunnable implements Runnable {

    /**
     * Reference to the activity that starts the intent.
     */
    final MainActivity activity;

    /**
     * Target {@link Intent}.
     */
    private final Intent intent;
    
    StartActivityRunnable(MainActivity mainActivity, Intent intent) {
        this.activity = mainActivity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // This runs from a handler post, so the launch is deferred until after the current event.
        this.activity.startActivity(this.intent);
    }

}
