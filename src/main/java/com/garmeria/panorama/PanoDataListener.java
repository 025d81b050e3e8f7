/*
 * Callback through which PanoDataTask hands back a node after setting its data, which may be null.
 */
package com.garmeria.panorama;

public interface PanoDataListener {
    public void onDataReady(PanoNode node);
}
