/*
 * Runs the start-up update check synchronously and checks that a newer APK leaves the download
 * folder empty and starts no install activity, then that a check against "version-current.txt"
 * does not even create the folder.
 */
package com.garmeria.shahrnama;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void newerApkIsRefusedSameVersionDownloadsNothing() {
        // Tasks run where they are started, so the check is over when the activity is up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Host.start();
        // ApkDownloader makes the folder once connected; the refused APK is gone from it.
        File dir = new File(Environment.getExternalStorageDirectory(), "download");
        // An empty array rather than null: File.list gives null for a missing folder, so the
        // folder exists but holds nothing.
        assertArrayEquals(new String[0], dir.list());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Deleting the now-empty folder lets the next check show, by its absence, that no download
        // was started.
        dir.delete();
        // With the executor overridden, execute finishes the check before it returns, so the
        // assertion below sees its outcome.
        new UpdateChecker(activity).execute(activity.getString(R.string.update_url), "version-current.txt");
        assertFalse(dir.exists());
    }
}
