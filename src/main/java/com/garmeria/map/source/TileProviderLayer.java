/*
 * Lists the layers TileProviderSource can request from its tile server.
 */
package com.garmeria.map.source;

public enum TileProviderLayer {
    GoogleMap,
    SqlLayer,
    RasterLayer
}
