/*
 * Tests the share menu action. Two apps are registered as handlers of plain-text ACTION_SEND, and
 * then a place is selected. share opens the chooser dialog, checks that the second row is the maps
 * label, clicks a row by position, checks the dialog closed and returns the started intent. The
 * chat app must get a SEND intent with a geo URI and a maps link in its text, while the maps app
 * gets a geo VIEW intent with a query.
 */
package com.garmeria.shahrnama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static Intent share(MainActivity activity, int app) {
        shadowOf(activity).clickMenuItem(R.id.action_share);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) shadowOf(dialog).getView();
        // The row order is checked against the Maps label before a row is clicked by position.
        assertEquals("Maps", ((TextView) list.getChildAt(1)).getText().toString());
        list.performItemClick(list.getChildAt(app), app, app);
        assertFalse(dialog.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void chosenAppGetsThePlace() {
        MainActivity activity = Host.start();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Two resolve entries for the same share intent; the package prefix decides the label.
        for (String app : new String[] {"org.chat", "com.google.android.apps.maps"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".Main";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = app;
            info.nonLocalizedLabel = app.startsWith("com") ? "Maps" : "Chat";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, info);
        }
        // Longitude first: the place is latitude 35.7, longitude 51.42.
        activity.onResultSelected(51.42, 35.7, "Azadi");

        Intent chat = share(activity, 0);
        assertEquals(Intent.ACTION_SEND, chat.getAction());
        assertEquals("org.chat/org.chat.Main", chat.getComponent().flattenToString());
        // Coordinates are written latitude first with six decimals: 35.7 becomes 35.700000.
        assertEquals("geo:35.700000,51.420000", chat.getDataString());
        assertEquals("http://maps.google.com/maps?f=q&q=(35.700000,51.420000)", chat.getStringExtra(Intent.EXTRA_TEXT));

        Intent maps = share(activity, 1);
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
        // The maps app gets the coordinates both as the geo point and as the query.
        assertEquals("geo:35.700000,51.420000?q=35.700000,51.420000", maps.getDataString());
    }
}
