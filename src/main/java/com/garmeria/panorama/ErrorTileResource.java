package com.garmeria.panorama;

/**
 * Resource id of the tile to be used when a tile is not available.
 */
public final class ErrorTileResource {
    /**
     * Fixed literal; it must match the packaged id or the fallback tile cannot be found.
     */
    public final static int error_tile = 2131165184;
}
