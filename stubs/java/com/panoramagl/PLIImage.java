// Stand-in for com.panoramagl.PLIImage of the PanoramaGL library (not served by Maven Central),
// as panorama/PanoActivity, PanoNode and the hotspots use it.
package com.panoramagl;

import android.graphics.Bitmap;

/**
 * An image for a panorama or a hotspot.
 */
public interface PLIImage {

    Bitmap getBitmap();
}
