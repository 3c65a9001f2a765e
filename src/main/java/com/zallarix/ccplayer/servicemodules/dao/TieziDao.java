/*
 * Creates the tiezi table with a unique tid, a gid and a json text column. The SQL is built once
 * when the class loads.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.TableSqlBuilder;

import java.util.ArrayList;

public class TieziDao {
    private static final String createTableSql;

    private static ArrayList<ColumnDef> tieziColumns = new ArrayList<>();

    static {
        // The unique constraint allows at most one row per tid.
        tieziColumns.add(new ColumnDef("tid", "Integer", "unique"));
        tieziColumns.add(new ColumnDef("gid", "Integer", null));
        tieziColumns.add(new ColumnDef("json", "text", null));

        createTableSql = TableSqlBuilder.buildCreateTableFromList(
                "tiezi", tieziColumns);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }
}
