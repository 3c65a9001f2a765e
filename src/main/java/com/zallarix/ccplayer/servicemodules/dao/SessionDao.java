package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;
import com.zallarix.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The session list: one row per chat (rid), with its last message, unread count and flags.
 * deletetime is when the chat was last cleared; a session shows again only with a newer message,
 * and its history loads from that time on.
 */
public class SessionDao {

    private static final String TABLE_NAME = "session";
    private static final ArrayList<ColumnDef> columns = new ArrayList<>();

    static {
        columns.add(new ColumnDef("rid", "Integer", "UNIQUE"));
        columns.add(new ColumnDef("stype", "Integer"));
        columns.add(new ColumnDef("sender", "Integer"));
        columns.add(new ColumnDef("msgid", "Integer"));
        columns.add(new ColumnDef("serverid", "Integer"));
        columns.add(new ColumnDef("content", "text"));
        columns.add(new ColumnDef("msgtype", "Integer"));
        columns.add(new ColumnDef("state", "Integer"));
        columns.add(new ColumnDef("isdraft", "Integer"));
        columns.add(new ColumnDef("offline", "Integer"));
        columns.add(new ColumnDef("isread", "Integer"));
        columns.add(new ColumnDef("newsttime", "Long"));
        columns.add(new ColumnDef("lastunreadtime", "Long"));
        columns.add(new ColumnDef("unread", "Integer", "default 0"));
        columns.add(new ColumnDef("top", "Integer", "default 0"));
        columns.add(new ColumnDef("idx", "Integer", "default 0"));
        columns.add(new ColumnDef("disturb", "Integer", "default 0"));
        columns.add(new ColumnDef("gidanduids", "text"));
        columns.add(new ColumnDef("deletetime", "Long", "default 0"));
    }

    private static final String createSql = TableSqlBuilder.buildCreateTableFromList(TABLE_NAME, columns);

    private static final String VISIBLE = "(deletetime = 0 or newsttime > deletetime)";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    private static SQLiteDatabase db() {
        return DatabaseManager.getHelper().getDatabase();
    }

    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    private static ContentValues toContentValues(WhisperPos pos) {
        ContentValues values = new ContentValues();
        values.put("rid", pos.rId);
        values.put("stype", pos.sType);
        values.put("sender", pos.sender);
        values.put("msgid", pos.id);
        values.put("serverid", pos.serverId);
        values.put("content", pos.getContent());
        values.put("msgtype", pos.msgType);
        values.put("state", pos.state);
        values.put("isdraft", pos.isDraft);
        values.put("offline", pos.offline);
        values.put("isread", pos.isRead);
        values.put("newsttime", pos.newstTime);
        values.put("lastunreadtime", pos.lastUnreadtime);
        values.put("unread", pos.unread);
        values.put("top", pos.top);
        values.put("idx", pos.index);
        values.put("disturb", pos.disturb);
        values.put("gidanduids", pos.gidAndUids);
        return values;
    }

    private static WhisperPos readPos(Cursor c) {
        WhisperPos pos = new WhisperPos();
        pos.rId = c.getInt(c.getColumnIndex("rid"));
        pos.sType = c.getInt(c.getColumnIndex("stype"));
        pos.sender = c.getInt(c.getColumnIndex("sender"));
        pos.id = c.getInt(c.getColumnIndex("msgid"));
        pos.serverId = c.getInt(c.getColumnIndex("serverid"));
        pos.setContent(c.getString(c.getColumnIndex("content")));
        pos.msgType = c.getInt(c.getColumnIndex("msgtype"));
        pos.state = c.getInt(c.getColumnIndex("state"));
        pos.isDraft = c.getInt(c.getColumnIndex("isdraft"));
        pos.offline = c.getInt(c.getColumnIndex("offline"));
        pos.isRead = c.getInt(c.getColumnIndex("isread"));
        pos.newstTime = c.getLong(c.getColumnIndex("newsttime"));
        pos.lastUnreadtime = c.getLong(c.getColumnIndex("lastunreadtime"));
        pos.unread = c.getInt(c.getColumnIndex("unread"));
        pos.top = c.getInt(c.getColumnIndex("top"));
        pos.index = c.getInt(c.getColumnIndex("idx"));
        pos.disturb = c.getInt(c.getColumnIndex("disturb"));
        pos.gidAndUids = c.getString(c.getColumnIndex("gidanduids"));
        return pos;
    }

