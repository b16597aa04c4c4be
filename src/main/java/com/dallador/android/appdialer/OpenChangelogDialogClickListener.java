/*
 * A preference click handler tied to a Settings screen. The dialog id it passes is resolved by the
 * Settings activity's own dialog creation.
 */
package com.dallador.android.appdialer;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

/**
 * Opens the changelog dialog (settings dialog 2002) when the preference is clicked.
 */
final class OpenChangelogDialogClickListener implements
OnPreferenceClickListener{
    
    final Settings settings;

    OpenChangelogDialogClickListener (final Settings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        
        
        settings.showDialog(2002);
        // Returning true marks the click as consumed, so the preference's default click handling
        // does not run.
        return true;
        
        
    }
    
}
