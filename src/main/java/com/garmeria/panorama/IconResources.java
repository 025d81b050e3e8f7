package com.garmeria.panorama;

import com.garmeria.shahrnama.R;

/**
 * Resource id of the icon used by the library.
 */
public final class IconResources {
    public final static int ic_menu_always_landscape_portrait = R.drawable.ic_menu_always_landscape_portrait;
}
