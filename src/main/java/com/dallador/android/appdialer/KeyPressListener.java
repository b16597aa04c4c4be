package com.dallador.android.appdialer;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

/** Listener used to react to key presses in the main application screen. */
final class KeyPressListener implements View.OnKeyListener {

    /**
     * Reference to the original {@link Activity }.
     */
    final MainActivity activity;

    /**
     * Reference to the list.
     */
    private final ListView listView;

    /**
     * Constructor for this class.
     * 
     * @param mainActivity
     *            The {@link Activity} associated to this listener.
     * @param view
     *            The app list view.
     */
    KeyPressListener(MainActivity mainActivity, ListView view) {
        this.activity = mainActivity;
        this.listView = view;
    }

    /**
     * Launches the first filtered app when enter or the D-pad center is
     * pressed and nothing past the first list item is selected.
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        Log.v("App Dialer", "Key pressed: " + keyCode);
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Position 0 or no selection (-1) launches the top filtered app, while a deeper
            // selection is left to the list.
            if (this.listView.getSelectedItemPosition() <= 0
                    && this.activity.filteredApps.size() > 0) {

                this.activity.launchApp(this.activity.filteredApps.get(0));

                return true;
            }
        }

        // Other keys fall through to the default handling.
        return false;
    }
}
