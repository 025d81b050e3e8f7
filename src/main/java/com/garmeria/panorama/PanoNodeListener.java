/*
 * Callback for a node whose preview image has been loaded and applied.
 */
package com.garmeria.panorama;

public interface PanoNodeListener {
    public void onPreviewReady(PanoNode node);
}
