/*
 * Handles a pick in the map-app chooser dialog: it sends the selected coordinates to the chosen
 * activity and then dismisses the dialog. Most apps get an ACTION_SEND intent carrying a geo URI
 * as data, a map web link as text and a fixed subject line. The Google Maps package instead gets
 * ACTION_VIEW with a geo URI that adds a query.
 */
package com.garmeria.shahrnama;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.Locale;

class MapAppChooserListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;
    private final double longitude;
    private final double latitude;
    private final Dialog dialog;

    /**
     * Takes latitude before longitude, the reverse of the field order.
     */
    MapAppChooserListener(MainActivity activity, double selectedLatitude, double selectedLongitude, Dialog dialog) {
        this.activity = activity;
        this.latitude = selectedLatitude;
        this.longitude = selectedLongitude;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChooserAdapter chooserAdapter = (ChooserAdapter) parent.getAdapter();
        if (chooserAdapter != null) {
            ActivityInfo info = chooserAdapter.getItem(position).activityInfo;
            // Build a geo URI and a web link for the same coordinates
            final String geoUri = String.format(Locale.US, "geo:%.6f,%.6f", latitude, longitude);
            final String link = String.format(Locale.US, "%s?f=q&q=(%.6f,%.6f)", "http://maps.google.com/maps", latitude, longitude);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setData(Uri.parse(geoUri));
            intent.putExtra(Intent.EXTRA_TEXT, link);
            intent.putExtra(Intent.EXTRA_SUBJECT, "اشتراک از شهرنما");
            // An explicit component makes the intent go only to the chosen activity.
            intent.setComponent(new ComponentName(info.applicationInfo.packageName, info.name));
            if (info.packageName.equals("com.google.android.apps.maps")) {
                // Google Maps gets a view intent instead
                intent.setAction(Intent.ACTION_VIEW);
                // Same example: "geo:35.689200,51.389000?q=35.689200,51.389000".
                intent.setData(Uri.parse(String.format(Locale.US, "%s?q=%.6f,%.6f", geoUri, latitude, longitude)));
            }
            activity.startActivity(intent);
            dialog.dismiss();
        }
    }
}
