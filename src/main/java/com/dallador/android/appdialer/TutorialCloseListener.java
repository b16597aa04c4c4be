package com.dallador.android.appdialer;

import android.view.View;

/** Listener bound to the "close" button in the tutorial screen. */
final class TutorialCloseListener implements View.OnClickListener {
    final TutorialActivity activity;

    TutorialCloseListener(TutorialActivity tutorialActivity) {
        this.activity = tutorialActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // Closing skips any remaining pages.
        this.activity.finish();
    }
}
