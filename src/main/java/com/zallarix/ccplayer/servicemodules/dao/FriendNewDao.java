/*
 * Caches friend requests in the friend_new table, one row per uid, and serves them back keyed by
 * uid. insert writes a full row through the helper's replace. The other writes are hand-built
 * DELETE statements and UPDATE statements that set result, read, read_detail, nick and icon for
 * one uid, or read for all rows. Every write method is synchronized on the class, so writes from
 * different threads run one at a time; getAll is not synchronized.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew;
import com.zallarix.util.AppLogger;

import java.util.ArrayList;

/**
 * 缓存向我申请的好友断
 *
 * @ClassName: FriendNewDao
 * @Package com.zallarix.ccplayer.servicemodules.dao
 *
 */
public class FriendNewDao {

    private static final ArrayList<ColumnDef> columnDefs = new ArrayList<ColumnDef>();
    static {
        columnDefs.add(new ColumnDef("type", "Integer", null));
        // uid is declared as text but written and read as an int. SQLite's text affinity stores
        // 123 as '123', and getInt converts it back.
        columnDefs.add(new ColumnDef("uid", "text", "UNIQUE"));
        columnDefs.add(new ColumnDef("nick", "text", null));
        columnDefs.add(new ColumnDef("iconfile", "text", null));
        columnDefs.add(new ColumnDef("info", "text", null));
        columnDefs.add(new ColumnDef("other", "text", null));
        columnDefs.add(new ColumnDef("result", "Integer", null));
        columnDefs.add(new ColumnDef("read", "Integer", null));
        columnDefs.add(new ColumnDef("read_detail", "Integer", null));
        columnDefs.add(new ColumnDef("owner", "Integer", null));
        columnDefs.add(new ColumnDef("updatetime", "Integer", null));
        columnDefs.add(new ColumnDef("vip", "Integer", null));
    }
    private static final String createTableSql = TableSqlBuilder.buildCreateTableFromList("friend_new", columnDefs);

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
        friendNew.owner = c.getInt(c.getColumnIndex("owner"));
        friendNew.vip = c.getInt(c.getColumnIndex("vip"));
        return friendNew;
    }

    /**
     * Returns rows newest first by updatetime. getAll's SparseArray then orders entries by
     * ascending uid, so this order does not survive into the returned map's iteration.
     */
    private static Cursor queryAll() {
        Cursor cursor = DatabaseManager.getHelper().query("friend_new", null, null, null, null, null, "updatetime DESC ",
                null);
        return cursor;
    }

    public static synchronized void deleteAll() {
        DatabaseManager.getHelper().delete("friend_new", null);
    }
    
    public static synchronized void deleteByUid(int uid) {
    	// uid is an int, so plain concatenation gives, for example, uid=123. Compared against the
    	// text-affinity uid column, SQLite turns the numeric literal into the text '123' and the
    	// row matches.
    	String sql = "uid=" + uid;
    	DatabaseManager.getHelper().delete("friend_new" , sql);
    }

    public static synchronized void updateResult(int uid, FriendNew.ResultType relation) {
        // For uid 123 and a relation whose getValue is 2, this builds update friend_new set
        // result=2 where uid = 123. The log line is built only when debug logging is on.
        String sql = "update friend_new set result=" + relation.getValue() + " where uid = " + uid;
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("更新接收", "cmd=" + sql);
        }
        DatabaseManager.getHelper().execSQL(sql);
    }

    public static synchronized void updateResultAndRead(int uid, FriendNew.ResultType result, FriendNew.ResultType read) {
        String sql = "update friend_new set result=" + result.getValue() + ", read=" + read.getValue()
                + " where uid = " + uid;
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("更新接收", "cmd=" + sql);
        }
        DatabaseManager.getHelper().execSQL(sql);
    }

    /**
     * String.valueOf turns a null nickname or icon into the four-letter text null, which is stored
     * as that string rather than as SQL NULL.
     */
    public static synchronized void updateNickAndIcon(int uid, String nickname, String iconfile) {
        // values are quoted and escaped so that quotes in them cannot break the statement
        String sql = "update friend_new set nick= " + DatabaseUtils.sqlEscapeString(String.valueOf(nickname))
                + " , iconfile = " + DatabaseUtils.sqlEscapeString(String.valueOf(iconfile)) + " where uid = "
                + uid;
        DatabaseManager.getHelper().execSQL(sql);
    }

    /**
     * 获取所有FriendNew，按uid索引
     */
    public static SparseArray<FriendNew> getAll() {
        Cursor c = queryAll();
        SparseArray<FriendNew> map = new SparseArray<FriendNew>();

        if (c != null) {
            while (c.moveToNext()) {
                FriendNew e = fromCursor(c);
                // A later row with the same uid would overwrite an earlier entry, but the UNIQUE
                // constraint on uid keeps one row per uid.
                map.put(e.uid, e);
            }

            DatabaseManager.closeCursor(c);
        }

        return map;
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
        cv.put("owner", friendNew.owner);
        cv.put("vip", friendNew.vip);

        return cv;
    }

    public synchronized static void insert(FriendNew task) {
        // Sends all eleven fields set in toContentValues through the helper's replace; uid is the
        // table's only declared unique column.
        DatabaseManager.getHelper().replace("friend_new", toContentValues(task));
    }

    public synchronized static void markAllRead(FriendNew.ResultType read) {
        // Has no WHERE clause, so it sets read on every row in the table.
        String sql = " update friend_new set read=" + read.getValue();
        DatabaseManager.getHelper().execSQL(sql);
    }

    public synchronized static void updateReadDetail(int uid, FriendNew.ResultType read_detail) {
        // Touches only read_detail for the given uid and leaves read and result unchanged, unlike
        // updateResultAndRead.
        String sql = " update friend_new set read_detail=" + read_detail.getValue() + " where uid = " + uid;
        DatabaseManager.getHelper().execSQL(sql);
    }

}
