package com.dallador.android.appdialer;

import android.view.View;

/** Listener that shows the keyboard when clicked. */
final class MainButtonClickListener implements View.OnClickListener {

    /**
     * Reference to the original {@link Activity }.
     */
    final MainActivity activity;

    /**
     * Constructor for this class.
     * 
     * @param mainActivity
     *            The {@link Activity} associated to this listener.
     */
    MainButtonClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View v) {
        // A click on the main button brings the keyboard back after it was hidden.
        this.activity.showKeyboard();
    }
}
