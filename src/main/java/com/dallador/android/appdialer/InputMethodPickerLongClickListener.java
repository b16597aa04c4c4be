/*
 * Opens the system keyboard picker on a long press, but only while the main activity's inputMode
 * field equals 1. The field is read on each press, so the check follows the current mode.
 */
package com.dallador.android.appdialer;

import android.content.Context;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;

final class InputMethodPickerLongClickListener implements OnLongClickListener {
    
    final MainActivity activity;

    InputMethodPickerLongClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(final View v) {

        

        boolean handled = false;
        // In any other mode this returns false, leaving the long press unhandled so normal
        // long-click handling still runs.
        if (activity.inputMode == 1) {
            InputMethodManager imm =
                    (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showInputMethodPicker();
            handled = true;
        }
        return handled;
        

    }

}
