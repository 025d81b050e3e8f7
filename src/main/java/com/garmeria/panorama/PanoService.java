package com.garmeria.panorama;

/**
 * Where the panoramas of one region come from: the data service, the image server and the layer
 * ids asked for. Both URLs end with "/".
 */
public class PanoService {
    public String serviceUrl;
    public String serverUrl;
    public int[] layerIds;

    public PanoService(String serviceUrl, String serverUrl, int[] layerIds) {
        this.serviceUrl = serviceUrl;
        this.serverUrl = serverUrl;
        this.layerIds = layerIds;
    }
}
