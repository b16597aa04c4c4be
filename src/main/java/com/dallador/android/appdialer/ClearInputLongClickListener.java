package com.dallador.android.appdialer;

import android.view.View;

/**
 * {@link OnLongClickListener } that listens for a long click on the "clear"
 * button to clear the input contents.
 * 
 */
final class ClearInputLongClickListener implements View.OnLongClickListener {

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
    ClearInputLongClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Clear input.
        if (this.activity.queryText.length() > 0) {
            this.activity.queryText.delete(0, this.activity.queryText.length());
            this.activity.updateList();
        }
        // True consumes the long press, so no normal click follows it.
        return true;
    }
}
