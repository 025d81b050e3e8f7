// Stand-in for com.panoramagl.PLSpherical2Panorama of the PanoramaGL library (not served by Maven
// Central), as panorama/PanoActivity and PanoNode use it.
package com.panoramagl;

import android.graphics.Bitmap;

import com.panoramagl.hotspots.PLHotspot;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A spherical (equirectangular, 2:1) panorama: its image, camera and hotspots. Any thread may
 * change it; the {@link PLView} showing it redraws on its UI thread.
 */
public class PLSpherical2Panorama {

    private final PLCamera camera = new PLCamera();
    private final List<PLHotspot> hotspots = new CopyOnWriteArrayList<>();
    private final Runnable changeForwarder = new Runnable() {
        @Override
        public void run() {
            notifyChange();
        }
    };
    private volatile Texture texture;
    private volatile Runnable changeListener;

    public PLCamera getCamera() {
        return camera;
    }

    /**
     * Shows the image. Its bitmap is shared, not copied: drawing on it later and calling this
     * again shows the new content.
     */
    public void setImage(PLIImage image) {
        texture = new Texture(image.getBitmap());
        notifyChange();
    }

    public void addHotspot(PLHotspot hotspot) {
        hotspots.add(hotspot);
        hotspot.setChangeListener(changeForwarder);
        notifyChange();
    }

    /**
     * 1 once an image is set, else 0.
     */
    public int texturesLength() {
        return texture == null ? 0 : 1;
    }

    public PLITexture getTexture(int index) {
        Texture current = texture;
        if (index != 0 || current == null)
            throw new IndexOutOfBoundsException("No texture " + index);
        return current;
    }

    /** The bitmap to show, or null when there is none (or it was recycled). */
    Bitmap currentBitmap() {
        Texture current = texture;
        return current == null || current.bitmap.isRecycled() ? null : current.bitmap;
    }

    List<PLHotspot> hotspots() {
        return hotspots;
    }

    void setChangeListener(Runnable changeListener) {
        this.changeListener = changeListener;
    }

    private void notifyChange() {
        Runnable listener = changeListener;
        if (listener != null)
            listener.run();
    }

    /** A texture is the image's bitmap as shown. */
    private static final class Texture implements PLITexture {
        final Bitmap bitmap;

        Texture(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void recycle() {
            bitmap.recycle();
        }
    }
}
