/*
 * Flags the main activity for restart whenever a preference it listens to changes, without looking
 * at the preference or its new value.
 */
package com.dallador.android.appdialer;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

final class SettingsChangedListener implements
        OnPreferenceChangeListener {
    
    final Settings settings;

    SettingsChangedListener (final Settings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference,
            final Object newValue) {
        
        
        MainActivity.restartPending = true;
        // True accepts the change so the new value is stored.
        return true;
        
    }
    
 

}
