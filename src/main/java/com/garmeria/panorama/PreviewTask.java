/*
 * Downloads a node's preview image in the background and shrinks it to 256 by 128. It stores the
 * result as the node's fullBitmap, shows it on the node's panorama, and then tells the node's
 * listener that the preview is ready.
 */
package com.garmeria.panorama;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

class PreviewTask extends AsyncTask {
    final PanoNode node;

    PreviewTask(PanoNode node) {
        this.node = node;
    }

    protected Void downloadPreview(Void... params) {
        try {
            String panoSphereUrl = node.dataSource.serverUrl + "PanoSphereProvider.ashx?cd=" + node.data.code + "&preview=true";
            InputStream is = new URL(panoSphereUrl).openConnection().getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            node.fullBitmap = Bitmap.createScaledBitmap(bitmap, 256, 128, true);
            bitmap.recycle();
            node.refreshImage(true);
            PanoNode.logger.debug("preview " + node.data.centerX + " " + node.data.centerY);
            node.listener.onPreviewReady(node);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return downloadPreview();
    }
}
