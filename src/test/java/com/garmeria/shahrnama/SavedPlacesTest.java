/*
 * Tests the saved places list. A selected place is saved through the menu and the saved list shows
 * it, and clicking the entry restores it as the current place. The long-press menu renames or
 * deletes it, and each change is checked both in the list and through a new FeatureDatabase.
 * longPressMenu long-clicks the first row, picks an item from the dialog that opens and returns
 * the dialog showing after that.
 */
package com.garmeria.shahrnama;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SavedPlacesTest {

    /**
     * Only the first row is ever long-pressed, and item chooses the menu entry.
     */
    private static AlertDialog longPressMenu(ListView list, int item) {
        list.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        // After a rename choice this is the rename dialog, not the menu.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void saveListShowRenameDelete() {
        MainActivity activity = Host.start();
        // The arguments go longitude, latitude, label, as the later place assertions show.
        activity.onResultSelected(51.42, 35.7, "Azadi");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        shadowOf(activity).clickMenuItem(R.id.action_saved);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.features);
        assertEquals(1, list.getCount());
        assertEquals("Azadi", ((TextView) list.getChildAt(0)).getText().toString());

        // Another place is selected first, so the click must really restore the saved one.
        activity.onResultSelected(51.3, 35.6, "elsewhere");
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Azadi", activity.placeLabel);
        assertEquals(35.7, activity.placeLatitude, 0);
        assertEquals(51.42, activity.placeLongitude, 0);

        // Item 0 opens a rename dialog whose view is an EditText.
        AlertDialog rename = longPressMenu(list, 0);
        ((EditText) shadowOf(rename).getView()).setText("Milad");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Milad", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Milad", new FeatureDatabase(activity).getAllFeatures().get(0).getLabel());

        // Item 1 deletes at once, with no dialog to confirm.
        longPressMenu(list, 1);
        assertEquals(0, list.getCount());
        assertEquals(0, new FeatureDatabase(activity).getAllFeatures().size());
    }
}
