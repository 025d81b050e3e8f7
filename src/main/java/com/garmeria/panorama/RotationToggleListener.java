/*
 * Toggles sensor-driven rotation of the panorama on each button click.
 */
package com.garmeria.panorama;

import android.view.View;

class RotationToggleListener implements View.OnClickListener {
    final PanoActivity activity;

    RotationToggleListener(PanoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.rotating)
            activity.rotating = activity.startSensorialRotation();
        else {
            activity.stopSensorialRotation();
            activity.rotating = false;
        }


    }
}
