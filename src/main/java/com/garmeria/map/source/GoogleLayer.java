/*
 * Names the two layers GoogleTileSource can build a tile source for.
 */
package com.garmeria.map.source;

public enum GoogleLayer {
    GoogleMap,
    GoogleEarth
}
