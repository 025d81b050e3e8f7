/*
 * Applies one change to the activity's indeterminate progress indicator on the UI thread: a tint
 * and, unless suppressed, showing or hiding it.
 */
package com.garmeria.panorama;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

class ProgressBarUpdater implements Runnable {
    private final int color;
    private final boolean suppressed;
    final PanoActivity activity;
    private final boolean visible;

    ProgressBarUpdater(PanoActivity activity, int color, boolean suppressed, boolean visible) {
        this.activity = activity;
        this.color = color;
        this.suppressed = suppressed;
        this.visible = visible;
    }

    @Override
    public void run() {
        Drawable progressDrawable = activity.getProgressBar().getIndeterminateDrawable();
        // A color of 0 removes the tint. Any other color is multiplied over the drawable, as with
        // red at start-up and green while tiles load.
        if (color == 0)
            progressDrawable.setColorFilter(null);
        else
            progressDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        if (!suppressed)
            if (visible)
                activity.showProgressBar();
            else
                activity.hideProgressBar();
    }
}
