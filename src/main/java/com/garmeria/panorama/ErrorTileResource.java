package com.garmeria.panorama;

import com.garmeria.shahrnama.R;

/**
 * Resource id of the tile to be used when a tile is not available.
 */
public final class ErrorTileResource {
    public final static int error_tile = R.string.error_tile;
}
