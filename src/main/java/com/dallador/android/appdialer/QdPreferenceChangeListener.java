/*
 * Reacts to changes in list preferences whose keys start with "qd_preference". For these it logs
 * the key, checks that the key's suffix parses as an integer, shows the new value in the summary
 * and flags a restart. Changes to other keys are accepted with no side effects.
 */
package com.dallador.android.appdialer;

import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.util.Log;

final class QdPreferenceChangeListener implements
        OnPreferenceChangeListener {
    
    final Settings settings;

    QdPreferenceChangeListener (final Settings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference,
            final Object newValue) {
        
        
        String key = preference.getKey();
        // The prefix is 13 characters, so substring(13) keeps the rest; for example,
        // "qd_preference3" gives "3".
        if (key.startsWith("qd_preference")) {
            Log.v("App Dialer", "Preference change :" + key);
            // the key must end in a number; anything else throws here
            Integer.parseInt(key.substring(13));
            // The cast requires every preference with this key prefix to be a ListPreference.
            ListPreference qdpref = (ListPreference) preference;
            Settings.updateSummary(qdpref, newValue.toString());
            // This is a static flag on MainActivity, so it is shared rather than tied to one
            // activity instance.
            MainActivity.restartPending = true;
        }
        // Returning true for every key lets each new value be saved.
        return true;

    }
    

}
