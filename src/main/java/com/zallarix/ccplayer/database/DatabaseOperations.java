/*
 * The operations the DAOs run against the current account's database. The write methods return
 * nothing, so a caller gets no row count or new row id back.
 */
package com.zallarix.ccplayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The operations the DAOs run on the current account's database.
 */
public interface DatabaseOperations {

    /**
     * The parameters follow the order of SQLiteDatabase.query, with the limit passed as text.
     */
    Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                 String groupBy, String having, String orderBy, String limit);

    SQLiteDatabase getDatabase();

    void execSQL(String sql);

    void insert(String tableName, ContentValues values);

    void update(String tableName, ContentValues values, String whereClause);

    void delete(String tableName, String whereClause);

    Cursor rawQuery(String sql);

    void replace(String tableName, ContentValues values);

    void close();
}
