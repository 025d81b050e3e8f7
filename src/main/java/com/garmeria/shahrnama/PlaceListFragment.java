package com.garmeria.shahrnama;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * This fragment is to load and show a list of places from available .tsv file on several point locations.
 */
public class PlaceListFragment extends Fragment {
    /**
     * Root view of fragment is kept to be reusable
     */
    protected View rootView;
    protected TextView titleView;
    protected ListView placeList;
    /**
     * @see PlaceSelectListener
     */
    protected PlaceSelectListener listener;

    public PlaceListFragment() {
    }

    /**
     * This method is to load all the places form a predefined file.
     */
    protected void loadPlaces() {
        // Prepare the list
        final ArrayList<FeatureGroup> places = new ArrayList<>();
        // Read data from the file
        final InputStream stream = getResources().openRawResource(R.raw.tehran_tourism_tsv);
        // No charset is given, so the platform default applies, which on Android is UTF-8.
        final BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        try {
            FeatureGroup group = null;
            while (true) {
                String line = reader.readLine();
                if (line == null) break;
                // Lines without exactly four columns are skipped. A non-numeric coordinate throws
                // NumberFormatException, which the IOException handler does not catch.
                String[] splits = line.trim().split("\\t");
                // Each line has four tab-separated columns: group title, name and two coordinates
                if (splits.length == 4) {
                    String title = splits[0].trim();
                    String name = splits[1].trim();
                    double x = Double.parseDouble(splits[2].trim());
                    double y = Double.parseDouble(splits[3].trim());
                    // Only consecutive rows share a group. Titles A, A, B, A produce three groups,
                    // two of them titled A.
                    if (group == null || !title.equals(group.getTitle())) {
                        group = new FeatureGroup(title, new ArrayList<Feature>());
                        places.add(group);
                    }
                    // The geometry is a WKT point with x first. x=51.4 and y=35.7 give "POINT
                    // (51.4 35.7)".
                    group.getItems().add(new Feature(x, y, name, "POINT (" + x + " " + y + ")"));
                }
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Set the loaded data as adapter of ListView
        placeList.setAdapter(new PlaceGroupAdapter(getActivity(), places));
    }

    /**
     * A host that does not implement PlaceSelectListener leaves listener null, and taps are then
     * ignored.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (PlaceSelectListener) activity;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The fragment must be created with arguments holding "ARG_TITLE". Without them getArguments()
     * returns null here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_feature_set, container, false);
            titleView = (TextView) rootView.findViewById(R.id.title);
            titleView.setText(getArguments().getString("ARG_TITLE"));
            placeList = (ListView) rootView.findViewById(R.id.list);
            placeList.setOnItemClickListener(new PlaceClickListener(this));
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The file is read again and the adapter replaced on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPlaces();
    }
}
