/*
 * Defines the groupnote table for group notices and only offers a way to create it: the static
 * block builds the CREATE statement once from six columns, with noteid declared UNIQUE, and
 * createTable runs that statement on the database passed in.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.TableSqlBuilder;

import java.util.ArrayList;

// 群公告
public class GroupNoteDao {
    /**
     * 群公告表创建语句
     */
    private static final String createSql;

    /**
     * 表的列定义集合
     */
    private static ArrayList<ColumnDef> columns;

    static {
        columns = new ArrayList<ColumnDef>();
        columns.add(new ColumnDef("noteid", "Integer", "UNIQUE"));
        columns.add(new ColumnDef("updatetime", "text", null));
        columns.add(new ColumnDef("notice", "text", null));
        columns.add(new ColumnDef("uid", "Integer", null));
        columns.add(new ColumnDef("gid", "Integer", null));
        columns.add(new ColumnDef("other", "text", null));

        // Built once at class load; createTable reuses it unchanged on every call.
        createSql = TableSqlBuilder.buildCreateTableFromList("groupnote", columns);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createSql);
    }
}
