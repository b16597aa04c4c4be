/*
 * Checks how preferences change the dialer's look and input. style_id chooses the row layout and
 * text colours, input_mode and ime_autohide choose between the on-screen pad and the system
 * keyboard and whether a scroll hides them, load_icons and forget_icons govern row icons, and the
 * orientation qualifier flips the main layout. A preference written with pref takes effect only at
 * the next launch, so tests that compare two settings relaunch between them.
 */
package com.dallador.android.appdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInputMethodManager;

/** Styles, input modes, auto-hide on scroll, icons and landscape. */
@RunWith(RobolectricTestRunner.class)
public class DisplayTest extends AppDialerTestBase {

    private int padVisibility() {
        return activity.findViewById(R.id.keyboard_surface).getVisibility();
    }

    private ShadowInputMethodManager ime() {
        return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    private void scroll() {
        // A fling followed by idle lets the list's scroll callbacks run, which is when auto-hide
        // acts.
        list().fling(2000);
        idle();
    }

    private int rowTextColour() {
        // idle lets the rows lay out so child 0 exists.
        idle();
        return ((TextView) list().getChildAt(0).findViewById(R.id.approwtext)).getCurrentTextColor();
    }

    @Test
    public void stylesPickRowLayoutAndPadColours() throws Exception {
        installApps();
        pref("style_id", "s2");
        launchAgreed();
        assertEquals(R.layout.approw_bright, AppListAdapter.rowLayoutId);
        // s2 gives dark text on the bright rows and the pad buttons; s1 below gives light text on
        // dark rows and the entry field; s0 only picks the default row layout.
        assertEquals(0xFF222222, rowTextColour());
        assertEquals(0xFF222222, ((Button) activity.findViewById(R.id.button5)).getCurrentTextColor());
        pref("style_id", "s1");
        launch();
        assertEquals(R.layout.approw_dark, AppListAdapter.rowLayoutId);
        assertEquals(0xFFDDDDDD, rowTextColour());
        assertEquals(0xFFDDDDDD, ((TextView) activity.findViewById(R.id.entryTextView)).getCurrentTextColor());
        pref("style_id", "s0");
        launch();
        assertEquals(R.layout.approw_default, AppListAdapter.rowLayoutId);
    }

    @Test
    public void onScreenPadComesBackOnClickAfterScrollHidesIt() throws Exception {
        installApps();
        pref("ime_autohide", true);
        launchAgreed();
        assertEquals(View.VISIBLE, padVisibility());
        scroll();
        assertEquals(View.GONE, padVisibility());
        // A click on the entry field brings the hidden pad back; in pad mode the field takes no
        // long press, unlike the keyboard mode below.
        activity.findViewById(R.id.entryTextView).performClick();
        assertEquals(View.VISIBLE, padVisibility());
        assertFalse(activity.findViewById(R.id.entryTextView).performLongClick());
    }

    @Test
    public void systemKeyboardShowsOnFocusAndHidesOncePerListChange() throws Exception {
        installApps();
        pref("input_mode", "s1");
        pref("ime_autohide", true);
        launchAgreed();
        assertEquals(View.GONE, padVisibility());
        // Gaining window focus is what shows the system keyboard in input mode s1.
        activity.onWindowFocusChanged(true);
        idle();
        assertTrue(ime().isSoftInputVisible());
        scroll();
        assertFalse(ime().isSoftInputVisible());
        // The keyboard is shown again by hand, and the next scroll leaves it up because the list
        // has not changed since it was last hidden; only after pressing 2 changes the list does a
        // scroll hide it again.
        activity.getSystemService(InputMethodManager.class).showSoftInput(list(), 0);
        scroll();
        assertTrue(ime().isSoftInputVisible());
        press(R.id.button2);
        scroll();
        assertFalse(ime().isSoftInputVisible());
        assertTrue(activity.findViewById(R.id.entryTextView).performLongClick());
    }

    @Test
    public void inputModeNoneKeepsThePadHidden() throws Exception {
        pref("input_mode", "s2");
        launchAgreed();
        activity.onWindowFocusChanged(true);
        idle();
        assertEquals(View.GONE, padVisibility());
        assertFalse(ime().isSoftInputVisible());
    }

    @Test
    public void iconsShowOrHideAndRecycledRowsForgetThem() throws Exception {
        installApps();
        pref("load_icons", false);
        launchAgreed();
        idle();
        assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.approwicon).getVisibility());

        pref("load_icons", true);
        launch();
        idle();
        AppEntry first = (AppEntry) list().getAdapter().getItem(0);
        Drawable kept = first.getIcon(activity);
        // Passing row 0's view as convertView for position 1 recycles it. With load_icons alone
        // the first entry keeps its loaded Drawable, while with forget_icons below recycling drops
        // it so getIcon builds a new one.
        list().getAdapter().getView(1, list().getChildAt(0), list());
        assertSame(kept, first.getIcon(activity));

        pref("forget_icons", true);
        launch();
        idle();
        list().getAdapter().getView(1, list().getChildAt(0), list());
        assertNotSame(kept, first.getIcon(activity));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeTurnsTheLayoutHorizontal() throws Exception {
        launchAgreed();
        LinearLayout main = (LinearLayout) activity.findViewById(R.id.mainLinearLayout);
        assertEquals(LinearLayout.HORIZONTAL, main.getOrientation());
        // The same LinearLayout from before the change is checked afterwards, so this passes only
        // if the activity reorients its layout in place instead of being recreated.
        RuntimeEnvironment.setQualifiers("port");
        controller.configurationChange();
        assertEquals(LinearLayout.VERTICAL, main.getOrientation());
    }
}
