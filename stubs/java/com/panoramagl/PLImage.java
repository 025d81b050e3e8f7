// Stand-in for com.panoramagl.PLImage of the PanoramaGL library (not served by Maven Central), as
// panorama/PanoActivity and PanoNode make it.
package com.panoramagl;

import android.graphics.Bitmap;

/**
 * A bitmap as a {@link PLIImage}, either shared with the caller or copied.
 */
public class PLImage implements PLIImage {

    private final Bitmap bitmap;

    /**
     * Shares the bitmap.
     */
    public PLImage(Bitmap bitmap) {
        this(bitmap, false);
    }

    /**
     * With copy false the bitmap is shared, so later drawing on it shows in the image.
     */
    public PLImage(Bitmap bitmap, boolean copy) {
        this.bitmap = copy ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : bitmap;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }
}
