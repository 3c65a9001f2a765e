/*
 * Creates the recommendfriend table with a unique url text column and a data text column. The SQL
 * is built once from the parallel name, type and constraint arrays.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.TableSqlBuilder;

public class RecommendFriendDao {

    private static final String[] columns={"url", "data"};
    private static final String[] textTypes={"text", "text"};
    private static final String[] uniqueConstraints={"unique", null};

    private static final String createTableSql= TableSqlBuilder.buildCreateTable(
            "recommendfriend", columns, textTypes, uniqueConstraints);

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }
}
