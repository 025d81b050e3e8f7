/*
 * Dialog button handler that opens the system location-source settings screen from MainActivity.
 */
package com.garmeria.shahrnama;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * @see MainActivity
 */
class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    LocationSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
