// Stand-in for org.osmdroid.bonuspack.overlays.MapEventsOverlay of the osmdroid bonus pack (not
// served by Maven Central), written on the osmdroid 4.2 Overlay for map/BaseMapActivity.
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

/**
 * An invisible overlay that hands long presses and confirmed single taps to a
 * {@link MapEventsReceiver}, with the point under the finger.
 */
public class MapEventsOverlay extends Overlay {

    private final MapEventsReceiver receiver;

    public MapEventsOverlay(Context context, MapEventsReceiver receiver) {
        super(context);
        this.receiver = receiver;
    }

    /**
     * This overlay only listens, so it draws nothing.
     */
    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
        return receiver.singleTapConfirmedHelper(pointAt(e, mapView));
    }

    @Override
    public boolean onLongPress(MotionEvent e, MapView mapView) {
        return receiver.longPressHelper(pointAt(e, mapView));
    }

    /**
     * The geographical point under the event, through the map's projection.
     */
    private static GeoPoint pointAt(MotionEvent e, MapView mapView) {
        GeoPoint point = new GeoPoint(0, 0);
        mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY(), point);
        return point;
    }
}
