/*
 * Moves the tutorial pager back one page on a click, then refreshes the tutorial activity's
 * controls.
 */
package com.dallador.android.appdialer;

import android.view.View;
import android.view.View.OnClickListener;

final class PreviousPageClickListener implements OnClickListener {
    
    final TutorialActivity activity;

    PreviousPageClickListener(final TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        
        
        int currentPage = activity.pager.getCurrentItem();
        // On the first page (index 0) nothing moves, so the index never goes negative; the
        // controls are refreshed regardless.
        if (currentPage > 0) {
            activity.pager.setCurrentItem(--currentPage);
        }
        activity.updateControls();


    }

}
