package com.garmeria.shahrnama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garmeria.panorama.PanoActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedTextTest {

    @Test
    public void mapLinkShowsPlaceAndPanorama() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().equals("/place")
                    ? "/**/cacheResponse([[[0,51.4205,35.6797,\"x\"]],1]);" : "<html></html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String link = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            MainActivity activity = Host.start();
            // Tasks run in turn, so the place shows only after the texts with none have been read.
            for (String text : new String[] {"no link", "Nothing\n" + link + "/none", "Golestan\nPalace\r\n" + link + "/place"})
                activity.onNewIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
            assertTrue(Host.waitFor(() -> activity.placeMarker != null, 10000));
            assertEquals("Golestan", activity.placeLabel);
            assertEquals(35.6797, activity.placeLatitude, 0);
            assertEquals(51.4205, activity.placeLongitude, 0);
            Intent panorama = shadowOf(activity).getNextStartedActivity();
            assertEquals(PanoActivity.class.getName(), panorama.getComponent().getClassName());
            assertEquals(35.6797, panorama.getDoubleExtra("com.garmeria.panorama.EXTRA_LAT", 0), 0);
            assertEquals(51.4205, panorama.getDoubleExtra("com.garmeria.panorama.EXTRA_LNG", 0), 0);
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }
}
