// Stand-in for the camera of com.panoramagl.PLSpherical2Panorama (PanoramaGL library, not served
// by Maven Central), as panorama/PanoActivity and PanoNode use it.
package com.panoramagl;

/**
 * The view direction (yaw, pitch) and field of view of a panorama, in degrees.
 */
public class PLCamera {

    private float fov = 60, minFov = 1, maxFov = 179;
    private float yaw, pitch;

    /**
     * The field of view stays within the range; the current one is clamped at once.
     */
    public void setFovRange(float minFov, float maxFov) {
        this.minFov = minFov;
        this.maxFov = maxFov;
        setFov(fov);
    }

    public void setFov(float fov) {
        this.fov = Math.max(minFov, Math.min(maxFov, fov));
    }

    public float getFov() {
        return fov;
    }

    /**
     * Kept within [-180, 180).
     */
    public void setYaw(float yaw) {
        this.yaw = ((yaw + 180) % 360 + 360) % 360 - 180;
    }

    public float getYaw() {
        return yaw;
    }

    /**
     * Kept within [-90, 90].
     */
    public void setPitch(float pitch) {
        this.pitch = Math.max(-90, Math.min(90, pitch));
    }

    public float getPitch() {
        return pitch;
    }
}
