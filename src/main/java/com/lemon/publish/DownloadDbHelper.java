/*
 * Creates and opens the SQLite file tqjddoudizhu.db at schema version 1. Its single table stores a
 * path, a thread id and a downloaded length per autoincrement row. Upgrades do nothing.
 */
package com.lemon.publish;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {

    public DownloadDbHelper(Context context) {
        super(context, "tqjddoudizhu.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table tqjddoudizhu(_id integer primary key autoincrement,path text,threadid integer,downloadlength integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
