/*
 * Tile source whose base URL uses the com.garmeria.host system property as its host, or a built-in
 * host when the property is unset. Port 9000 and a fixed tile-handler path are added.
 */
package com.garmeria.shahrnama;

import com.garmeria.map.source.TileProviderLayer;
import com.garmeria.map.source.TileProviderSource;

class MapTileProvider extends TileProviderSource {
    final MainActivity activity;

    MapTileProvider(MainActivity activity, TileProviderLayer layer) {
        super(layer);
        this.activity = activity;
    }

    @Override
    protected String getBaseUrl() {
        return "http://" + System.getProperty("com.garmeria.host", "203.0.113.10") + ":9000/Map/TileServer/TileProvider.ashx";
    }
}
