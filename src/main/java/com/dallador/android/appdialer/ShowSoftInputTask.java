/*
 * A Runnable that shows the soft keyboard for the main activity's app list view. It looks the view
 * up when run, so that view must exist by then.
 */
package com.dallador.android.appdialer;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowSoftInputTask implements Runnable {
    
    final MainActivity activity;

    ShowSoftInputTask(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        

        InputMethodManager imm =
                (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        // A flags value of 0 asks for the keyboard without the implicit or forced options.
        imm.showSoftInput(activity.findViewById(R.id.appListView), 0);
        

    }

}
