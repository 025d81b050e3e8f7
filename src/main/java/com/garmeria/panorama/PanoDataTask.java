/*
 * Fetches the panorama record for a location on a background thread, for one PanoNode, and hands
 * it back on the main thread. fetchPanoData posts the location and the node's data-source layer
 * ids as JSON. It reads the code, centre and angle from the Feature object of the reply.
 * deliverResult then stores the result in node.data before calling onDataReady, so the listener
 * reads it from there.
 */
package com.garmeria.panorama;

import android.os.AsyncTask;

import java.util.Locale;

import com.garmeria.util.HttpHelper;
import com.garmeria.util.HttpMethod;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PanoDataTask extends AsyncTask {
    protected static final Logger logger = LoggerFactory.getLogger(PanoDataTask.class);
    private PanoDataListener listener;
    private PanoNode node;
    private double lat, lng;

    public PanoDataTask(PanoNode node, PanoDataListener listener, double lng, double lat) {
        this.node = node;
        this.listener = listener;
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * A node without a data source, a reply lacking one of the Feature fields, or any other
     * exception is printed and yields null. A null reply also yields null.
     */
    protected PanoData fetchPanoData(Void... params) {
        logger.debug(String.format(Locale.US, "DataStart %.6f %.6f", lng, lat));
        PanoData data = null;
        try {
            JSONArray layers = new JSONArray();
            for (int layerId : node.dataSource.layerIds)
                layers.put(layerId);
            JSONObject reqParams = new JSONObject();
            reqParams.put("lng", lng);
            reqParams.put("lat", lat);
            reqParams.put("layers", layers);
            String resultStr = HttpHelper.request(node.dataSource.serviceUrl + "GetPanoDataInLayers?prefetch=true&fillxml=false", HttpMethod.Post, reqParams.toString(), true);
            if (resultStr != null) {
                JSONObject feature = new JSONObject(resultStr).getJSONObject("Feature");
                data = new PanoData(feature.getString("cd"),
                        feature.getDouble("CenterX"),
                        feature.getDouble("CenterY"),
                        feature.getDouble("Angle"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (data != null)
            logger.debug("DataEnd " + data.centerX + " " + data.centerY);
        return data;
    }

    protected void deliverResult(PanoData result) {
        // node.data is set even when the result is null, so onDataReady must check it.
        node.data = result;
        listener.onDataReady(node);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetchPanoData();
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((PanoData) result);
    }
}
