package com.garmeria.panorama;

/**
 * Resource id of the arrow used by the library.
 */
public final class ArrowResource {
    /**
     * Fixed literal instead of a generated reference; keep it equal to the packaged resource id.
     */
    public final static int arrow = 2131099648;
}
