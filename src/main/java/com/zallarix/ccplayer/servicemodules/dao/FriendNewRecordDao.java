/*
 * Keeps a history of friend-request lines in friend_new_receord, where one uid may have many rows,
 * and turns the latest rows for a uid into display strings. insert adds rows through the helper's
 * replace, and deleteByUid and deleteAll remove them. getRecentLines reads at most ten rows
 * through queryByUid and fromCursor.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew;

import java.util.ArrayList;

public class FriendNewRecordDao {

    private static final ArrayList<ColumnDef> columnDefs = new ArrayList<>();
    static {
        columnDefs.add(new ColumnDef("type", "Integer", null));
        // Unlike friend_new, uid has no UNIQUE constraint here, so rows for the same uid
        // accumulate instead of colliding.
        columnDefs.add(new ColumnDef("uid", "text", null));
        columnDefs.add(new ColumnDef("nick", "text", null));
        columnDefs.add(new ColumnDef("iconfile", "text", null));
        columnDefs.add(new ColumnDef("info", "text", null));
        columnDefs.add(new ColumnDef("other", "text", null));
        columnDefs.add(new ColumnDef("result", "Integer", null));
        columnDefs.add(new ColumnDef("read", "Integer", null));
        columnDefs.add(new ColumnDef("read_detail", "Integer", null));
        columnDefs.add(new ColumnDef("updatetime", "Integer", null));

    }
    private static final String createTableSql = TableSqlBuilder.buildCreateTableFromList("friend_new_receord", columnDefs);

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    private static FriendNew fromCursor(Cursor c) {
        FriendNew friendNew = new FriendNew();

        friendNew.type = c.getInt(c.getColumnIndex("type"));
        friendNew.uid = c.getInt(c.getColumnIndex("uid"));
        friendNew.nick = c.getString(c.getColumnIndex("nick"));
        friendNew.iconfile = c.getString(c.getColumnIndex("iconfile"));
        friendNew.info = c.getString(c.getColumnIndex("info"));

        friendNew.result = c.getInt(c.getColumnIndex("result"));
        friendNew.read = c.getInt(c.getColumnIndex("read"));

        friendNew.read_detail = c.getInt(c.getColumnIndex("read_detail"));
        friendNew.updateTime = c.getInt(c.getColumnIndex("updatetime"));

        return friendNew;
    }

    private static Cursor queryByUid(int uid) {
        // The uid is bound as a string argument, which matches the text-declared uid column.
        String sql = "uid = ? ";
        String[] arg = new String[]{String.valueOf(uid)};
        // The limit rides inside the order-by text, so the query yields at most the ten rows with
        // the highest _id for this uid, newest first.
        Cursor cursor = DatabaseManager.getHelper().query("friend_new_receord", null, sql, arg, null, null,
                "_id DESC limit 10 ", null);
        return cursor;
    }

    public static synchronized void deleteAll() {
        DatabaseManager.getHelper().delete("friend_new_receord", null);
    }

    
    public static synchronized void deleteByUid(int uid) {
    	// Removes every history row for the uid, not just the most recent ten.
    	String sql = "uid=" + uid;
    	DatabaseManager.getHelper().delete("friend_new_receord" , sql);
    }
    private static ContentValues toContentValues(FriendNew friendNew) {
        ContentValues cv = new ContentValues();
        cv.put("type", friendNew.type);
        cv.put("uid", friendNew.uid);
        cv.put("nick", friendNew.nick);
        cv.put("iconfile", friendNew.iconfile);
        cv.put("info", friendNew.info);
        cv.put("result", friendNew.result);
        cv.put("read", friendNew.read);
        cv.put("read_detail", friendNew.read_detail);
        cv.put("updatetime", friendNew.updateTime);

        return cv;
    }

    public synchronized static void insert(FriendNew task) {
        DatabaseManager.getHelper().replace("friend_new_receord", toContentValues(task));
    }

    public static ArrayList<String> getRecentLines(int uid) {
        Cursor c = queryByUid(uid);
        ArrayList<String> map = new ArrayList<String>();

        if (c != null) {
            while (c.moveToNext()) {
                FriendNew e = fromCursor(c);
                // Inserting at the front reverses the newest-first cursor order. Rows with _id 9,
                // 7 and 5 come out as lines for 5, 7 and 9, each formatted as nick：info with a
                // full-width colon.
                map.add(0, String.format("%s：%s", e.nick, e.info));// 倒着输出
            }

            DatabaseManager.closeCursor(c);
        }

        return map;

    }
}
