/*
 * Builds an osmdroid XYTileSource for a TehranLayer, limited to zoom levels 12 to 16 with
 * 256-pixel PNG tiles. Tile URLs come from the inherited XYTileSource logic, since nothing here
 * overrides it.
 */
package com.garmeria.map.source;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

public class TehranTileSource extends XYTileSource {
    protected static String baseUrl(TehranLayer layer) {
        if (layer == TehranLayer.TehranMobile)
            return "http://map.tehran.ir/tehran-mobile/";
        else
            return null;
    }

    protected static String layerName(TehranLayer layer) {
        if (layer == TehranLayer.TehranMobile)
            return "TehranMobile";
        else
            return null;
    }

    public TehranTileSource(TehranLayer layer) {
        super(layerName(layer), ResourceProxy.string.unknown, 12, 16, 256, ".png", new String[]{baseUrl(layer)});
    }
}
