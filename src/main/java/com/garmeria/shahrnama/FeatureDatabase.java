/*
 * Stores map features in one SQLite table and converts them to and from Feature objects. Each
 * public method opens the database, does a single insert, query, update or delete, and closes it
 * again, so no connection is held between calls. Rows are matched by the integer _id. SQLite
 * assigns it on insert because the column is an INTEGER PRIMARY KEY and toValues never sets it.
 */
package com.garmeria.shahrnama;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FeatureDatabase extends SQLiteOpenHelper {

    public FeatureDatabase(Context context) {
        // Raising the schema version number triggers onUpgrade, which discards every stored row.
        super(context, "Shahrnama.db", null, 2);
    }

    /**
     * Reads by position, so it relies on SELECT * returning the columns in creation order: _id,
     * uuid, longitude, latitude, name, geometry, properties. A missing or malformed uuid makes
     * UUID.fromString throw.
     */
    private Feature toFeature(Cursor cursor) {
        return new Feature(Long.parseLong(cursor.getString(0)),
                UUID.fromString(cursor.getString(1)),
                Double.parseDouble(cursor.getString(2)),
                Double.parseDouble(cursor.getString(3)),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getString(6));
    }

    /**
     * Label, category and note go into the name, geometry and properties columns. The id is left
     * out so an insert gets a fresh one.
     */
    private ContentValues toValues(Feature feature) {
        ContentValues values = new ContentValues();
        values.put("uuid", feature.getUuid().toString());
        values.put("longitude", feature.getLongitude());
        values.put("latitude", feature.getLatitude());
        values.put("name", feature.getLabel());
        values.put("geometry", feature.getCategory());
        values.put("properties", feature.getNote());
        return values;
    }

    public long insertFeature(Feature feature) {
        SQLiteDatabase db = getWritableDatabase();
        // Returns the new row id, or -1 when SQLite reports an insert error.
        long id = db.insert("features", null, toValues(feature));
        db.close();
        return id;
    }

    public List<Feature> getAllFeatures() {
        List<Feature> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM features", null);
        if (cursor.moveToFirst()) {
            do {
                list.add(toFeature(cursor));
            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    public int updateFeature(Feature feature) {
        SQLiteDatabase db = getWritableDatabase();
        // Returns how many rows matched the feature's id: 0 when it was never saved or is already
        // deleted.
        int rowsAffected = db.update("features", toValues(feature), "_id=?", new String[]{String.valueOf(feature.getFeatureId())});
        db.close();
        return rowsAffected;
    }

    public int deleteFeature(Feature feature) {
        SQLiteDatabase db = getWritableDatabase();
        int rowsAffected = db.delete("features", "_id=?", new String[]{String.valueOf(feature.getFeatureId())});
        db.close();
        return rowsAffected;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE features (";
        sql += "_id INTEGER  PRIMARY KEY ,";
        sql += "uuid TEXT ,";
        sql += "longitude REAL ,";
        sql += "latitude REAL ,";
        sql += "name TEXT ,";
        sql += "geometry TEXT ,";
        sql += "properties TEXT ";
        sql += " )";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS features");
        String sql = "CREATE TABLE features (";
        sql += "_id INTEGER  PRIMARY KEY ,";
        sql += "uuid TEXT ,";
        sql += "longitude REAL ,";
        sql += "latitude REAL ,";
        sql += "name TEXT ,";
        sql += "geometry TEXT ,";
        sql += "properties TEXT ";
        sql += " )";
        db.execSQL(sql);
    }
}
