/*
 * Shows a street-level panorama for a location passed in the starting intent, and lets the user
 * step forward or backward between neighbouring panoramas. onCreate builds a PanoNode and starts a
 * PanoDataTask. onDataReady then starts tile loading for the current node, or a preview download
 * for a neighbour. Tiles arrive through onTileLoaded in levels of 1, 2 and 8 tiles, each finished
 * level starting the next, and level 0 also creates the two neighbour nodes 10 units ahead and
 * behind. A neighbour's ready preview reveals its arrow hotspot, and touching that arrow calls
 * switchPanorama. The finishing flag, set on disposal, makes the data and tile callbacks drop
 * later results.
 */
package com.garmeria.panorama;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.panoramagl.PLImage;
import com.panoramagl.PLView;
import com.panoramagl.transitions.PLTransitionBlend;
import com.garmeria.util.GeoConverter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PanoActivity extends PLView implements PanoDataListener, PanoNodeListener, TileListener {
    protected static final Logger log = LoggerFactory.getLogger(PanoActivity.class);

    /**
     * The node on display. Its forwardNode and backwardNode are the neighbours being prefetched,
     * and the callbacks compare incoming nodes against it.
     */
    private PanoNode currentNode;
    /**
     * Set by disposeNode and not cleared afterwards, so results from data and tile tasks still
     * running are dropped once exit has started.
     */
    private boolean finishing = false;
    /**
     * Whether sensor-driven rotation is on; RotationToggleListener reads and writes it.
     */
    boolean rotating = false;

    /**
     * Tiles at one level: 2^level columns times 2^(level-1) rows, with at least one row. Levels 0,
     * 1 and 2 therefore give 1, 2 and 8 tiles, and loadTiles uses the same grid.
     */
    protected static int tileCount(int maxTileLevel) {
        return (int) Math.pow(2, maxTileLevel) * (int) Math.pow(2, Math.max(maxTileLevel - 1, 0));
    }

    /**
     * Callers pass centerX then centerY, the longitude and latitude, and onCreate reads the same
     * keys.
     */
    private void setResultLocation(double lng, double lat) {
        Intent data = new Intent();
        data.putExtra("com.garmeria.panorama.EXTRA_LNG", lng);
        data.putExtra("com.garmeria.panorama.EXTRA_LAT", lat);
        // If exitWithMessage later disposes the node, it replaces this result with RESULT_CANCELED
        // and no extras.
        setResult(Activity.RESULT_OK, data);
    }

    private void updateProgressBar(final int color, final boolean suppressed, final boolean visible) {
        // Posting to the UI thread lets tile and data callbacks call this from any thread.
        runOnUiThread(new ProgressBarUpdater(this, color, suppressed, visible));
    }

    /**
     * Forward moves to forwardNode and backward moves to backwardNode. The node on the far side is
     * released. The target keeps a link back to node, so switching back needs no new fetch.
     */
    void switchPanorama(final PanoNode node, boolean forward) {
        PanoNode targetNode = null;
        if (forward) {
            if (node.backwardNode != null)
                node.backwardNode.release(true);
            node.backwardNode = null;
            if (node.forwardNode != null)
                targetNode = node.forwardNode;
            if (targetNode != null)
                targetNode.backwardNode = node;
        } else {
            if (node.forwardNode != null)
                node.forwardNode.release(true);
            node.forwardNode = null;
            if (node.backwardNode != null)
                targetNode = node.backwardNode;
            if (targetNode != null)
                targetNode.forwardNode = node;
        }
        // When the neighbour was never created, nothing changes and the current node stays on
        // screen.
        if (targetNode != null) {
            if (targetNode.data != null)
                setResultLocation(targetNode.data.centerX, targetNode.data.centerY);
            // Copying field of view, yaw and pitch keeps the viewer looking the same way across
            // the blend.
            targetNode.panorama.getCamera().setFov(node.panorama.getCamera().getFov());
            targetNode.panorama.getCamera().setYaw(node.panorama.getCamera().getYaw());
            targetNode.panorama.getCamera().setPitch(node.panorama.getCamera().getPitch());

            this.setLocked(true);
            this.reset();
            this.startTransition(new PLTransitionBlend(2.0f), targetNode.panorama);
            this.setLocked(false);
            // The old node keeps its low-resolution preview as its panorama image while its large
            // canvas is freed. It can then serve as the new node's neighbour without a new fetch.
            currentNode.release(false);
            currentNode = targetNode;
            // Hotspots are rebuilt and a fresh 2048 by 1024 canvas is made before tiles restart
            // from level 0. Level 0 also prefetches the new far-side neighbour and reports the
            // linked old node as ready.
            setupHotspots(targetNode);
            loadTiles(currentNode, 0);
        }
    }

    // Steps 10 units along (or against) the panorama heading in UTM coordinates
    protected static double[] neighborCoordinates(PanoData data, boolean forward) {
        double distance = 10;
        double[] utm = new double[2];
        double[] result = new double[2];
        // The zone returned here is passed back to toLatLon, so both conversions use the same UTM
        // zone.
        int zone = GeoConverter.toUtm(data.centerY, data.centerX, utm);
        // Example: with data.angle 90, forward gives phi of pi/2, so 10 is added to utm[1] and
        // utm[0] is unchanged. Backward uses 270 and subtracts 10 from utm[1].
        double angle = (forward ? 0 : 180) + data.angle;
        double phi = Math.PI / 180 * angle;
        GeoConverter.toLatLon(utm[0] + distance * Math.cos(phi), utm[1] + distance * Math.sin(phi), zone, false, result);
        return result;
    }

    /**
     * forwardHotspot is a ForwardHotspot at pitch -20, yaw 0, and backwardHotspot is a
     * BackwardHotspot at yaw 180. Both stay hidden until onPreviewReady.
     */
    private void setupHotspots(PanoNode node) {
        // Gives the node a new blank canvas with its preview, if any, stretched over it; drawTile
        // paints tiles only into this canvas.
        node.refreshImage(false);
        float hotspotSize = 0.05f;
        node.forwardHotspot = new ForwardHotspot(this, 1, new PLImage(BitmapFactory.decodeResource(getResources(), ArrowResource.arrow)), -20, 0, hotspotSize, hotspotSize, node);
        node.backwardHotspot = new BackwardHotspot(this, 2, new PLImage(BitmapFactory.decodeResource(getResources(), ArrowResource.arrow)), -25, 180, hotspotSize, hotspotSize, node);
        node.forwardHotspot.setVisible(false);
        node.backwardHotspot.setVisible(false);
        node.panorama.addHotspot(node.forwardHotspot);
        node.panorama.addHotspot(node.backwardHotspot);
    }
    /**
     * Creates each missing neighbour and starts fetching its data. A neighbour that already
     * exists, such as the node just left, is reported ready at once, so its arrow shows without a
     * new download.
     */
    private void loadNeighbors(final PanoNode node) {

        if (node.forwardNode == null) {
            double[] coords = neighborCoordinates(node.data, true);
            // The toLatLon result is read with index 1 as the longitude and index 0 as the
            // latitude.
            node.forwardNode = new PanoNode(this, coords[1], coords[0]);
            new PanoDataTask(node.forwardNode, this, coords[1], coords[0]).execute();
        } else
            onPreviewReady(node.forwardNode);
        if (node.backwardNode == null) {
            double[] coords = neighborCoordinates(node.data, false);
            node.backwardNode = new PanoNode(this, coords[1], coords[0]);
            new PanoDataTask(node.backwardNode, this, coords[1], coords[0]).execute();
        } else
            onPreviewReady(node.backwardNode);
    }

    private void disposeNode(PanoNode node) {
        // Set before releasing, so callbacks already queued ignore the released nodes.
        finishing = true;
        if (node != null) {
            node.release(true);
            if (node.forwardNode != null)
                node.forwardNode.release(true);
            if (node.backwardNode != null)
                node.backwardNode.release(true);
        }
    }

    @Override
    public void onDataReady(PanoNode node) {
        if (!finishing) {
            if (node == currentNode) {
                if (node.data != null) {
                    setResultLocation(node.data.centerX, node.data.centerY);
                    loadTiles(node, 0);
                } else
                    exitWithMessage(true, "خطای دریافت اطلاعات", true);
            } else {
                if (node.data != null)
                    node.loadPreview();
            }
        }
    }

    @Override
    public void onTileLoaded(PanoNode node, int x, int y, int maxTileLevel, Bitmap bitmap) {
        if (!finishing) {
            if (bitmap != null) {
                if (!node.drawTile(bitmap, x, y, maxTileLevel))
                    finishActivity(false);
                bitmap.recycle();
            } else if (maxTileLevel == 0) {
                exitWithMessage(true, getResources().getString(ErrorTileResource.error_tile), true);
                return;
            }
            node.loadedTiles++;
            // Example: at level 1, the second counted tile matches tileCount(1) of 2, so the
            // counter resets and level 2 with 8 tiles starts.
            if (node.loadedTiles == tileCount(maxTileLevel)) {
                node.loadedTiles = 0;
                loadTiles(node, maxTileLevel + 1);
            }
        }
    }

    private void loadTiles(PanoNode node, int maxTileLevel) {
        // Level 0 turns the progress indicator green and shows it, and begins neighbour
        // prefetching once per displayed node.
        if (maxTileLevel == 0) {
            updateProgressBar(Color.GREEN, false, true);
            loadNeighbors(node);
        }
        // Levels above 2 are not fetched. Reaching level 3 means level 2 has completed, so the
        // indicator is hidden and its tint cleared.
        if (maxTileLevel > 2) {
            updateProgressBar(0, false, false);
        } else {
            int hCount = (int) Math.pow(2, maxTileLevel);
            int vCount = (int) Math.pow(2, Math.max(maxTileLevel - 1, 0));
            // The pool has one thread per tile of the level: 1, 2 or 8 threads.
            ExecutorService executor = Executors.newFixedThreadPool(hCount * vCount);
            for (int h = 0; h < hCount; h++)
                for (int v = 0; v < vCount; v++)
                    new TileLoadTask(node, this, h, v, maxTileLevel).executeOnExecutor(executor);
            // The pool takes no more tasks; its threads end once this level's tiles are in.
            executor.shutdown();
        }
    }

    public void finishActivity(boolean success) {
        // The success flag is passed as disposeNode. True releases the nodes and finishes with
        // RESULT_CANCELED; false only clears the progress tint.
        exitWithMessage(success, null, false);
    }


    @Override
    public void onTileError(boolean disposeNode, String message) {
        exitWithMessage(disposeNode, message, false);
    }

    public void exitWithMessage(boolean disposeNode, String message, boolean isError) {
        // Passing suppressed as true clears the tint but leaves the indicator's visibility as it
        // was.
        updateProgressBar(0, true, false);
        if (message != null) {
            log.error(message);
            if (isError)
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        if (disposeNode) {
            disposeNode(currentNode);
            // RESULT_CANCELED replaces any RESULT_OK location set earlier.
            this.setResult(Activity.RESULT_CANCELED, null);
            finish();
        }
    }

    @Override
    public void onPreviewReady(PanoNode node) {
        if (node == currentNode.forwardNode)
            currentNode.forwardHotspot.setVisible(true);
        if (node == currentNode.backwardNode)
            currentNode.backwardHotspot.setVisible(true);
    }

    @Override
    protected View onContentViewCreated(View contentView) {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        this.setContentView(relativeLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(contentView);

        Button toggleButton = new Button(this);

        toggleButton.setOnClickListener(new RotationToggleListener(this));
        toggleButton.setBackgroundResource(IconResources.ic_menu_always_landscape_portrait);
        relativeLayout.addView(toggleButton);
        return super.onContentViewCreated(relativeLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            updateProgressBar(Color.RED, false, true);

            double lng = getIntent().getDoubleExtra("com.garmeria.panorama.EXTRA_LNG", Double.NaN);
            double lat = getIntent().getDoubleExtra("com.garmeria.panorama.EXTRA_LAT", Double.NaN);

            PanoNode newNode = new PanoNode(this, lng, lat);
            setupHotspots(newNode);
            this.setPanorama(newNode.panorama);
            new PanoDataTask(newNode, this, lng, lat).execute();
            // Assigning after execute is enough: onPostExecute runs on the main thread only after
            // onCreate returns, so onDataReady already sees this node as current.
            currentNode = newNode;
        } catch (OutOfMemoryError ex) {
            // Memory exhaustion and other failures each end the activity with their own error
            // toast.
            exitWithMessage(true, "خطای کمبود حافظه", true);
        } catch (Exception ex) {
            exitWithMessage(true, "خطای عدم پشتیبانی", true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes false, so pausing only clears the progress tint and disposes nothing.
        finishActivity(false);
    }
}
