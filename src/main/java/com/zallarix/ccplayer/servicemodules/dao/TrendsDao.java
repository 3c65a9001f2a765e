/*
 * Caches feed posts in a table named game_hub_trends. The full post is kept as JSON in body, with
 * some fields copied into their own columns for filtering and sorting. Writes go through replace.
 * id and ckey are both unique, so a save with an existing key overwrites that row. Reads rebuild
 * each post from body with fromCursor. The list queries are ordered newest first by time, and
 * createTable must run before any of them.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.util.AppLogger;

import java.util.ArrayList;

public class TrendsDao {

    /**
     * The columns id, uid, time and hot_weight exist only so queries can filter and sort.
     * fromCursor does not read them back.
     */
    private static final ColumnDef[] columns = {
            new ColumnDef("id", "Integer", "unique"),
            new ColumnDef("body", "text", null),
            new ColumnDef("is_friend", "Integer", null),
            new ColumnDef("hot_weight", "Integer", null),
            new ColumnDef("state", "Integer", null),
            new ColumnDef("uid", "Integer", null),
            new ColumnDef("time", "Long", null),
            new ColumnDef("ckey", "text", "unique"),
            new ColumnDef("isplusv", "Integer", "default 0")
    };

    private static final String createSql = TableSql.buildCreateTable("game_hub_trends", columns);

    /**
     * Serializes the whole Trends object into body. The other columns hold copies of fields used
     * in WHERE and ORDER BY clauses.
     */
    public static ContentValues toContentValues(Trends t) {
        ContentValues cv = new ContentValues();
        cv.put("id", t.getId());
        cv.put("body", t.toJsonString());
        cv.put("is_friend", t.getIsFriend());
        cv.put("hot_weight", t.getHotWeight());
        cv.put("state", t.getSendStatus());
        cv.put("uid", t.getUid());
        cv.put("time", t.getTime());
        cv.put("ckey", t.getSendKey());
        cv.put("isplusv", t.getIsPlusV());
        return cv;
    }

    /**
     * Rebuilds the post from its JSON body, then sets the send key, send status and plus-v flag
     * from their columns. getColumnIndexOrThrow fails with IllegalArgumentException if ckey or
     * isplusv is missing from the cursor, for example with a projection that leaves them out.
     */
    public static Trends fromCursor(Cursor c) {
        String body = c.getString(c.getColumnIndex("body"));
        int state = c.getInt(c.getColumnIndex("state"));
        Trends t = new Trends(body);
        t.setSendKey(c.getString(c.getColumnIndexOrThrow("ckey")));
        t.setSendStatus(state);
        t.setIsPlusV(c.getInt(c.getColumnIndexOrThrow("isplusv")));
        return t;
    }

    /**
     * Keeps only posts with hot_weight above 0. In SQLite a negative limit means no upper bound.
     */
    public static ArrayList<Trends> getRecentHot(int limit) {
        ArrayList<Trends> list = new ArrayList<Trends>();
        String sql = "select * from game_hub_trends where hot_weight > 0 order by time desc limit " + limit;
        Cursor c = DatabaseManager.getHelper().rawQuery(sql);

        if (c != null) {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
            DatabaseManager.closeCursor(c);
        }
        return list;
    }

    /**
     * Returns null when no cursor comes back, and an empty list when nothing matches. If an
     * SQLiteException is thrown while reading, it is logged and the rows read so far are returned.
     */
    public static ArrayList<Trends> getByCkey(String ckey) {
        ArrayList<Trends> list = new ArrayList<Trends>();
        String sql = "select * from game_hub_trends where ckey = '"
                + String.valueOf(ckey).replace("'", "''") + "'";
        Cursor c = DatabaseManager.getHelper().rawQuery(sql);

        if (c == null) list=null;
        else
            try {
                while (c.moveToNext()) {
                    list.add(fromCursor(c));
                }
            } catch (SQLiteException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            } finally {
                DatabaseManager.closeCursor(c);
            }
        return list;
    }

    public static void createTable(final SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    /**
     * Saves every post in one transaction, so either all replaces commit or none do. Nothing is
     * saved when there is no database.
     */
    public static void saveAll(ArrayList<Trends> list) {
        if (DatabaseManager.getHelper().getDatabase() != null) {

            DatabaseManager.getHelper().getDatabase().beginTransaction();
            try {
                for (Trends t : list) {
                    saveTrends(t);
                }
                DatabaseManager.getHelper().getDatabase().setTransactionSuccessful();
            } finally {
                // An exception from endTransaction is only logged, so the caller never sees it.
                try {
                    DatabaseManager.getHelper().getDatabase().endTransaction();
                }
                catch (Exception e) {
                    if (AppLogger.isLogEnabled()) {
                        AppLogger.logWarnWithTrace("HomeActivity", e);
                    }

                }
            }
        }
    }

    /**
     * Returns null when no row has the id. Because id is unique, at most one row is read.
     */
    public static Trends getById(int id) {
        Trends ret = null;
        String sql = "select * from game_hub_trends where id = " + id;
        Cursor c = DatabaseManager.getHelper().rawQuery(sql);

        if (c != null) {
            if (c.moveToNext()) {
                ret = fromCursor(c);
            }
            DatabaseManager.closeCursor(c);
        }

        return ret;
    }

    public synchronized static void saveTrends(Trends topic) {
        DatabaseManager.getHelper().replace("game_hub_trends", toContentValues(topic));
    }

    public static void deleteById(int id) {
        String sql = "delete from game_hub_trends where id = " + id;
        DatabaseManager.getHelper().execSQL(sql);
    }

    public static ArrayList<Trends> getRecent(int limit) {
        ArrayList<Trends> list = new ArrayList<Trends>();
        String sql = "select * from game_hub_trends order by time desc limit " + limit;
        Cursor c = DatabaseManager.getHelper().rawQuery(sql);
        if (c != null) {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
            DatabaseManager.closeCursor(c);
        }
        return list;
    }

    /**
     * Returns every post by the user, newest first, with no limit.
     */
    public static ArrayList<Trends> getByUid(int uid) {
        ArrayList<Trends> list = new ArrayList<Trends>();
        String sql = "select * from game_hub_trends where uid = " + uid + " order by time desc";
        Cursor c = DatabaseManager.getHelper().rawQuery(sql);
        if (c != null) {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
            DatabaseManager.closeCursor(c);
        }
        return list;
    }
}
