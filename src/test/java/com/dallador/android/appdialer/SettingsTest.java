/*
 * Opens the Settings activity from the intent the dialer's menu started and drives it through its
 * preference list. A changed setting sets MainActivity.restartPending; the dialer, on regaining
 * window focus, finishes, starts itself anew and clears the flag. The quick-dial slots offer
 * Disabled and every launcher app. The donate, changelog and tutorial entries open a dialog, a
 * page or TutorialActivity.
 */
package com.dallador.android.appdialer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The preferences screen, opened from the dialer's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppDialerTestBase {

    private Settings settings;

    private void openSettings() throws Exception {
        installApps();
        launchAgreed();
        menu(R.id.menu_preferences);
        // The activity is built from the dialer's own started intent, so it starts just as the
        // dialer asked.
        settings = Robolectric.buildActivity(Settings.class, nextStarted()).setup().get();
        idle();
    }

    private void click(String key) {
        Preference pref = settings.findPreference(key);
        ListView lv = settings.getListView();
        ListAdapter items = lv.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Rows are matched by identity with the preference object, and performItemClick is
            // what triggers its click handling.
            if (items.getItem(i) == pref) lv.performItemClick(items.getView(i, null, lv), i, items.getItemId(i));
        }
        idle();
    }

    private CharSequence summary(String key) {
        return settings.findPreference(key).getSummary();
    }

    @Test
    public void changingASettingRestartsTheDialerOnFocus() throws Exception {
        openSettings();
        click("obi");
        // obi defaults to true, so one click stores false.
        assertFalse(prefs().getBoolean("obi", true));
        assertTrue(MainActivity.restartPending);
        activity.onWindowFocusChanged(true);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(MainActivity.restartPending);
    }

    @Test
    public void quickDialSlotsListEveryAppAndSummariseTheChoice() throws Exception {
        pref("qd_preference1", CALC);
        pref("qd_preference2", "org.example.gone|org.example.gone.Main");
        openSettings();
        ListPreference slot = (ListPreference) settings.findPreference("qd_preference4");
        assertArrayEquals(new CharSequence[] {"Disabled", "App Dialer", "Calculator", "Camera", "Maps", "Zoo"}, slot.getEntries());
        // The Disabled entry stores the string "null", not a null value.
        assertEquals("null", slot.getEntryValues()[0]);
        assertEquals("Calculator", summary("qd_preference1"));
        // A stored component that is not installed gets the unknown-app summary, and an unset slot
        // gets the no-app summary.
        assertEquals(settings.getString(R.string.preferences_quickdial_unknownappset), summary("qd_preference2"));
        assertEquals(settings.getString(R.string.preferences_quickdial_noappset), summary("qd_preference3"));

        click("qd_preference4");
        ListView choices = latestDialog().getListView();
        // Child 5 is Zoo, after Disabled and the four other apps; choosing it stores Zoo's
        // flattened component and updates the summary.
        choices.performItemClick(choices.getChildAt(5), 5, 5);
        idle();
        assertEquals("org.example.zoo|org.example.zoo.Main", prefs().getString("qd_preference4", null));
        assertEquals("Zoo", summary("qd_preference4"));
        assertTrue(MainActivity.restartPending);
    }

    @Test
    public void donateChangesAndTutorialButtons() throws Exception {
        openSettings();
        click("donate_btn");
        // The dialog message ends with the donate address, and Yes opens that same address through
        // ACTION_VIEW.
        assertTrue(shadowOf(latestDialog()).getMessage().toString().endsWith(" " + Settings.DONATE_URL));
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://apps.example/donate", page.getDataString());

        click("changelog_btn");
        assertEquals(settings.getString(R.string.preferences_changes), shadowOf(latestDialog()).getTitle().toString());
        click("tutorial_btn");
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
