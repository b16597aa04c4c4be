/*
 * Moves the tutorial pager forward one page on a click, then asks the tutorial activity to refresh
 * its controls.
 */
package com.dallador.android.appdialer;

import android.view.View;
import android.view.View.OnClickListener;

final class NextPageClickListener implements OnClickListener {
    
    final TutorialActivity activity;

    NextPageClickListener(final TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        
        
        int currentPage = activity.pager.getCurrentItem();
        // Index 6 is treated as the last page, so a click there leaves the page unchanged;
        // updateControls still runs.
        if (currentPage < 6) {
            activity.pager.setCurrentItem(++currentPage);
        }
        activity.updateControls();



    }

}
