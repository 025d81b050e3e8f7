/*
 * Defines the arrow hotspot that moves the viewer from a panorama node to the node ahead of it, by
 * passing its node to PanoActivity.switchPanorama with forward set to true.
 */
package com.garmeria.panorama;

import com.panoramagl.PLIImage;
import com.panoramagl.hotspots.PLHotspot;

/**
 * A touch switches forward, to node.forwardNode. The base touchDown result is still returned.
 */
class ForwardHotspot extends PLHotspot {
    final PanoActivity activity;
    private final PanoNode node;

    ForwardHotspot(PanoActivity activity, long identifier, PLIImage pliImage, float pitch, float yaw, float heightRatio, float widthRatio, PanoNode node) {
        super(identifier, pliImage, pitch, yaw, heightRatio, widthRatio);
        this.activity = activity;
        this.node = node;
    }

    @Override
    public boolean touchDown(Object ptr) {
        // The base handling runs before the switch, which replaces the panorama on screen.
        boolean result = super.touchDown(ptr);
        activity.switchPanorama(node, true);
        return result;
    }
}
