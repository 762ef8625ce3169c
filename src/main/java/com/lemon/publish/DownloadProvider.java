/*
 * Gives other components ContentProvider access to the table that DownloadDbHelper creates. The
 * helper is only built in onCreate, so every operation needs the provider to have been created
 * first. Each operation opens a writable database, or a readable one for query, before checking
 * the URI against the shared matcher. Selection, arguments, projection and sort order go to SQLite
 * unchanged.
 */
package com.lemon.publish;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves one table through one URI: authority and path both "tqjddoudizhu", match code 10. Any
 * other URI is ignored: delete and update return 0, and insert and query return null. Otherwise
 * insert returns the new row's URI, and delete and update the number of rows they changed.
 */
public class DownloadProvider extends ContentProvider {
    private SQLiteOpenHelper dbHelper ;
    /**
     * Static, so all provider instances share one matcher, filled once by the static block below.
     */
    private static UriMatcher uriMatcher ;
    

    public static String authority   =  "tqjddoudizhu";
    public static String tableName   =  "tqjddoudizhu";

    static{
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, tableName, 10);
    }
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;

        switch (uriMatcher.match(uri)) {
            case 10:
            count = db.delete(tableName, selection, selectionArgs);
            break;

            default:
            break;
        }

        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 10:
            // The "_id" null-column hack lets an empty ContentValues still insert a row.
            // SQLiteDatabase.insert returns -1 on failure, which becomes a null result. For
            // example, a new row with id 7 yields the request URI with "/7" appended.
            long id = db.insert(tableName, "_id", values);
            return id == -1 ? null : ContentUris.withAppendedId(uri, id);

            default:
            break;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DownloadDbHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        switch (uriMatcher.match(uri)) {
            case 10:
            // The cursor is handed back open, and the caller is responsible for closing it.
            return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);

            default:
            break;
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;

        switch (uriMatcher.match(uri)) {
            case 10:
            count = db.update(tableName, values, selection, selectionArgs);
            break;

            default:
            break;
        }

        return count;
    }

}
