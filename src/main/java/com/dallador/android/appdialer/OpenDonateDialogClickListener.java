/*
 * A preference click handler bound to a Settings screen. The numeric dialog id must be one that
 * Settings builds a dialog for.
 */
package com.dallador.android.appdialer;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

/**
 * Opens the donate dialog (settings dialog 2001) when the preference is clicked.
 */
final class OpenDonateDialogClickListener implements
OnPreferenceClickListener{
    
    final Settings settings;

    OpenDonateDialogClickListener (final Settings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        
        
        settings.showDialog(2001);
        // True reports the click as handled, which stops any further default processing of the
        // preference.
        return true;
        
        
    }
    
}
