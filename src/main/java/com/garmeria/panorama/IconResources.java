package com.garmeria.panorama;

/**
 * Resource id of the icon used by the library.
 */
public final class IconResources {
    /**
     * Fixed literal instead of a generated reference; keep it equal to the packaged resource id.
     */
    public final static int ic_menu_always_landscape_portrait = 2130837595;
}
