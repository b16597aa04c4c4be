/*
 * Drives the dialer end to end: the start-up list and licence prompt, filtering by dial-pad
 * digits, hardware keys, launching an app by tap, run key or Enter, quick-dial slots, and the
 * options menu's refresh, filters, preferences and info. Each test installs apps and sets
 * preferences before launching, and relaunches when a preference must change. Expected lists
 * follow the matching rules shown here: a digit matches a letter of its pad key anywhere in the
 * label, consecutive digits match consecutive letters, and results are ordered by where the match
 * starts.
 */
package com.dallador.android.appdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Start, dial search, hardware keys, launching, quick dial and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppDialerTestBase {

    @Test
    public void startListsLauncherAppsByLabelBehindTheLicencePrompt() throws Exception {
        installApps();
        launch();
        // The dialer's own launcher entry is listed beside the four installed apps, sorted by
        // label.
        assertEquals(Arrays.asList("App Dialer", "Calculator", "Camera", "Maps", "Zoo"), labels());
        idle();
        assertNotNull(((ImageView) list().getChildAt(0).findViewById(R.id.approwicon)).getDrawable());
        assertTrue(latestDialog().isShowing());
        // The first positive press is Agree and saves eula_agreed; the second accepts the tutorial
        // offer, which starts TutorialActivity without closing the dialer.
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("eula_agreed", false));
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(TutorialActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void licencePromptReturnsUntilAgreedAndRefusingCloses() throws Exception {
        launch();
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        launch();
        // Cancelling the prompt counts as refusing; once agreed, a new launch shows no dialog at
        // all.
        latestDialog().cancel();
        idle();
        assertTrue(activity.isFinishing());
        launchAgreed();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void dialPadFiltersByKeyLettersAndDeleteEdits() throws Exception {
        installApps();
        launchAgreed();
        press(R.id.button2, R.id.button2);
        assertEquals("22", entryText());
        // 22 needs two letters from ABC in a row, as in the Ca of Calculator and Camera; a single
        // 2 also matches the second letter of Maps, while Zoo has none.
        assertEquals(Arrays.asList("Calculator", "Camera"), labels());
        press(R.id.button10);
        assertEquals("2", entryText());
        assertEquals(Arrays.asList("App Dialer", "Calculator", "Camera", "Maps"), labels());
        // A long press on delete (button10) clears the whole entry and brings back all five rows.
        activity.findViewById(R.id.button10).performLongClick();
        assertEquals("", entryText());
        assertEquals(5, labels().size());
    }

    @Test
    public void matchRulesAnyKeyAccentsAndImportanceOrder() throws Exception {
        installApps();
        install("org.example.animo", "\u00c1nimo");
        launchAgreed();
        // Button 1 stands for any character, so 16 matches any letter followed by M, N or O. Zoo
        // and Ánimo match from their first letter, Camera from its second and Calculator near its
        // end, while Maps has nothing before its M.
        press(R.id.button1, R.id.button6);
        assertEquals(Arrays.asList("Zoo", "\u00c1nimo", "Camera", "Calculator"), labels());
        activity.findViewById(R.id.button10).performLongClick();
        // The accented Á counts as A on key 2.
        press(R.id.button2, R.id.button6);
        assertEquals(Arrays.asList("\u00c1nimo", "Camera"), labels());
        activity.findViewById(R.id.button10).performLongClick();
        press(R.id.button6);
        // Ties keep label order, in which Ánimo sorts after Zoo; with obi set to false the matches
        // stay in that label order instead.
        assertEquals(Arrays.asList("Maps", "Zoo", "\u00c1nimo", "Camera", "Calculator"), labels());
        pref("obi", false);
        launch();
        press(R.id.button6);
        assertEquals(Arrays.asList("Calculator", "Camera", "Maps", "Zoo", "\u00c1nimo"), labels());
    }

    @Test
    public void hardwareKeysDialDeleteAndBack() throws Exception {
        installApps();
        launchAgreed();
        // Hardware letters map to their pad digits and space maps to 0, so C, A, space gives 220.
        key(KeyEvent.KEYCODE_C, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_SPACE);
        assertEquals("220", entryText());
        key(KeyEvent.KEYCODE_DEL);
        assertEquals(Arrays.asList("Calculator", "Camera"), labels());
        menu(R.id.menu_filter_pinned);
        // Back with a filter active returns to the full list (filterMode 0), and only a second
        // Back finishes.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(0, activity.filterMode);
        assertFalse(activity.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapRunAndEnterLaunchTheApp() throws Exception {
        installApps();
        launchAgreed();
        // Row 1 is Calculator, since App Dialer is row 0; with auto_close at its default the
        // dialer finishes after launching.
        tapRow(1);
        Intent started = nextStarted();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals(new ComponentName("org.example.calc", "org.example.calc.Main"), started.getComponent());
        assertTrue(activity.isFinishing());

        pref("auto_close", false);
        launch();
        // 9 leaves only Zoo and button12 runs the first row; with auto_close off the entry is
        // cleared and the dialer stays. After 6, Maps is first, and Enter on the focused list
        // starts it.
        press(R.id.button9, R.id.button12);
        assertEquals("org.example.zoo", nextStarted().getComponent().getPackageName());
        assertEquals("", entryText());
        assertFalse(activity.isFinishing());
        press(R.id.button6);
        list().requestFocus();
        list().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("org.example.maps", nextStarted().getComponent().getPackageName());
    }

    @Test
    public void excludedAppLeavesDialerOpenAndQueryKept() throws Exception {
        installApps();
        launchAgreed();
        press(R.id.button9);
        // Item 1 of the row menu excludes Zoo from auto close; running it then keeps the dialer
        // open and leaves the query as typed.
        rowMenu(0, 1);
        assertTrue(prefs().getString("excludeaclist", "").contains("org.example.zoo|org.example.zoo.Main"));
        press(R.id.button12);
        assertEquals("org.example.zoo", nextStarted().getComponent().getPackageName());
        assertFalse(activity.isFinishing());
        assertEquals("9", entryText());
    }

    @Test
    public void runWithNothingListedDoesNothing() throws Exception {
        installApps();
        launchAgreed();
        // 99 matches nothing because no label has two letters from WXYZ in a row.
        press(R.id.button9, R.id.button9, R.id.button12);
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void quickDialPutsAppFirstAndLongPressLaunchesIt() throws Exception {
        installApps();
        pref("qd_preference9", CALC);
        launchAgreed();
        // The app in quick-dial slot 9 is listed first under 9 even though Calculator has no
        // letter on that key, and a long press on 9 launches it directly.
        press(R.id.button9);
        assertEquals(Arrays.asList("Calculator", "Zoo"), labels());
        press(R.id.button10);
        activity.findViewById(R.id.button9).performLongClick();
        assertEquals(CALC.replace('|', '/'), nextStarted().getComponent().flattenToString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshRereadsTheApps() throws Exception {
        installApps();
        launchAgreed();
        install("org.example.notes", "Notes");
        // An app installed after launch appears only after Refresh.
        menu(R.id.menu_refresh);
        assertTrue(labels().contains("Notes"));
    }

    @Test
    public void filtersShowPinnedExcludedAndReturnToAll() throws Exception {
        installApps();
        launchAgreed();
        press(R.id.button9);
        rowMenu(0, 0);
        press(R.id.button10);
        rowMenu(2, 1);
        // Zoo, pinned from row 0, now leads; row 2 after the pin is Calculator, which was
        // excluded.
        assertEquals(Arrays.asList("Zoo", "App Dialer", "Calculator", "Camera", "Maps"), labels());
        menu(R.id.menu_filter_pinned);
        assertEquals("<filter: pinned>", entryText());
        assertEquals(Arrays.asList("Zoo"), labels());
        press(R.id.button2);
        // While a filter is active, digits do not change the list.
        assertEquals(Arrays.asList("Zoo"), labels());
        menu(R.id.menu_filter_excludedac);
        assertEquals("<filter: excluded>", entryText());
        assertEquals(Arrays.asList("Calculator"), labels());
        menu(R.id.menu_filter_all);
        assertEquals("", entryText());
        assertEquals(5, labels().size());
    }

    @Test
    public void partiallyInstalledFilterListsPackagesAndOpensStorePages() throws Exception {
        installApps();
        launchAgreed();
        menu(R.id.menu_filter_pinstalled);
        assertEquals("<filter: part. installed>", entryText());
        // With no partially installed app, the filter shows a placeholder row whose tap opens a
        // dialog and starts nothing.
        assertEquals(Arrays.asList(AppEntry.placeholder.label), labels());
        tapRow(0);
        assertTrue(latestDialog().isShowing());
        assertNull(nextStarted());

        // Clearing FLAG_INSTALLED makes Maps partially installed. After a refresh it is the only
        // row, and a tap opens its market link, or the store's https page when only a browser can
        // handle links.
        packages().getInternalMutablePackageInfo("org.example.maps").applicationInfo.flags &= ~ApplicationInfo.FLAG_INSTALLED;
        menu(R.id.menu_filter_pinstalled);
        menu(R.id.menu_refresh);
        assertEquals(Arrays.asList("Maps"), labels());
        tapRow(0);
        assertEquals("market://details?id=org.example.maps", nextStarted().getDataString());

        onlyBrowserInstalled();
        tapRow(0);
        assertEquals("https://play.google.com/store/apps/details?id=org.example.maps", nextStarted().getDataString());

        // Back leaves the filter and reloads, and Maps is then absent from the full list.
        key(KeyEvent.KEYCODE_BACK);
        awaitList();
        assertEquals(Arrays.asList("App Dialer", "Calculator", "Camera", "Zoo"), labels());
    }

    @Test
    public void preferencesAndInfoOpenFromTheMenu() throws Exception {
        launchAgreed();
        menu(R.id.menu_preferences);
        assertEquals(Settings.class.getName(), nextStarted().getComponent().getClassName());
        menu(R.id.menu_info);
        assertTrue(latestDialog().isShowing());
        assertEquals(activity.getString(R.string.about_title), shadowOf(latestDialog()).getTitle().toString());
    }
}
