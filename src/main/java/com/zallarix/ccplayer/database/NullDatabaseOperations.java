/*
 * Implements DatabaseOperations with no effect. Writes and close are empty, while queries and
 * getDatabase return null, so callers must check a cursor or database for null before using it.
 */
package com.zallarix.ccplayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Placeholder used while no account is logged in; every operation does nothing.
 */
class NullDatabaseOperations implements DatabaseOperations {

    @Override
    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy, String limit) {
        // Callers get null, not an empty cursor; DatabaseManager.closeCursor accepts a null
        // cursor.
        return null;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return null;
    }

    @Override
    public void execSQL(String sql) {
    }

    @Override
    public void insert(String tableName, ContentValues values) {
    }

    @Override
    public void update(String tableName, ContentValues values, String whereClause) {
    }

    @Override
    public void delete(String tableName, String whereClause) {
    }

    @Override
    public Cursor rawQuery(String sql) {
        return null;
    }

    @Override
    public void replace(String tableName, ContentValues values) {
    }

    @Override
    public void close() {
    }
}
