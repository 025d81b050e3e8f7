/*
 * Shows the features stored in FeatureDatabase as a list. The list is read again from the database
 * on every onResume and after each delete or rename that reports a positive count.
 * FeatureClickListener passes a tap to the host activity through FeatureSelectListener. A long
 * press opens a context menu: delete acts at once, and rename opens a prompt handled by
 * RenameClickListener and CancelClickListener. The inflated view is kept and reused when the view
 * is created again.
 */
package com.garmeria.shahrnama;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * This fragment is to show a user specified list of locations.
 */
public class FeatureListFragment extends Fragment {
    /**
     * Root view of fragment is kept to be reusable
     */
    protected View rootView;
    protected ListView featureList;
    /**
     * @see FeatureSelectListener
     */
    protected FeatureSelectListener listener;

    public FeatureListFragment() {
    }

    /**
     * This method is to load the saved features from the database
     *
     * @see FeatureDatabase
     */
    protected void reloadFeatures() {
        // A new list and a new adapter are built on each call, so nothing from the previous list
        // is carried over.
        ArrayList<Feature> features = new ArrayList<>();
        FeatureDatabase db = new FeatureDatabase(getActivity());
        features.addAll(db.getAllFeatures());
        // Just set new list
        featureList.setAdapter(new FeatureListAdapter(getActivity(), features));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the cast fails, listener stays null and FeatureClickListener ignores taps.
            listener = (FeatureSelectListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Handle selected options from context menu
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Get specified feature
        final Feature feature = (Feature) featureList.getItemAtPosition(info.position);
        switch (item.getItemId()) {
            case R.id.action_delete:
                // If result was positive then reload from database
                if (new FeatureDatabase(getActivity()).deleteFeature(feature) > 0)
                    reloadFeatures();
                break;
            case R.id.action_rename:
                // Because we want to ask for name, we need an alert dialog prompt
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.fragment_features_action_rename));
                // Filled with the current label and fully selected, so typing replaces the whole
                // name.
                final EditText nameInput = new EditText(getActivity());
                nameInput.setText(feature.getLabel());
                nameInput.selectAll();
                builder.setView(nameInput);
                builder.setPositiveButton("تایید", new RenameClickListener(this, feature, nameInput));
                builder.setNegativeButton("انصراف", new CancelClickListener(this));
                builder.show();
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        // Only the feature list gets these menu items; other views get an empty menu.
        if (view.getId() == R.id.features) {
            // Just inflate context menu items
            MenuInflater inflater = new MenuInflater(getActivity());
            inflater.inflate(R.menu.features, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Widgets are wired only on first inflation. Later calls detach the kept view from its old
        // parent, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_features, container, false);
            featureList = (ListView)rootView.findViewById(R.id.features);
            featureList.setOnItemClickListener(new FeatureClickListener(this));
            registerForContextMenu(featureList);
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

    @Override
    public void onResume() {
        super.onResume();
        reloadFeatures();
    }
}
