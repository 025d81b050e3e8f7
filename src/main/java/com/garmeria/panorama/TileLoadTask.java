package com.garmeria.panorama;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One task per tile request; an AsyncTask instance can only be executed once.
 */
public class TileLoadTask extends AsyncTask<Void, Void, Bitmap> {

	protected final static Logger logger = LoggerFactory.getLogger(TileLoadTask.class);

	private PanoNode node;
	private int tileX;
	private int tileY;
	private int tileZ;
	private TileListener listener;

	public TileLoadTask(PanoNode node, TileListener listener, int tileX, int tileY, int tileZ) {
		this.node = node;
		this.listener = listener;
		this.tileX = tileX;
		this.tileY = tileY;
		this.tileZ = tileZ;
	}

	// Actual download method, run in the task thread
	protected Bitmap downloadTile(Void... params) {
		logger.debug("TileStart " + tileX + " " + tileY + " " + tileZ);
		Bitmap bmp = null;
		String url = node.dataSource.serverUrl + "PanoSphereProvider.ashx?cd=" + node.data.code + "&x=" + tileX + "&y=" + tileY + "&z=" + tileZ;

		try {
			URLConnection c = new URL(url).openConnection();
			// Timeouts are in milliseconds: 10 s to connect, 20 s per read; expiry throws and
			// leaves bmp null.
			c.setConnectTimeout(10000);
			c.setReadTimeout(20000);
			InputStream is = c.getInputStream();
			bmp = BitmapFactory.decodeStream(is);
			is.close();
			logger.debug("TileEnd " + tileX + " " + tileY + " " + tileZ);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// decodeStream also yields null for data it cannot decode, so bad content lands here too.
		if (bmp == null) {
			// Runs on the background thread; onTileLoaded is still called afterwards with null.
			listener.onTileError(false, String.format("TileError %d %d %d", tileX, tileY, tileZ));
		}

		// result is automatically passed to the UI thread and onPostExecute()

		return bmp;
	}

	// Post an update to the listener the result, called in the UI thread
	protected void deliverTile(Bitmap result) {
		listener.onTileLoaded(node, tileX, tileY, tileZ, result);
	}

	// implementation of abstract method with required type (Void), but which we aren't interested in
	@Override
	protected Bitmap doInBackground(Void... params) {
		return downloadTile(params);
	}

	// implementation of abstract method with required type (Result), which we
	// are interested in and want to set the type to
	@Override
	protected void onPostExecute(Bitmap result) {
		deliverTile(result);
	}

}
