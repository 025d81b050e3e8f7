// Stand-in for com.panoramagl.transitions.PLTransitionBlend of the PanoramaGL library (not served
// by Maven Central), as panorama/PanoActivity starts it.
package com.panoramagl.transitions;

/**
 * A switch of panorama that fades the new one in.
 */
public class PLTransitionBlend {

    /**
     * Only kept here; this stub runs no fade, unlike PanoramaGL's blend.
     */
    private final float duration;

    /**
     * duration is the fade's length in seconds.
     */
    public PLTransitionBlend(float duration) {
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }
}
