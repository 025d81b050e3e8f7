/*
 * Overrides three setters that the map calls with empty bodies; every other ZoomButtonsController
 * method still goes to ShadowZoomButtonsController.
 */
package com.garmeria.shahrnama;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/**
 * Host part: Robolectric's shadow skips the zoom buttons' container, so the calls that the map
 * makes on it (built-in zoom controls) change nothing here. Registered in robolectric.properties.
 */
@Implements(ZoomButtonsController.class)
public class ZoomButtonsShadow extends ShadowZoomButtonsController {

    /**
     * The argument is ignored, so nothing reaches the container that Robolectric's shadow skips.
     */
    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
    }

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
    }

    /**
     * Visibility changes are dropped as well, so under test the controller never shows or hides
     * anything.
     */
    @Implementation
    protected void setVisible(boolean visible) {
    }
}
