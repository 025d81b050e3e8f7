/*
 * Receives the coordinates and label of a search result the user picked.
 */
package com.garmeria.shahrnama;

public interface SearchResultListener {
	void onResultSelected(double longitude, double latitude, String label);
}
