package com.garmeria.panorama;

import com.garmeria.shahrnama.R;

/**
 * Resource id of the arrow used by the library.
 */
public final class ArrowResource {
    public final static int arrow = R.raw.arrow;
}
