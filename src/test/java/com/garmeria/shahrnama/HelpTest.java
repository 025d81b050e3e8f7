/*
 * Checks which help page the help menu opens: on the start city it must be the Tehran help index,
 * and after switching to Mashhad the general index. helpUrl clicks the menu item, builds
 * HelpActivity from the intent MainActivity started and reads the URL its WebView last loaded.
 */
package com.garmeria.shahrnama;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void tehranHelpForTehranGeneralOtherwise() {
        MainActivity a = Host.start();
        // Waits for the city overlay so the start city is in place before help is asked for.
        Host.waitFor(() -> a.cityOverlay != null, 5000);
        assertEquals("file:///android_asset/help/tehran/index.html", helpUrl(a));
        shadowOf(a).clickMenuItem(R.id.action_city_mashhad);
        assertEquals("file:///android_asset/help/index.html", helpUrl(a));
    }

    private static String helpUrl(MainActivity a) {
        shadowOf(a).clickMenuItem(R.id.action_help);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        return shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
