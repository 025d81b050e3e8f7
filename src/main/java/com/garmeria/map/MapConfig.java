/*
 * Holds a map's starting latitude, longitude and zoom together with its tile source, an optional
 * tiles overlay and an optional bounding box, all as public mutable fields.
 */
package com.garmeria.map;

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.views.overlay.TilesOverlay;

/**
 * Data bundle for an {@link OnlineTileSourceBase}.
 *
 */
public class MapConfig {

    public double latitude;
    public double longitude;
    public int zoom;
    public OnlineTileSourceBase tileSource;
    public TilesOverlay tilesOverlay;
    /**
     * Null unless passed to the six-argument constructor.
     */
    public BoundingBoxE6 boundingBox;

    /**
     * The shorter constructors chain to the full one and leave the overlay and the bounding box
     * null when these are omitted.
     */
    public MapConfig(double latitude, double longitude, int zoom, OnlineTileSourceBase tileSource) {
        this(latitude, longitude, zoom, tileSource, null);
    }

    public MapConfig(double latitude, double longitude, int zoom, OnlineTileSourceBase tileSource,
            TilesOverlay overlay) {
        this(latitude, longitude, zoom, tileSource, overlay, null);
    }

    public MapConfig(double latitude, double longitude, int zoom, OnlineTileSourceBase tileSource,
            TilesOverlay overlay, BoundingBoxE6 boundingBox) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoom = zoom;
        this.tileSource = tileSource;
        this.tilesOverlay = overlay;
        this.boundingBox = boundingBox;
    }

}
