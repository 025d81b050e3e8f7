/*
 * Warms up native bitmap decoding, starts the activity, then redraws the decor view fifty times,
 * about 100 ms apart, into one bitmap so that tiles arriving late still reach the final frame.
 * That frame is saved as a PNG, and the map state and the visible view tree are printed
 * depth-first.
 */
package com.garmeria.shahrnama;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a run: launches MainActivity under Robolectric, lets its tasks run, writes a
 * screenshot of its window to target/start.png and prints what the screen holds.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h600dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Native graphics look their Java classes up once, on the first thread that decodes a file:
        // here the main thread, before the map's tile threads start.
        File warmUp = File.createTempFile("warm-up", ".png");
        try (FileOutputStream out = new FileOutputStream(warmUp)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Decoding the one-pixel PNG just written is what triggers that lookup; the file is not
        // read again.
        BitmapFactory.decodeFile(warmUp.getPath());
        MainActivity activity = Host.start();
        // Map tiles, the update check and the location request run in the background; each draw
        // asks the map for the tiles it lacks.
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size as laid out after Host.start; a width or height
        // of 0 would make createBitmap throw.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 50; i++) {
            // Waiting for a condition that never holds spends the whole 100 ms, so fifty rounds
            // give the background work about five seconds, each round drawing over the same
            // bitmap.
            Host.waitFor(() -> false, 100);
            window.draw(new Canvas(screenshot));
        }
        // The path is relative to the working directory, and FileOutputStream throws if its target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        System.out.println("Map: " + activity.mapView.getTileProvider().getTileSource().name()
                + ", zoom " + activity.mapView.getZoomLevel() + ", centre " + activity.mapView.getMapCenter());
        print(window, "");
    }

    /**
     * Prints the view, then its children depth-first, two more spaces per level; a view that is
     * not VISIBLE is skipped together with its whole subtree, so INVISIBLE and GONE branches never
     * show.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Only TextView and its subclasses get their text quoted after the class name.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
