package com.dallador.android.appdialer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.webkit.WebView;

/**
 * Preferences screen for the app.
 * 
 */
public class Settings extends PreferenceActivity {

    /** The donate page that the donate dialog names and opens. */
    static final String DONATE_URL = "http://apps.example/donate";

    /* One title string for each app to quickdial. */
    private String entries[] = null;

    /* One value string for each app to quickdial. */
    private String entryValues[] = null;

    /** The actual listener that will react to preferences being changed in the UI. */
    private final Preference.OnPreferenceChangeListener changeListener = new SettingsChangedListener(this);

    /** The listener that will manage the quickdial preferences. */
    private final Preference.OnPreferenceChangeListener quickDialListener = new QdPreferenceChangeListener(this);

    /** The listener that will manage the donate button. */
    private final Preference.OnPreferenceClickListener clickListener = new OpenDonateDialogClickListener(this);

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.preference.PreferenceActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preferences);

        // Attach a listener to the donate button for the dialog.
        findPreference("donate_btn").setOnPreferenceClickListener(clickListener);

        // Register the various listeners for the different settings.
        findPreference("load_icons").setOnPreferenceChangeListener(
                changeListener);
        findPreference("forget_icons").setOnPreferenceChangeListener(
                changeListener);
        findPreference("auto_close").setOnPreferenceChangeListener(
                changeListener);
        findPreference("style_id").setOnPreferenceChangeListener(
                changeListener);
        findPreference("input_mode").setOnPreferenceChangeListener(
                changeListener);
        findPreference("notification_icon").setOnPreferenceChangeListener(
                changeListener);
        findPreference("ime_autohide").setOnPreferenceChangeListener(
                changeListener);
        findPreference("obi").setOnPreferenceChangeListener(
                changeListener);
        findPreference("changelog_btn").setOnPreferenceClickListener(
                new OpenChangelogDialogClickListener(this));
        findPreference("tutorial_btn").setOnPreferenceClickListener(
                new OpenTutorialClickListener(this));

        // Initialize the entry arrays for the quickdial listboxes if it
        // hasn't already been done.
        if (this.entries == null) {
            // Slot 0 holds the "disabled" choice, so app i sits at index i + 1. With 5 apps the
            // arrays hold 6 entries.
            this.entries = new String[MainActivity.appList.size() + 1];
            this.entryValues = new String[this.entries.length];
            this.entries[0] = getString(R.string.preferences_quickdial_disable);
            // The literal string "null" stands for no app, and updateSummary treats it the same as
            // a missing value.
            this.entryValues[0] = "null";
            for (int i = 1; i < this.entries.length; i++) {
                this.entries[i] = MainActivity.appList.get(i - 1).label;
                this.entryValues[i] = MainActivity.appList.get(i - 1).cacheKey;
            }
        }

        /*
         * Get the 10 quickdial preferences, register the change listener and
         * load the data.
         */
        for (int i = 0; i < 10; i++) {
            // The keys qd_preference0 to qd_preference9 must all exist in the preferences XML, or
            // the cast and the calls below fail.
            ListPreference qdPref = ((ListPreference) findPreference("qd_preference"
                    + i));
            qdPref.setEntries(this.entries);
            qdPref.setEntryValues(this.entryValues);
            qdPref.setOnPreferenceChangeListener(this.quickDialListener);
            updateSummary(qdPref, null);
        }
    }

    /**
     * Updates the summary that represents the preference given in
     * <code>pref</code> to the new value given in <code>newValue</code>.
     * 
     * @param pref
     *            The preference whose summary will be updated.
     * @param newValue
     *            The new application associated to the preference, if any.
     */
    static void updateSummary(ListPreference pref, String newValue) {
        // A null newValue means the stored value should be shown, as on first load.
        if(newValue == null) {
            newValue = pref.getValue();
        }
        if (newValue != null && !"null".equals(newValue)) {
            // A bare entry carrying only cacheKey is enough for indexOf, because equals compares
            // cache keys whenever both are set.
            AppEntry tmp = new AppEntry();
            tmp.cacheKey = newValue;
            int index = MainActivity.appList.indexOf(tmp);
            // A stored app that is no longer in the list gets the "unknown app" summary instead of
            // a label.
            if(index < 0) {
                pref.setSummary(R.string.preferences_quickdial_unknownappset);
            } else {
                pref.setSummary(MainActivity.appList.get(index).label);
            }
        } else {
            pref.setSummary(R.string.preferences_quickdial_noappset);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        // Dialog ids 2001 and 2002 must match the ids used by the click listeners for the donate
        // and changelog buttons.
        case 2001:
            String message = getString(R.string.preferences_donate_dialog_text)
                    .trim();
            message += " " + DONATE_URL;
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.preferences_donate)
                    .setMessage(message)
                    .setPositiveButton(R.string.yes, new DonateConfirmListener(this))
                    .setNegativeButton(R.string.no, null).create();
        case 2002:
            WebView view = new WebView(this);
            // The changelog is wrapped in a minimal HTML page so the WebView renders it as markup.
            view.loadData("<html><head><title></title></head><body>"
                    + MainActivity.getChangelog() + "</body></html>",
                    "text/html", "UTF-8");
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.preferences_changes)
                    .setView(view)
                    .setPositiveButton(R.string.about_btn_close, null)
                    .create();
        default:
            return super.onCreateDialog(id);
        }
    }
}
