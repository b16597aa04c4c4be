package com.dallador.android.appdialer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * FragmentPagerAdapter used to manage the pages in the tutorial.
 * 
 */
final class TutorialPagerAdapter extends FragmentPagerAdapter {
    
    /**
     * Reference to the activity.
     */
    final TutorialActivity activity;

    public TutorialPagerAdapter(TutorialActivity ta, FragmentManager fm) {
        super(fm);
        this.activity = ta;
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public final int getCount() {
        // The page count follows the titles array, and texts must be kept the same length.
        return TutorialActivity.titles.length;
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
     */
    @Override
    public final Fragment getItem(int position) {
        // A new fragment is made for each position, and it holds a reference to the activity.
        return new TutorialPageFragment(this.activity, position);
    }
}
