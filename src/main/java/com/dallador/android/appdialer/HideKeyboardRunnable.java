package com.dallador.android.appdialer;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * {@link Runnable } that will hide the virtual keyboard on the current
 * {@link View }.
 * 
 */
final class HideKeyboardRunnable implements Runnable {

    /**
     * Reference to the parent {@link OnScrollListener }.
     */
    final ListScrollListener listener;

    /**
     * Constructor for this {@link Runnable }.
     * 
     * @param listener
     *            The parent {@link OnScrollListener }.
     */
    HideKeyboardRunnable(ListScrollListener listener) {
        this.listener = listener;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        InputMethodManager imm = (InputMethodManager) this.listener.activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The list view's window token identifies the window whose keyboard is hidden.
        imm.hideSoftInputFromWindow(
                this.listener.activity.findViewById(R.id.appListView)
                        .getWindowToken(), 0);
    }
}
