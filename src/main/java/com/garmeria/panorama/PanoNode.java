/*
 * Holds one panorama position: its record, its data source, its PanoramaGL sphere, its images, and
 * links to its neighbour nodes and their arrow hotspots. The low-resolution preview lives in
 * fullBitmap. previewBitmap is a 2048 by 1024 canvas that refreshImage(false) prepares and
 * drawTile paints tiles into, pushing it to the panorama after each draw. release(true) marks the
 * node cancelled and frees its textures and bitmaps, while release(false) keeps the small preview
 * on screen.
 */
package com.garmeria.panorama;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.panoramagl.PLITexture;
import com.panoramagl.PLImage;
import com.panoramagl.PLSpherical2Panorama;
import com.panoramagl.hotspots.PLHotspot;
import com.garmeria.util.CityBounds;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PanoNode {
    protected static final Logger logger = LoggerFactory.getLogger(PanoNode.class);
    public PanoData data;
    /**
     * Tiles counted at the current level; PanoActivity resets it when a level completes.
     */
    public int loadedTiles;
    public PLSpherical2Panorama panorama;
    /**
     * fullBitmap holds the 256 by 128 preview from PreviewTask; previewBitmap is the full-size
     * canvas.
     */
    public Bitmap fullBitmap, previewBitmap;
    /**
     * Set by release and cleared by refreshImage. While it is set, drawTile draws nothing and
     * returns false.
     */
    public boolean cancelled = false;
    /**
     * Null when the location lies in none of the known city boxes.
     */
    public PanoService dataSource;
    public PanoNode forwardNode, backwardNode;
    public PLHotspot forwardHotspot, backwardHotspot;
    public PanoNodeListener listener;

    public PanoNode(PanoNodeListener listener, double lng, double lat) {
        dataSource = createDataSource(lng, lat);
        this.listener = listener;
        panorama = new PLSpherical2Panorama();
        panorama.getCamera().setFov(55);
        panorama.getCamera().setFovRange(40, 110);
    }

    /**
     * Maps a tile to its pixel area in the 2048 by 1024 canvas, using the same grid as loadTiles.
     * At level 2, tile (1, 1) covers 512 to 1024 across and 512 to 1024 down.
     */
    protected static Rect tileRect(int tileX, int tileY, int maxTileLevel) {
        double hCount = Math.pow(2, maxTileLevel);
        double vCount = Math.pow(2, Math.max(maxTileLevel - 1, 0));
        return new Rect((int) (tileX / hCount * 2048), (int) (tileY / vCount * 1024), (int) ((tileX + 1) / hCount * 2048), (int) ((tileY + 1) / vCount * 1024));
    }

    /**
     * Boxes are tried in the order Tehran, Mashhad, Qazvin, and the first one containing the point
     * wins. Each area has its own hosts, read from com.garmeria.host with a built-in default, and
     * its own layer ids.
     */
    protected static PanoService createDataSource(double lng, double lat) {
        PanoService dataSource = null;
        if (inBounds(lng, lat, CityBounds.tehranBox))
            dataSource =
                    new PanoService("http://" + System.getProperty("com.garmeria.host", "203.0.113.12") + "/GisProxy_/PanoService/", "http://" + System.getProperty("com.garmeria.host", "203.0.113.12") + "/PanoServer2/",
                            new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24});
        else if (inBounds(lng, lat, CityBounds.mashhadBox))
            dataSource =
                    new PanoService("http://" + System.getProperty("com.garmeria.host", "203.0.113.11") + ":8104/PanoService/", "http://" + System.getProperty("com.garmeria.host", "203.0.113.11") + ":8105/", new int[]{661});
        else if (inBounds(lng, lat, CityBounds.qazvinBox))
            dataSource =
                    new PanoService("http://" + System.getProperty("com.garmeria.host", "203.0.113.13") + "/GisProxy/PanoService/", "http://" + System.getProperty("com.garmeria.host", "203.0.113.13") + "/PanoServer2/",
                            new int[]{1, 2, 3});
        return dataSource;
    }

    public static boolean inBounds(double lng, double lat, double[] bounds) {
        // bounds holds the north, west, south and east edges in that order, with edges included.
        // With bounds {36, 51, 35, 52}, longitude 51.4 and latitude 35.7 are inside.
        return lat <= bounds[0] && lng >= bounds[1] && lat >= bounds[2] && lng <= bounds[3];
    }

    public void loadPreview() {
        if (data != null)
            new PreviewTask(this).execute();
    }

    public void refreshImage(boolean full) {
        // Both modes clear the cancelled flag and the tile counter, so a node reused after
        // release(false) can draw again.
        cancelled = false;
        loadedTiles = 0;
        try {
            // Full mode shows the small preview as the panorama image and leaves the canvas
            // untouched; if no preview has arrived, nothing is set.
            if (full) {
                if (fullBitmap != null)
                    panorama.setImage(new PLImage(fullBitmap, false));
            } else {
                previewBitmap = Bitmap.createBitmap(2048, 1024, Bitmap.Config.ARGB_8888);
                // drawTile also pushes the canvas to the panorama, so a node with no preview shows
                // a blank image.
                drawTile(fullBitmap, 0, 0, -1);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A maxTileLevel of -1 stretches the bitmap over the whole panorama image
    public boolean drawTile(Bitmap bitmap, int tileX, int tileY, int maxTileLevel) {
        boolean result = false;
        try {
            if (!cancelled) {
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setFilterBitmap(true);
                p.setDither(true);
                // With no canvas, nothing is drawn, but the call still counts as a success.
                if (previewBitmap != null) {
                    Canvas c = new Canvas(previewBitmap);
                    if (bitmap != null)
                        c.drawBitmap(bitmap,
                                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                                maxTileLevel == -1 ? new Rect(0, 0, previewBitmap.getWidth(), previewBitmap.getHeight()) : tileRect(tileX, tileY, maxTileLevel),
                                p);
                    if (panorama != null)
                        panorama.setImage(new PLImage(previewBitmap, false));
                }
                // Success only means the node was not cancelled and nothing threw.
                result = true;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void release(boolean disposing) {
        // Setting cancelled first makes drawTile refuse any tile still arriving.
        cancelled = true;
        if (disposing) {
            if (panorama != null) {
                // Disposing recycles each texture and then drops the panorama, so a disposed node
                // cannot be shown again.
                for (int i = 0; i < panorama.texturesLength(); i++) {
                    PLITexture texture = panorama.getTexture(i);
                    if (texture != null)
                        texture.recycle();
                }
            }
            panorama = null;
            if (fullBitmap != null)
                fullBitmap.recycle();
            fullBitmap = null;
        } else
            refreshImage(true);
        // Both modes free the large canvas; refreshImage(false) must run before tiles can be drawn
        // again.
        if (previewBitmap != null)
            previewBitmap.recycle();
        previewBitmap = null;
    }
}
