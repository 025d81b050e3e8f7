/*
 * Builds an osmdroid online tile source for one GoogleLayer, serving 256-pixel PNG tiles at zoom
 * levels 1 to 22. The static helpers run before super, so they pick the source name and the single
 * base URL from the layer. getTileURLString then appends the tile position to that URL.
 */
package com.garmeria.map.source;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

public class GoogleTileSource extends OnlineTileSourceBase {
    /**
     * Returns null only when layer is null, since the enum has just these two values.
     */
    protected static String baseUrl(GoogleLayer layer) {
        String baseUrl = null;
        if (layer == GoogleLayer.GoogleMap)
            baseUrl = "http://mt0.google.com/vt/";
        else if (layer == GoogleLayer.GoogleEarth)
            baseUrl = "http://khms0.google.com/kh/v=162";
        return baseUrl;
    }

    protected static String layerName(GoogleLayer layer) {
        String layerName = null;
        if (layer == GoogleLayer.GoogleMap)
            layerName = "GoogleMap";
        else if (layer == GoogleLayer.GoogleEarth)
            layerName = "GoogleEarth";
        return layerName;
    }

    protected static int minZoomLevel() {
        return 1;
    }

    protected static int maxZoomLevel() {
        return 22;
    }

    public GoogleTileSource(GoogleLayer layer) {
        super(layerName(layer), ResourceProxy.string.unknown, minZoomLevel(), maxZoomLevel(), 256, ".png", new String[]{baseUrl(layer)});
    }

    @Override
    public String getTileURLString(final MapTile tile) {
        // For tile x 3, y 5 at zoom 4 this yields the base URL followed by &x=3&y=5&z=4.
        return this.getBaseUrl() + "&x=" + tile.getX() + "&y=" + tile.getY() + "&z=" + tile.getZoomLevel();
    }
}
