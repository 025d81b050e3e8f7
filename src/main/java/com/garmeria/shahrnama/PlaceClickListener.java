package com.garmeria.shahrnama;

import android.view.View;
import android.widget.AdapterView;

/**
 * @see PlaceListFragment
 */
class PlaceClickListener implements AdapterView.OnItemClickListener {
    final PlaceListFragment owner;

    PlaceClickListener(PlaceListFragment owner) {
        this.owner = owner;
    }

    /**
     * Fire a callback and report the selected group
     *
     * @see PlaceSelectListener
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Taps are dropped while no listener is attached. Adapter items must be FeatureGroup
        // instances.
        if (owner.listener != null)
            owner.listener.onGroupSelected((FeatureGroup) parent.getAdapter().getItem(position));
    }
}
