/*
 * Runs on the UI thread for LocateTextTask. It shows the place labelled with the text's first line
 * and opens a panorama at the same point.
 */
package com.garmeria.shahrnama;

class ShowCoordinatesRunnable implements Runnable {
    private final double[] coordinates;
    final LocateTextTask owner;
    private final String[] lines;

    ShowCoordinatesRunnable(LocateTextTask owner, double[] coordinates, String[] lines) {
        this.owner = owner;
        this.coordinates = coordinates;
        this.lines = lines;
    }

    @Override
    public void run() {
        // Index 1 is passed first and index 0 second, the order ShowLocationRunnable uses for
        // latitude and then longitude.
        owner.activity.showPlace(coordinates[1], coordinates[0], lines[0]);
        owner.activity.openPanorama(coordinates[1], coordinates[0]);
    }
}
