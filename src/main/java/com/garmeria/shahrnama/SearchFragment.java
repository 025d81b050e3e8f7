/*
 * Shows paged search results for one city in a list that grows as pages arrive. onCreateView
 * builds the views once and starts page 1, and each press of the more button calls loadNextPage,
 * which restarts a loader whose id is the new page number. onCreateLoader turns the fragment
 * arguments into a query on the chosen city's content provider. onLoadFinished hands the cursor to
 * showResults, which appends it to the list's existing cursor. Row taps are reported through the
 * activity that onAttach keeps as a SearchResultListener.
 */
package com.garmeria.shahrnama;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.garmeria.shahrnama.providers.MashhadSearchProvider;
import com.garmeria.shahrnama.providers.TehranSearchProvider;

public class SearchFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    protected SearchResultListener  listener;
    protected View                  rootView;
    protected TextView              phraseView;
    protected ProgressBar           progressBar;
    protected ListView              resultsList;
    protected Button                moreButton;
    /**
     * Number of the last page requested; 0 until onCreateView asks for the first page.
     */
    protected int                   pageNumber = 0;

    public SearchFragment () {
    }

    /**
     * Requires fragment arguments. The first call sets EXTRA_PAGE to "1" with loader id 1, the
     * next to "2" with id 2, and so on.
     */
    public void loadNextPage() {
        Bundle b = getArguments();
        if (b.containsKey("EXTRA_PAGE")) {
            b.remove("EXTRA_PAGE");
        }
        b.putString("EXTRA_PAGE", String.valueOf(++ pageNumber));
        // Each page has its own loader, so restarting one does not close the pages already shown.
        getActivity().getLoaderManager().restartLoader(pageNumber, b, this);
    }

    public void showResults(Loader<Cursor> loader, Cursor cursor) {
        progressBar.setVisibility(View.GONE);
        if (null != cursor) {
            if (pageNumber == 1) {
                // Only the first page adds the total, so a phrase "cafe" with resultsCount 37
                // reads "cafe (37)". A cursor without that extra shows 0.
                phraseView.setText(phraseView.getText() + " (" + cursor.getExtras().getInt("resultsCount") + ")");
            }
            // An empty page leaves the more button hidden, which ends paging.
            if (cursor.getCount() > 0) {
                moreButton.setVisibility(View.VISIBLE);
            }
            SimpleCursorAdapter adapter = (SimpleCursorAdapter) resultsList.getAdapter();
            // The list starts with an empty cursor, so after page 1 it holds only that page, and
            // each later page follows the earlier rows.
            adapter.swapCursor(new MergeCursor(new Cursor[] { adapter.getCursor(), cursor }));
            resultsList.smoothScrollToPosition(adapter.getCount() - 1);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // An activity that does not implement SearchResultListener leaves the listener null,
            // and row taps are then ignored.
            listener = (SearchResultListener) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The arguments must hold a SearchCity under EXTRA_PROVIDER. The query, the page and the
        // four bounding values are passed as selection arguments in that fixed order.
        SearchCity city = (SearchCity) args.getSerializable("EXTRA_PROVIDER");
        Uri uri = null;
        switch (city) {
            case Mashhad:
                uri = MashhadSearchProvider.contentUri;
                break;
            case Tehran:
                uri = TehranSearchProvider.contentUri;
                break;
        }
        String query = args.getString("query");
        String page  = args.getString("EXTRA_PAGE");
        String left = args.getString("EXTRA_LEFT");
        String bottom = args.getString("EXTRA_BOTTOM");
        String right = args.getString("EXTRA_RIGHT");
        String top = args.getString("EXTRA_TOP");
        return new CursorLoader(getActivity(), uri, null, null, new String[] {query, page, left, bottom, right, top }, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once. On later calls the kept view is detached from its old
        // parent so it can be added again with its list and loaded pages intact.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            super.onCreateView(inflater, container, savedInstanceState);
            rootView = inflater.inflate(R.layout.fragment_search, container, false);
            phraseView = (TextView) rootView.findViewById(R.id.search_phrase);
            phraseView.setText(getActivity().getIntent().getStringExtra("query"));
            progressBar = (ProgressBar) rootView.findViewById(R.id.search_progress);
            resultsList = (ListView) rootView.findViewById(R.id.search_results);
            resultsList.setOnItemClickListener(new ResultClickListener(this));
            resultsList.setAdapter(new SimpleCursorAdapter(getActivity(), R.layout.view_search_result_item,
                    new MatrixCursor(TehranSearchProvider.columnNames), new String[]{TehranSearchProvider.columnNames[1]},
                    new int[]{R.id.search_result_name}, 0));
            moreButton = (Button) rootView.findViewById(R.id.search_more);
            moreButton.setOnClickListener(new MoreClickListener(this));
            loadNextPage();
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        showResults(loader, data);
    }

}
