/*
 * Keeps the tutorial activity's controls in step with its pager. Only page selection triggers
 * updateControls; scroll progress and scroll state changes are ignored.
 */
package com.dallador.android.appdialer;

import android.support.v4.view.ViewPager;

final class TutorialPageChangeListener implements
        ViewPager.OnPageChangeListener {
    
    final TutorialActivity activity;

    TutorialPageChangeListener(final TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(
            final int pageIndex,
            final float positionOffset,
            final int positionOffsetPixels) {
        
        

    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
        
        
    }

    @Override
    public final void onPageSelected(final int pageIndex) {
        
        
        // This fires for swipes as well as for programmatic page changes, so the controls update
        // however the page was reached.
        activity.updateControls();

    }

}
