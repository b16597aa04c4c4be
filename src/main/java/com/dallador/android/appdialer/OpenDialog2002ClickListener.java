package com.dallador.android.appdialer;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

/**
 * Opens the settings dialog with id 2002 when the preference is clicked.
 */
final class OpenDialog2002ClickListener implements
OnPreferenceClickListener{
    
    final Settings settings;

    OpenDialog2002ClickListener (final Settings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        
        
        settings.showDialog(2002);
        // Returning true marks the click as handled.
        return true;
        
        
    }
    
}
