/*
 * Tests the search drawer against the city search providers and a provider that cannot connect.
 * search delivers an ACTION_SEARCH intent to MainActivity and waits until the fragment's progress
 * bar is gone. more clicks the more button, which must be visible, and waits again. assertShown
 * checks the phrase label and the row count, and assertPagesOpen walks a MergeCursor's pages
 * recursively and requires every one to be open. The tests cover paging, choosing a result,
 * returning from the saved list, the last page, an empty result and a failed request.
 */
package com.garmeria.shahrnama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.garmeria.shahrnama.providers.TehranSearchProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The screen is large enough for the map's box at the start zoom to hold all the stand-in's places.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h1100dp")
public class SearchTest {

    /** Refused: nothing listens on port 1. */
    public static class RefusedProvider extends TehranSearchProvider {
        /**
         * Only the search address is overridden, and everything else is inherited from
         * TehranSearchProvider.
         */
        @Override
        protected String searchUrl() {
            return "http://map.tehran.ir:1/search/";
        }
    }

    MainActivity activity;

    @Before
    public void setUp() {
        activity = Host.start();
    }

    private SearchFragment search(String query) {
        // onNewIntent is called directly, as for a search delivered to the running activity.
        activity.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        // Read after the intent, so this is the fragment the search produced or reused.
        SearchFragment fragment = activity.searchFragment;
        await(fragment);
        return fragment;
    }

    private static void await(SearchFragment fragment) {
        // progressBar is null until the fragment's view exists, so it is checked before its
        // visibility is read.
        assertTrue(Host.waitFor(() -> fragment.progressBar != null
                && fragment.progressBar.getVisibility() == View.GONE, 20000));
    }

    private static void more(SearchFragment fragment) {
        assertEquals(View.VISIBLE, fragment.moreButton.getVisibility());
        fragment.moreButton.performClick();
        await(fragment);
    }

    private static void assertShown(SearchFragment fragment, String phrase, int count) {
        assertEquals(phrase, fragment.phraseView.getText().toString());
        assertEquals(count, fragment.resultsList.getAdapter().getCount());
    }

    /** The list still reads every page it was given. */
    private static void assertPagesOpen(Cursor cursor) {
        assertFalse(cursor.isClosed());
        if (cursor instanceof MergeCursor)
            for (Cursor page : ReflectionHelpers.<Cursor[]>getField(cursor, "mCursors"))
                assertPagesOpen(page);
    }

    @Test
    public void tehranPagesPlaceAndResultsButton() {
        SearchFragment fragment = search("میدان");
        // The label carries the total count in parentheses, while the list holds only the first
        // five rows.
        assertShown(fragment, "میدان (7)", 5);
        more(fragment);
        // One more click shows all seven rows.
        assertShown(fragment, "میدان (7)", 7);
        assertPagesOpen(((CursorAdapter) fragment.resultsList.getAdapter()).getCursor());
        // Clicks the seventh row, which comes from the second page.
        shadowOf(fragment.resultsList).performItemClick(6);
        assertEquals("میدان توپخانه", activity.placeLabel);
        assertEquals(35.686, activity.placeLatitude, 1e-6);
        assertEquals(51.4206, activity.placeLongitude, 1e-6);

        // Opening the saved list replaces the drawer content, and the results button must put back
        // the same fragment view with its rows.
        shadowOf(activity).clickMenuItem(R.id.action_saved);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.results_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(fragment.rootView, ((ViewGroup) activity.findViewById(R.id.container_drawer)).getChildAt(0));
        assertShown(fragment, "میدان (7)", 7);
    }

    @Test
    public void mashhadLastPageAndNoResultEndWithoutMore() {
        shadowOf(activity).clickMenuItem(R.id.action_city_mashhad);
        SearchFragment fragment = search("میدان");
        assertShown(fragment, "میدان (6)", 5);
        // more must find the button visible both times. After the second click the list holds all
        // six rows and the button is gone.
        more(fragment);
        more(fragment);
        assertShown(fragment, "میدان (6)", 6);
        assertEquals(View.GONE, fragment.moreButton.getVisibility());

        // A query with no match shows a zero count and no more button.
        fragment = search("xyz");
        assertShown(fragment, "xyz (0)", 0);
        assertEquals(View.GONE, fragment.moreButton.getVisibility());
    }

    @Test
    public void failedRequestShowsNoResult() {
        // Registers RefusedProvider under TehranSearchProvider's authority, so the search goes
        // through it.
        Robolectric.setupContentProvider(RefusedProvider.class, TehranSearchProvider.contentUri.getAuthority());
        SearchFragment fragment = search("میدان");
        // On failure the label shows the query with no count.
        assertShown(fragment, "میدان", 0);
        assertEquals(View.GONE, fragment.moreButton.getVisibility());
    }
}
