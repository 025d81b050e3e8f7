package com.garmeria.panorama;

import android.graphics.Bitmap;

/**
 * Listener for the events of a tile load: the tile is loaded or failed.
 *
 */
public interface TileListener {

	/**
	 * Runs on the UI thread; result is null after a failed download or decode.
	 */
	void onTileLoaded(PanoNode node, int tileX, int tileY, int tileZ, Bitmap result);

	void onTileError(boolean disposeNode, String message);

}
