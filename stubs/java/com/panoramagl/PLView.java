// Stand-in for com.panoramagl.PLView of the PanoramaGL library (not served by Maven Central), the
// base of panorama/PanoActivity. It shows the panorama flat instead of rendering a sphere.
package com.panoramagl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.panoramagl.hotspots.PLHotspot;
import com.panoramagl.transitions.PLTransitionBlend;

/**
 * An activity that shows one panorama: its image stretched flat over the view (yaw 0 in the
 * middle), its visible hotspots on it, and a progress bar. A touch on a visible hotspot calls its
 * touchDown unless the view is locked. Changes to the panorama, from any thread, redraw the view
 * on the UI thread.
 */
public class PLView extends Activity {

    private PLSpherical2Panorama panorama;
    private ImageView imageView;
    private ProgressBar progressBar;
    private boolean locked;
    private SensorEventListener rotationListener;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };
    private final Runnable changeListener = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(refresher);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView = new FlatView();
        frame.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        frame.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        View content = onContentViewCreated(frame);
        // An override may have put the view in a layout of its own and set that as content.
        if (content.getParent() == null)
            setContentView(content);
        refresh();
    }

    /**
     * Gets the view built for the panorama; returns the view to set as content.
     */
    protected View onContentViewCreated(View contentView) {
        return contentView;
    }

    @Override
    protected void onDestroy() {
        stopSensorialRotation();
        super.onDestroy();
    }

    public void setPanorama(PLSpherical2Panorama panorama) {
        if (this.panorama != null)
            this.panorama.setChangeListener(null);
        this.panorama = panorama;
        if (panorama != null)
            panorama.setChangeListener(changeListener);
        runOnUiThread(refresher);
    }

    /**
     * Ends a running transition and shows the current panorama as it is.
     */
    public void reset() {
        if (imageView != null) {
            imageView.animate().cancel();
            imageView.setAlpha(1f);
        }
        refresh();
    }

    /**
     * While locked, touches reach no hotspot.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Shows the panorama, fading it in over the transition's duration.
     */
    public void startTransition(PLTransitionBlend transition, PLSpherical2Panorama panorama) {
        setPanorama(panorama);
        if (imageView != null) {
            // Here the new image only fades in from transparent, whereas the real blend transition
            // mixes it with the panorama shown before.
            imageView.setAlpha(0f);
            imageView.animate().alpha(1f).setDuration((long) (transition.getDuration() * 1000));
        }
    }

    /**
     * Turns the camera's yaw with the device, if it has a rotation vector sensor. Returns whether
     * rotation started.
     */
    public boolean startSensorialRotation() {
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor == null)
            return false;
        stopSensorialRotation();
        rotationListener = new SensorEventListener() {
            private final float[] matrix = new float[9];
            private final float[] orientation = new float[3];

            @Override
            public void onSensorChanged(SensorEvent event) {
                SensorManager.getRotationMatrixFromVector(matrix, event.values);
                SensorManager.getOrientation(matrix, orientation);
                // The yaw lands on the camera, but this flat view draws the image the same
                // whatever the camera says, unlike the real view, which renders the sphere from
                // the camera's direction.
                if (panorama != null)
                    panorama.getCamera().setYaw((float) Math.toDegrees(orientation[0]));
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // The yaw is taken as it comes, whatever the accuracy.
            }
        };
        return sensorManager.registerListener(rotationListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void stopSensorialRotation() {
        if (rotationListener != null) {
            ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(rotationListener);
            rotationListener = null;
        }
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /** Shows the current panorama's bitmap; must run on the UI thread. */
    private void refresh() {
        if (imageView != null) {
            imageView.setImageBitmap(panorama == null ? null : panorama.currentBitmap());
            // The same bitmap again (drawn on since) does not redraw by itself.
            imageView.invalidate();
        }
    }

    /** The panorama's image stretched over the view, with its hotspots. */
    private class FlatView extends ImageView {

        FlatView() {
            super(PLView.this);
            setScaleType(ScaleType.FIT_XY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A disposed panorama may have recycled the bitmap still set here.
            Drawable drawable = getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && bitmap.isRecycled())
                    return;
            }
            super.onDraw(canvas);
            if (panorama != null)
                for (PLHotspot hotspot : panorama.hotspots())
                    hotspot.draw(canvas, getWidth(), getHeight());
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            PLSpherical2Panorama shown = panorama;
            // Only a press on a hotspot is handled here; drags and pinches do not turn or zoom the
            // camera as they do in the real view.
            if (!locked && shown != null && event.getActionMasked() == MotionEvent.ACTION_DOWN
                    && getWidth() > 0 && getHeight() > 0) {
                float u = event.getX() / getWidth(), v = event.getY() / getHeight();
                for (PLHotspot hotspot : shown.hotspots())
                    if (hotspot.contains(u, v) && hotspot.touchDown(PLView.this))
                        return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
