/*
 * Names the single layer TehranTileSource can build a tile source for.
 */
package com.garmeria.map.source;

public enum TehranLayer {
    TehranMobile
}