    /**
     * Writes the session, keeping the row's clear time; a new rid gets a row.
     */
    public static synchronized void saveWhisperPos(WhisperPos pos) {
        SQLiteDatabase db = db();
        if (db == null || pos == null) {
            return;
        }
        ContentValues values = toContentValues(pos);
        if (db.update(TABLE_NAME, values, "rid = ?", args(pos.rId)) == 0) {
            db.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * The sessions to list, in the list's order: topped ones by index (highest first), then the
     * others by their last message (newest first). Cleared sessions without a newer message are
     * left out.
     */
    public static synchronized List<WhisperPos> getAllWhisperPoses() {
        List<WhisperPos> poses = new ArrayList<>();
        SQLiteDatabase db = db();
        if (db == null) {
            return poses;
        }
        Cursor cursor = db.query(TABLE_NAME, null, VISIBLE, null, null, null,
                "(top > 0) desc, (case when top > 0 then idx else 0 end) desc, newsttime desc");
        while (cursor.moveToNext()) {
            poses.add(readPos(cursor));
        }
        DatabaseManager.closeCursor(cursor);
        return poses;
    }

    /**
     * Saves the top and disturb flags of these sessions in one transaction.
     */
    public static void updatePosList(List<WhisperPos> poses) {
        SQLiteDatabase db = db();
        if (db == null || poses == null || poses.isEmpty()) {
            return;
        }
        DatabaseManager.inTransaction(db, () -> {
            for (WhisperPos pos : poses) {
                ContentValues values = new ContentValues();
                values.put("top", pos.top);
                values.put("disturb", pos.disturb);
                db.update(TABLE_NAME, values, "rid = ?", args(pos.rId));
            }
        });
    }

    /**
     * Saves the sessions collected while offline messages came in, in one transaction.
     */
    public static void updatePosMap(SparseArray<WhisperPos> poses) {
        SQLiteDatabase db = db();
        if (db == null || poses == null || poses.size() == 0) {
            return;
        }
        DatabaseManager.inTransaction(db, () -> {
            for (int i = 0; i < poses.size(); i++) {
                saveWhisperPos(poses.valueAt(i));
            }
        });
    }

    private static void updateInt(int rId, String column, int value) {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(column, value);
        db.update(TABLE_NAME, values, "rid = ?", args(rId));
    }

    private static long queryLong(String sql, String[] selectionArgs) {
        SQLiteDatabase db = db();
        if (db == null) {
            return 0;
        }
        long value = 0;
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            value = cursor.getLong(0);
        }
        DatabaseManager.closeCursor(cursor);
        return value;
    }

    public static void updateTopAndIndex(int rId, int top, int index) {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("top", top);
        values.put("idx", index);
        db.update(TABLE_NAME, values, "rid = ?", args(rId));
    }

    public static void updateDisturb(int rId, int disturb) {
        updateInt(rId, "disturb", disturb);
    }

    /**
     * A group's chat switch is its session's disturb flag.
     */
    public static void updateGroupChat(int gid, int chat) {
        updateInt(gid, "disturb", chat);
    }

    public static int getDisturb(int rId) {
        return (int) queryLong("select disturb from " + TABLE_NAME + " where rid = ?", args(rId));
    }

    public static void updateSessionState(int rId, int state) {
        updateInt(rId, "state", state);
    }

    public static void updateUnreadCount(int rId, int count) {
        updateInt(rId, "unread", count);
    }

    public static int getUnreadCount(int rId) {
        return (int) queryLong("select unread from " + TABLE_NAME + " where rid = ?", args(rId));
    }

    /**
     * Opening a chat reads it: no unread messages left.
     */
    public static void markSessionRead(int rId) {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        values.put("isread", 1);
        db.update(TABLE_NAME, values, "rid = ?", args(rId));
    }

    /**
     * Unread messages over the listed sessions that are not muted (the badge count).
     */
    public static int getUnreadMessageCount() {
        return (int) queryLong("select sum(unread) from " + TABLE_NAME + " where disturb != 1 and " + VISIBLE, null);
    }

    public static int getUnReadMessageNum() {
        return getUnreadMessageCount();
    }

    /**
     * The unread messages of a chat: the page its screen opens on.
     */
    public static int getWhisperCount(int rId) {
        return getUnreadCount(rId);
    }

    /**
     * The server time of the oldest message the server still holds for this chat (0: none).
     */
    public static int getHistoryCount(int rId) {
        return AppSettings.getOldestServerTime(rId);
    }

    /**
     * When the chat was last cleared (0: never): its history loads from this time on.
     */
    public static long getDeleteTime(int rId) {
        return queryLong("select deletetime from " + TABLE_NAME + " where rid = ?", args(rId));
    }

    public static long getLatestTime(int rId) {
        return getDeleteTime(rId);
    }

    /**
     * Clears a chat: it leaves the list until a newer message comes, and its older messages stay
     * hidden.
     */
    public static synchronized void clearSession(int rId) {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        long now = TimeUtil.getServerSeconds();
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        values.put("content", "");
        values.put("deletetime", Math.max(now, getLatestNewstTime(rId)));
        if (db.update(TABLE_NAME, values, "rid = ?", args(rId)) == 0) {
            values.put("rid", rId);
            values.put("newsttime", 0);
            db.insert(TABLE_NAME, null, values);
        }
    }

    private static long getLatestNewstTime(int rId) {
        return queryLong("select newsttime from " + TABLE_NAME + " where rid = ?", args(rId));
    }

    public static void deleteSession(int rId, int sType) {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        db.delete(TABLE_NAME, "rid = ? and stype = ?", args(rId, sType));
    }
}
