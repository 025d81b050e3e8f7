package com.garmeria.panorama;

/**
 * One panorama as the service describes it: its code ("cd"), its center as longitude (centerX)
 * and latitude (centerY), and its heading angle in degrees.
 */
public class PanoData {
    public String code;
    public double centerX;
    public double centerY;
    public double angle;

    public PanoData(String code, double centerX, double centerY, double angle) {
        this.code = code;
        this.centerX = centerX;
        this.centerY = centerY;
        this.angle = angle;
    }
}
