/*
 * Implemented by the host activity to receive the FeatureGroup that was tapped.
 */
package com.garmeria.shahrnama;

/**
 * @see PlaceListFragment
 */
public interface PlaceSelectListener {
    void onGroupSelected(FeatureGroup group);
}
