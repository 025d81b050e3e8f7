/*
 * Runs off the UI thread to read coordinates from the last line of a multi-line text with
 * MainActivity.parseCoordinates. It then posts ShowCoordinatesRunnable to the UI thread with the
 * coordinates and all the lines.
 */
package com.garmeria.shahrnama;

import android.os.AsyncTask;

class LocateTextTask extends AsyncTask<Void, Void, Void> {
    private final String text;
    final MainActivity activity;

    LocateTextTask(MainActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    protected Void locateFromText(Void... parameters) {
        try {
            // Splits on LF or CRLF. If the last line yields no coordinates or anything throws,
            // nothing is shown.
            String[] splits = text.split("\\r?\\n");
            double[] coordinates = MainActivity.parseCoordinates(splits[splits.length - 1]);
            if (coordinates != null) activity.runOnUiThread(new ShowCoordinatesRunnable(this, coordinates, splits));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return locateFromText(params);
    }
}
