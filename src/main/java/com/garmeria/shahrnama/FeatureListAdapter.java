package com.garmeria.shahrnama;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists saved features, one row per feature showing its label.
 */
class FeatureListAdapter extends ArrayAdapter<Feature> {

    FeatureListAdapter(Context context, ArrayList<Feature> features) {
        super(context, android.R.layout.simple_list_item_1, features);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getLabel());
        return row;
    }
}
