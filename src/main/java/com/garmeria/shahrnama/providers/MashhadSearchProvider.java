package com.garmeria.shahrnama.providers;

import android.net.Uri;

/**
 * The Tehran search run against Mashhad's search service.
 */
public class MashhadSearchProvider extends TehranSearchProvider {
    public static final Uri contentUri = Uri.parse("content://com.garmeria.shahrnama.providers.MashhadSearchProvider");

    @Override
    protected String searchUrl() {
        return "http://map.mashhad.ir/search/";
    }
}
