/*
 * Keeps the account's friend groups in the SQLite table "friendgroup", one row per gid.
 * createTable builds the table from the column list. getAll reads every row into a SparseArray
 * keyed by gid, and getGroupMap and getAllIds both build on it. saveAll replaces the stored set
 * with whatever the server sent.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;
import com.zallarix.ccplayer.servicemodules.session.models.DbFriendGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's friend groups, keyed by gid.
 */
public class FriendGroupDao {

    private static final String TABLE_NAME = "friendgroup";
    private static final ArrayList<ColumnDef> columns = new ArrayList<>();

    static {
        // Because gid is UNIQUE, a replace with an existing gid overwrites that row instead of
        // adding a second one.
        columns.add(new ColumnDef("gid", "Integer", "UNIQUE"));
        columns.add(new ColumnDef("name", "text"));
        columns.add(new ColumnDef("type", "Integer"));
    }

    private static final String createSql = TableSqlBuilder.buildCreateTableFromList(TABLE_NAME, columns);

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    /**
     * All groups by gid; empty when none are stored or no database is open.
     */
    public static SparseArray<DbFriendGroup> getAll() {
        SparseArray<DbFriendGroup> groups = new SparseArray<>();
        // The query has no filter, so every row is read. SparseArray keeps its keys sorted as
        // well, so getAllIds returns the ids in ascending order.
        Cursor cursor = DatabaseManager.getHelper().query(TABLE_NAME, null, null, null, null, null, "gid asc", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DbFriendGroup group = new DbFriendGroup(cursor.getInt(cursor.getColumnIndex("gid")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getInt(cursor.getColumnIndex("type")));
                groups.put(group.gid, group);
            }
            // The cursor is only closed when the query returned one, and only after every row has
            // been read.
            DatabaseManager.closeCursor(cursor);
        }
        return groups;
    }

    public static SparseArray<DbFriendGroup> getGroupMap() {
        return getAll();
    }

    public static List<Integer> getAllIds() {
        SparseArray<DbFriendGroup> groups = getAll();
        List<Integer> ids = new ArrayList<>(groups.size());
        for (int i = 0; i < groups.size(); i++) {
            ids.add(groups.keyAt(i));
        }
        return ids;
    }

    /**
     * The server sends the whole list: it replaces the stored one in one transaction. A null list
     * changes nothing.
     */
    public static void saveAll(List<DbFriendGroup> groups) {
        SQLiteDatabase db = DatabaseManager.getHelper().getDatabase();
        if (groups == null || db == null) {
            return;
        }
        // The delete and the re-inserts run in one transaction. Because of the UNIQUE gid,
        // duplicate gids in the input keep only the last one, so [(1,"A"), (1,"B")] stores just 1
        // "B". An empty list leaves the table empty.
        DatabaseManager.inTransaction(db, () -> {
            DatabaseManager.getHelper().delete(TABLE_NAME, null);
            for (DbFriendGroup group : groups) {
                ContentValues values = new ContentValues();
                values.put("gid", group.gid);
                values.put("name", group.name);
                values.put("type", group.type);
                DatabaseManager.getHelper().replace(TABLE_NAME, values);
            }
        });
    }
}
