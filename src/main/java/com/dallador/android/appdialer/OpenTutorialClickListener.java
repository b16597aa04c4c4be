/*
 * Starts the tutorial screen when a preference is clicked. The Settings activity serves both as
 * the intent's context and as the activity that launches it.
 */
package com.dallador.android.appdialer;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class OpenTutorialClickListener implements
OnPreferenceClickListener{
    
    final Settings settings;

    OpenTutorialClickListener (final Settings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        
        
        Intent intent = new Intent(settings, TutorialActivity.class);
        settings.startActivity(intent);
        // True tells the preference framework the click was handled.
        return true;
        
        
    }
    
}
