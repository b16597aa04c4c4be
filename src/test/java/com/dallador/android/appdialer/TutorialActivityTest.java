/*
 * Robolectric tests that step the tutorial activity's pager with the next and back buttons, the
 * back key and direct pager moves, across a rotation and a save-and-restore. After each step they
 * check the page index, the seven progress indicators and which buttons are enabled. The shared
 * tutorial field holds the activity under test, and the helpers read their views from it. A second
 * test checks that the close button finishes the activity.
 */
package com.dallador.android.appdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The seven-page tutorial. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    /**
     * Set in each test before any helper runs, and replaced once the activity is rebuilt from
     * saved state.
     */
    private TutorialActivity tutorial;

    private boolean enabled(int id) {
        return tutorial.findViewById(id).isEnabled();
    }

    /** Indicators up to the page shown are done, the rest pending. */
    private void assertProgress(int page) {
        // Indicator i stands for page i.
        int[] ids = {R.id.progressbarImageView1, R.id.progressbarImageView2, R.id.progressbarImageView3,
                R.id.progressbarImageView4, R.id.progressbarImageView5, R.id.progressbarImageView6,
                R.id.progressbarImageView7};
        for (int i = 0; i < ids.length; i++) {
            ImageView indicator = (ImageView) tutorial.findViewById(ids[i]);
            // For page 2, indicators 0 to 2 expect the online drawable and indicators 3 to 6
            // expect the invisible one.
            int expected = i <= page ? R.drawable.presence_online : R.drawable.presence_invisible;
            // Drawables are compared through the resource id their shadow reports they were
            // created from.
            assertEquals(expected, shadowOf(indicator.getDrawable()).getCreatedFromResId());
        }
        // The pager's current item must match the indicators.
        assertEquals(page, ((ViewPager) tutorial.findViewById(R.id.tutorial_pager)).getCurrentItem());
    }

    @Test
    public void pagesStepWithButtonsBackKeyAndSwipes() {
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class)).setup();
        tutorial = controller.get();
        assertEquals(tutorial.getString(R.string.tutorial_page1_title),
                ((TextView) tutorial.findViewById(R.id.tutorial_title)).getText().toString());
        assertFalse(enabled(R.id.back_btn));
        assertTrue(enabled(R.id.next_btn));
        assertProgress(0);
        tutorial.findViewById(R.id.next_btn).performClick();
        tutorial.findViewById(R.id.next_btn).performClick();
        RuntimeEnvironment.setQualifiers("land");
        controller.configurationChange();
        // Rotation must keep the same activity instance rather than recreate it.
        assertSame(tutorial, controller.get());
        assertProgress(2);
        assertTrue(enabled(R.id.back_btn));
        assertTrue(enabled(R.id.next_btn));
        // Android ends the process and later restores the tutorial from its saved state.
        Bundle saved = new Bundle();
        // Captures the state of the rotated activity, which is on page 2.
        controller.saveInstanceState(saved);
        tutorial = Robolectric.buildActivity(TutorialActivity.class).setup(saved).get();
        assertProgress(2);
        List<String> shown = new ArrayList<String>();
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_pager);
        // Only the page views the pager currently holds are attached, so the restored page's title
        // must be among them.
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown.add(((TextView) pager.getChildAt(i).findViewById(R.id.tutorial_title)).getText().toString());
        }
        assertTrue(shown.contains(tutorial.getString(R.string.tutorial_page3_title)));
        // Seven clicks from page 2 would run past the end, but the pager must stop at the last
        // index, 6.
        for (int i = 0; i < 7; i++) tutorial.findViewById(R.id.next_btn).performClick();
        assertProgress(6);
        assertFalse(enabled(R.id.next_btn));
        assertTrue(enabled(R.id.back_btn));
        // The back key steps back one page instead of leaving.
        tutorial.onBackPressed();
        assertProgress(5);
        tutorial.findViewById(R.id.back_btn).performClick();
        assertProgress(4);
        ((ViewPager) tutorial.findViewById(R.id.tutorial_pager)).setCurrentItem(1);
        assertProgress(1);
        // From page 1 the back key only returns to page 0, and only there does it finish the
        // activity.
        tutorial.onBackPressed();
        assertFalse(tutorial.isFinishing());
        tutorial.onBackPressed();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void closeLeavesTheTutorial() {
        tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        tutorial.findViewById(R.id.close_btn).performClick();
        assertTrue(tutorial.isFinishing());
    }
}
