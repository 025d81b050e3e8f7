/*
 * Passes a tap on a saved-feature row to the fragment's FeatureSelectListener as the Feature at
 * that adapter position. Taps are ignored while no listener is attached.
 */
package com.garmeria.shahrnama;

import android.view.View;
import android.widget.AdapterView;

/**
 * @see FeatureListFragment
 */
class FeatureClickListener implements AdapterView.OnItemClickListener {
    final FeatureListFragment owner;

    FeatureClickListener(FeatureListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (owner.listener != null)
            owner.listener.onFeatureSelected((Feature) parent.getAdapter().getItem(position));
    }
}
