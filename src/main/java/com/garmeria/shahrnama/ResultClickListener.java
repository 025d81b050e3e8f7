/*
 * Reports the tapped search result's label and coordinates to the fragment's listener, if one is
 * attached.
 */
package com.garmeria.shahrnama;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

class ResultClickListener implements AdapterView.OnItemClickListener {

    final SearchFragment fragment;

    ResultClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SimpleCursorAdapter adapter = (SimpleCursorAdapter) parent.getAdapter();
        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        // Indexes follow the provider column layout: 1 is the label, 2 longitude and 3 latitude. A
        // null label becomes the text "null".
        String label = String.valueOf(cursor.getString(1));
        double longitude = Double.valueOf(cursor.getString(2));
        double latitude = Double.valueOf(cursor.getString(3));
        if (null != fragment.listener) {
            fragment.listener.onResultSelected(longitude, latitude, label);
        }
    }
}
