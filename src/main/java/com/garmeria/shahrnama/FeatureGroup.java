package com.garmeria.shahrnama;

import java.util.ArrayList;

/**
 * A titled list of places, such as one group of the tourism file.
 */
public class FeatureGroup {
    private final String title;
    private final ArrayList<Feature> items;

    public FeatureGroup(String title, ArrayList<Feature> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Feature> getItems() {
        return items;
    }
}
