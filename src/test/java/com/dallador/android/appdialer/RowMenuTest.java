/*
 * Exercises the row menu by item index: 0 pins or unpins, 1 excludes from or reincludes to auto
 * close, 2 sends a home-screen shortcut, 3 opens app details and 4 the store page. Pin and exclude
 * are stored in the toplist and excludeaclist preferences as flattened components, and their menu
 * titles flip once set.
 */
package com.dallador.android.appdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The long-press menu on a row of the app list. */
@RunWith(RobolectricTestRunner.class)
public class RowMenuTest extends AppDialerTestBase {

    private String menuItem(int position, int item) {
        String title = openRowMenu(position).getAdapter().getItem(item).toString();
        // The menu is cancelled after reading so the next long press opens a new one and
        // getLatestDialog returns it.
        latestDialog().cancel();
        idle();
        return title;
    }

    @Test
    public void pinAndExcludeAreSavedAndToggle() throws Exception {
        installApps();
        launchAgreed();
        press(R.id.button9);
        rowMenu(0, 0);
        rowMenu(0, 1);
        assertTrue(prefs().getString("toplist", "").contains("org.example.zoo|org.example.zoo.Main"));
        press(R.id.button10);
        // Zoo stays pinned above the label-sorted rest once the entry is cleared.
        assertEquals(Arrays.asList("Zoo", "App Dialer", "Calculator", "Camera", "Maps"), labels());
        assertEquals("Unpin from top", menuItem(0, 0));
        assertEquals("Reinclude to auto close", menuItem(0, 1));
        // Toggling both again removes Zoo from both stored lists and returns it to label order.
        rowMenu(0, 1);
        rowMenu(0, 0);
        assertEquals(Arrays.asList("App Dialer", "Calculator", "Camera", "Maps", "Zoo"), labels());
        assertFalse(prefs().getString("toplist", "").contains("zoo"));
        assertFalse(prefs().getString("excludeaclist", "").contains("zoo"));
    }

    @Test
    public void addToHomeScreenBroadcastsTheShortcut() throws Exception {
        installApps();
        launchAgreed();
        // Row 1 is Calculator; its shortcut is the last broadcast sent, carrying its label and a
        // launch intent for its component.
        rowMenu(1, 2);
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Calculator", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(CALC.replace('|', '/'), target.getComponent().flattenToString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("home screen"));
    }

    @Test
    public void appInfoOpensDetailsOrTellsThereAreNone() throws Exception {
        installApps();
        launchAgreed();
        rowMenu(1, 3);
        Intent details = nextStarted();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:org.example.calc", details.getDataString());
        // Once only installed activities can start, no activity handles the details screen, so an
        // error dialog shows instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        rowMenu(1, 3);
        assertTrue(latestDialog().isShowing());
        assertEquals(activity.getString(R.string.error_no_properties_title), shadowOf(latestDialog()).getTitle().toString());
    }

    @Test
    public void storePageOpensMarketLinkOrTheWebPage() throws Exception {
        installApps();
        launchAgreed();
        rowMenu(1, 4);
        assertEquals("market://details?id=org.example.calc", nextStarted().getDataString());
        // Without a store app the market link cannot start, and the https page is opened instead.
        onlyBrowserInstalled();
        rowMenu(1, 4);
        assertEquals("https://play.google.com/store/apps/details?id=org.example.calc", nextStarted().getDataString());
    }
}
