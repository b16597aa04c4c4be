package com.dallador.android.appdialer;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

/**
 * Opens the settings dialog with id 2001 when the preference is clicked.
 */
final class OpenDialog2001ClickListener implements
OnPreferenceClickListener{
    
    final Settings settings;

    OpenDialog2001ClickListener (final Settings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        
        
        settings.showDialog(2001);
        // Returning true marks the click as handled.
        return true;
        
        
    }
    
}
