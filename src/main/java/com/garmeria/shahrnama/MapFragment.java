package com.garmeria.shahrnama;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    MainActivity activity;

    public MapFragment() {
    }

    MapFragment(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the activity's map view instead of inflating one. The listener waits for the next
        // layout pass. A fragment the system re-creates takes its activity here.
        activity = (MainActivity) getActivity();
        activity.mapView.getViewTreeObserver().addOnGlobalLayoutListener(new MapLayoutListener(this));
        return activity.mapView.getRootView();
    }
}
