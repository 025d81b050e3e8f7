package com.garmeria.shahrnama;

import com.garmeria.map.tiles.TileLayer;
import com.garmeria.map.tiles.TileServerSource;

class MapTileProvider extends TileServerSource {
    final MainActivity activity;

    MapTileProvider(MainActivity activity, TileLayer layer) {
        super(layer);
        this.activity = activity;
    }

    /**
     * Base address for every tile request this source builds.
     */
    @Override
    protected String getBaseUrl() {
        return "http://203.0.113.10:9000/Map/TileServer/TileProvider.ashx";
    }
}
