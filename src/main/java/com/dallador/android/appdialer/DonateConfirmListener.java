package com.dallador.android.appdialer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the donate page that the donate dialog names in the browser when its Yes button is
 * pressed.
 */
final class DonateConfirmListener implements DialogInterface.OnClickListener {

    final Settings settings;

    DonateConfirmListener(final Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Ignores which button fired: every call opens DONATE_URL with ACTION_VIEW, and the system
        // picks the app that shows it.
        settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Settings.DONATE_URL)));
    }

}
