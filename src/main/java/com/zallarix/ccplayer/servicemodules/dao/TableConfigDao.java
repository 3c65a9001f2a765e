/*
 * Stores text values under text keys in a table named table_config. saveValue writes a row through
 * replace, getValue reads one back through queryByKey, and deleteByKey removes one. Because key is
 * unique, each key holds at most one value. createTable must run first so that the table exists.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;

public class TableConfigDao {

    private static final String[] columns = {"key","value"};

    // 每个column的类型，index和columns对应
    private static final String[] columnTypes = {"text","text"};

    // 每个column的特殊约束，例如 primary key | not null 之类，没有则为null
    private static final String[] columnConstraints = {"unique",null};

    private static final String createSql = TableSqlBuilder.buildCreateTable("table_config",
            columns,columnTypes,columnConstraints);

    /**
     * queryByKey selects all columns, so this index counts positions in the full row as the table
     * lays them out.
     */
    private static String readValue(Cursor cursor) {
        // third column of the row
        return cursor.getString(2);
    }

    public static void createTable(final SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    /**
     * Doubles single quotes so that a key containing an apostrophe still matches as one literal. A
     * null key becomes the text "null".
     */
    public static void deleteByKey(String key) {
        StringBuilder where = new StringBuilder();
        where.append(columns[0]).append("='").append(String.valueOf(key).replace("'", "''")).append("'");
        DatabaseManager.getHelper().delete("table_config", where.toString());
    }

    public static synchronized void saveValue(String key , String value) {
        DatabaseManager.getHelper().replace("table_config", toContentValues(key,value));
    }

    private static ContentValues toContentValues(String key , String value) {
        ContentValues cv = new ContentValues();
        cv.put(columns[0], key);
        cv.put(columns[1], value);

        return cv;
    }

    /**
     * Returns the value of the first matching row, or null when nothing matches or no cursor is
     * returned. Both paths close the cursor.
     */
    public static String getValue(String key) {
        final Cursor cursor = queryByKey(key);
        if (cursor != null && cursor.moveToNext()) {
            final String value = readValue(cursor);
            DatabaseManager.closeCursor(cursor);
            return value;
        }
        DatabaseManager.closeCursor(cursor);
        return null;
    }

    private static Cursor queryByKey(String key) {
        StringBuilder where = new StringBuilder();
        where.append(columns[0]).append("='").append(String.valueOf(key).replace("'", "''")).append("'");
        return DatabaseManager.getHelper().query(
                "table_config", null, where.toString(), null, null, null, null, null);
    }
}
