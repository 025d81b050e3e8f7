package com.garmeria.shahrnama;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the apps offered for sharing a place, one row per app showing its label. Items are the
 * ResolveInfo entries, as MapAppChooserListener reads them.
 */
class ChooserAdapter extends ArrayAdapter<ResolveInfo> {

    ChooserAdapter(Context context, List<ResolveInfo> apps) {
        super(context, android.R.layout.simple_list_item_1, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).loadLabel(getContext().getPackageManager()));
        return row;
    }
}
