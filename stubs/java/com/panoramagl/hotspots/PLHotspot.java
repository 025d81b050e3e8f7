// Stand-in for com.panoramagl.hotspots.PLHotspot of the PanoramaGL library (not served by Maven
// Central), as panorama/ForwardHotspot and BackwardHotspot extend it.
package com.panoramagl.hotspots;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.panoramagl.PLIImage;

/**
 * An image placed at a direction (pitch, yaw in degrees) of a panorama, that can be touched. Its
 * size is a fraction of the panorama's height (180 degrees) and width (360 degrees).
 */
public class PLHotspot {

    private final long identifier;
    private final PLIImage image;
    private final float pitch, yaw, heightRatio, widthRatio;
    private volatile boolean visible = true;
    private volatile Runnable changeListener;

    public PLHotspot(long identifier, PLIImage image, float pitch, float yaw, float heightRatio, float widthRatio) {
        this.identifier = identifier;
        this.image = image;
        this.pitch = pitch;
        this.yaw = yaw;
        this.heightRatio = heightRatio;
        this.widthRatio = widthRatio;
    }

    /**
     * Called when a touch lands on the hotspot; sender is the view. Returns whether the hotspot
     * takes the touch, which a visible one does.
     */
    public boolean touchDown(Object sender) {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        Runnable listener = changeListener;
        if (listener != null)
            listener.run();
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Run (on any thread) when the hotspot changes; its panorama sets this.
     */
    public void setChangeListener(Runnable changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Draws the visible hotspot on a flat (equirectangular) panorama of width x height, where yaw
     * 0 is the middle; it wraps round the left and right sides.
     */
    public void draw(Canvas canvas, int width, int height) {
        // PanoramaGL renders hotspots with OpenGL inside its panorama view. This stub draws
        // nothing by itself; it paints only when handed a Canvas here, as three flat copies one
        // panorama width apart.
        Bitmap bitmap = image == null ? null : image.getBitmap();
        if (!visible || bitmap == null || bitmap.isRecycled())
            return;
        float w = widthRatio * width, h = heightRatio * height;
        float left = centerU() * width - w / 2, top = centerV() * height - h / 2;
        for (int shift = -width; shift <= width; shift += width)
            canvas.drawBitmap(bitmap, null, new RectF(left + shift, top, left + shift + w, top + h), null);
    }

    /**
     * Whether the visible hotspot covers the point (u, v), given as fractions of the flat
     * panorama's width and height.
     */
    public boolean contains(float u, float v) {
        float du = Math.abs(u - centerU());
        du = Math.min(du, 1 - du);
        return visible && du <= widthRatio / 2 && Math.abs(v - centerV()) <= heightRatio / 2;
    }

    private float centerU() {
        return (((yaw + 180) / 360) % 1 + 1) % 1;
    }

    private float centerV() {
        return (90 - pitch) / 180;
    }

    @Override
    public String toString() {
        return "PLHotspot " + identifier + " (pitch " + pitch + ", yaw " + yaw + ")";
    }
}
