package com.garmeria.shahrnama;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists groups of places, one row per group showing its title.
 */
class PlaceGroupAdapter extends ArrayAdapter<FeatureGroup> {

    PlaceGroupAdapter(Context context, ArrayList<FeatureGroup> groups) {
        super(context, android.R.layout.simple_list_item_1, groups);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getTitle());
        return row;
    }
}
