package com.dallador.android.appdialer;

import android.view.View;
import android.widget.AbsListView;

/** {@link OnScrollListener } implementation used to react on list scrolling. */
final class ListScrollListener implements AbsListView.OnScrollListener {

    /**
     * Reference to the original {@link Activity }.
     */
    final MainActivity activity;

    /**
     * Constructor for this class.
     * 
     * @param act
     *            The {@link Activity} associated to this listener.
     */
    ListScrollListener(MainActivity act) {
        this.activity = act;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget
     * .AbsListView, int, int, int)
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Intentionally empty.
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android
     * .widget.AbsListView, int)
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Hide the keyboard if the list has been moved.
        if (this.activity.autoHideIme && this.activity.listDirty) {
            this.activity.listDirty = false;
            // Input mode 1 hides the soft keyboard, input mode 0 hides the
            // keyboard surface.
            if (this.activity.inputMode == 1) {
                // Hiding the keyboard is posted to the handler so it runs after the scroll
                // callback.
                this.activity.handler.post(new HideKeyboardRunnable(this));
            } else if (this.activity.inputMode == 0) {
                this.activity.findViewById(R.id.keyboard_surface)
                        .setVisibility(View.GONE);
            }
        }
    }
}
