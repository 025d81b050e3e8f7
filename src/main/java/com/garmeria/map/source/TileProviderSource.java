/*
 * Builds an osmdroid online tile source for one TileProviderLayer, covering zoom levels 11 to 22
 * with 256-pixel PNG tiles. The constructor picks the name and base URL from the layer before
 * super runs. It then stores the layer, the ids and the raster name, because getTileURLString
 * rebuilds the mapType query value for every tile from them. A SqlLayer is qualified by its layer
 * ids and a RasterLayer by a raster layer name.
 */
package com.garmeria.map.source;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

public class TileProviderSource extends OnlineTileSourceBase {
    protected TileProviderLayer layer;
    protected int[] layerIds;
    protected String layerName;
    /**
     * GoogleMap and SqlLayer share a host read from the com.garmeria.host system property, with a
     * built-in default, and differ only by port. RasterLayer uses a fixed host.
     */
    protected static String baseUrl(TileProviderLayer layer) {
        String baseUrl = null;
        if (layer == TileProviderLayer.GoogleMap)
            baseUrl = "http://" + System.getProperty("com.garmeria.host", "203.0.113.10") + ":8007/TileProvider.ashx";
        else if (layer == TileProviderLayer.SqlLayer)
            baseUrl = "http://" + System.getProperty("com.garmeria.host", "203.0.113.10") + ":8006/TileProvider.ashx";
        else if (layer == TileProviderLayer.RasterLayer)
            baseUrl = "http://raster.example:8040/tp1/TileProvider.ashx";
        return baseUrl;
    }

    /**
     * Gives every id set or raster name its own source name. Ids {3, 7} yield ExampleSqlLayer_3_7,
     * and a null id array yields ExampleSqlLayer_.
     */
    protected static String buildLayerName(TileProviderLayer layer, int[] layerIds, String layerName) {
        String s = null;
        if (layer == TileProviderLayer.GoogleMap)
            s = "ExampleGoogleMap";
        else if (layer == TileProviderLayer.SqlLayer)
            s = "ExampleSqlLayer_" + joinIds(layerIds).replace(',', '_');
        else if (layer == TileProviderLayer.RasterLayer)
            s = "ExampleRasterLayer_" + layerName;
        return s;
    }

    /**
     * Appends each id with a trailing comma and then trims the last one, so {3, 7} gives "3,7,"
     * and then "3,7". A null or empty array gives an empty string.
     */
    protected static String joinIds(int[] layerIds) {
        String joined = "";
        if (layerIds != null)
            for (int i = 0; i < layerIds.length; i++)
                joined += layerIds[i]  + ",";
        if (layerIds != null && layerIds.length > 0)
            joined = joined.substring(0, joined.length() - 1);
        return joined;
    }

    protected static int minZoomLevel() {
        return 11;
    }

    protected static int maxZoomLevel() {
        return 22;
    }

    public TileProviderSource(TileProviderLayer layer) {
        this(layer, null, null);
    }

    /**
     * Builds a RasterLayer source; that layer needs no layer ids.
     */
    public TileProviderSource(String rasterLayer) {
        this(TileProviderLayer.RasterLayer, null, rasterLayer);
    }

    /**
     * Only this protected constructor can supply SqlLayer ids. Through the public ones a SqlLayer
     * gets null ids.
     */
    protected TileProviderSource(TileProviderLayer layer, int[] layerIds, String layerName) {
        super(buildLayerName(layer, layerIds, layerName), ResourceProxy.string.unknown, minZoomLevel(), maxZoomLevel(), 256, ".png", new String[]{baseUrl(layer)});
        this.layer = layer;
        this.layerIds = layerIds;
        this.layerName = layerName;
    }

    /**
     * Gives the mapType query value, for example SqlLayer&LayerIds=3,7 for ids {3, 7}, so for
     * SqlLayer it also carries a second query parameter.
     */
    protected static String buildMapType(TileProviderLayer layer, int[] layerIds, String layerName) {
        String s = null;
        if (layer == TileProviderLayer.SqlLayer)
            s = "SqlLayer&LayerIds=" + joinIds(layerIds);
        else if (layer == TileProviderLayer.GoogleMap)
            s = "GoogleMap";
        else if (layer == TileProviderLayer.RasterLayer)
            s = "Raster_" + layerName;
        return s;
    }

    @Override
    public String getTileURLString(final MapTile tile) {
        // For a SqlLayer with ids {3, 7} and tile x 3, y 5 at zoom 14, this gives the base URL
        // followed by ?x=3&y=5&z=14&mapType=SqlLayer&LayerIds=3,7&k=0 and the fixed requestId.
        return this.getBaseUrl() + "?x=" + tile.getX() + "&y=" + tile.getY() + "&z=" + tile.getZoomLevel() +
                "&mapType=" + buildMapType(layer, layerIds, layerName) + "&k=" + 0
                + "&requestId=00000000-0000-0000-0000-000000000000";
    }
}
