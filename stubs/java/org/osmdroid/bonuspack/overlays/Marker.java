// Stand-in for org.osmdroid.bonuspack.overlays.Marker of the osmdroid bonus pack (not served by
// Maven Central), written on the osmdroid 4.2 Overlay for map/BaseMapActivity.
package org.osmdroid.bonuspack.overlays;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

/**
 * A plain pin (a red disc with a tip below it) drawn at a geographical point.
 */
public class Marker extends Overlay {

    /** Anchor fraction for the middle of the pin. */
    public static final float ANCHOR_CENTER = 0.5f;
    /** Anchor fraction for the bottom of the pin, where its tip is. */
    public static final float ANCHOR_BOTTOM = 1.0f;

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Point screen = new Point();
    private GeoPoint position;
    private float anchorU = ANCHOR_CENTER, anchorV = ANCHOR_CENTER;

    public Marker(MapView mapView) {
        super(mapView.getContext());
        fill.setColor(0xffe53935);
        fill.setStyle(Paint.Style.FILL);
        dot.setColor(0xffffffff);
    }

    /**
     * The point of the pin that sits on the position, as fractions of its width and height.
     */
    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public void setPosition(GeoPoint position) {
        this.position = position;
    }

    /**
     * The bonus pack Marker draws an icon drawable and handles taps, drags and an info window.
     * This stub draws a fixed vector pin and handles no touch, so taps go on to other overlays.
     */
    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || position == null)
            return;
        mapView.getProjection().toPixels(position, screen);
        float radius = 9 * mScale;
        float width = 2 * radius, height = 3 * radius;
        // Top left corner of the pin's box, so that the anchor lands on the point.
        float left = screen.x - anchorU * width, top = screen.y - anchorV * height;
        Path pin = new Path();
        pin.addCircle(left + radius, top + radius, radius, Path.Direction.CW);
        // Same turning sense as the circle, so their overlap stays filled.
        pin.moveTo(left + 0.7f * width, top + 1.6f * radius);
        pin.lineTo(left + radius, top + height);
        pin.lineTo(left + 0.3f * width, top + 1.6f * radius);
        pin.close();
        canvas.save();
        // The map may be rotated; the pin stays upright around its point.
        canvas.rotate(-mapView.getMapOrientation(), screen.x, screen.y);
        canvas.drawPath(pin, fill);
        canvas.drawCircle(left + radius, top + radius, radius / 3, dot);
        canvas.restore();
    }
}
