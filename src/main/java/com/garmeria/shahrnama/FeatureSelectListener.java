/*
 * Implemented by the host activity to receive the saved Feature that was tapped.
 */
package com.garmeria.shahrnama;

/**
 * @see FeatureListFragment
 */
public interface FeatureSelectListener {
    void onFeatureSelected(Feature feature);
}
