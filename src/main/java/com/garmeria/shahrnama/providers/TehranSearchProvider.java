package com.garmeria.shahrnama.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.garmeria.util.HttpHelper;
import com.garmeria.util.HttpMethod;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches places by name through the city's search service. query() takes selectionArgs
 * {query, page, left, bottom, right, top} and returns one page of results with the total count as
 * the int "resultsCount" in the cursor's extras, or null when the request fails.
 */
public class TehranSearchProvider extends ContentProvider {
    public static final Uri contentUri = Uri.parse("content://com.garmeria.shahrnama.providers.TehranSearchProvider");

    /** Column 0 is the row id SimpleCursorAdapter needs; 1, 2 and 3 are what ResultClickListener reads. */
    public static final String[] columnNames = { "_id", "label", "longitude", "latitude" };

    /**
     * Address the search is posted to. Subclasses for other cities override it.
     */
    protected String searchUrl() {
        return "http://map.tehran.ir/search/";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            JSONObject params = new JSONObject();
            params.put("text", selectionArgs[0]);
            params.put("page", selectionArgs[1]);
            params.put("left", selectionArgs[2]);
            params.put("bottom", selectionArgs[3]);
            params.put("right", selectionArgs[4]);
            params.put("top", selectionArgs[5]);
            JSONObject response = HttpHelper.requestJson(searchUrl(), HttpMethod.Post, params.toString());
            if (response == null)
                return null;
            JSONArray results = response.getJSONArray("results");
            MatrixCursor cursor = new MatrixCursor(columnNames, results.length());
            // SearchFragment merges the pages into one list, so each page gets its own id range.
            long firstId = Integer.parseInt(selectionArgs[1]) * 1000L;
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                cursor.addRow(new Object[] { firstId + i, result.getString("name"),
                        result.getDouble("longitude"), result.getDouble("latitude") });
            }
            Bundle extras = new Bundle();
            extras.putInt("resultsCount", response.getInt("count"));
            cursor.setExtras(extras);
            return cursor;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The results have no MIME type of their own.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Search results are read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Search results are read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Search results are read-only");
    }
}
