/*
 * Caches posts per gid in the tiezicache table. Each row has a local _id, a tid and a state code
 * from Post.Status. save deletes earlier rows with the same positive tid, inserts the new row and
 * returns its new _id. saveAll then trims the gid to its 100 newest rows by time. updateState
 * moves a row between states and sets publish to 1 when a SENSITIVE row becomes POSTED.
 * queryPublishedTids reads that flag together with clear 0. The writers are static synchronized
 * and share the class lock; the public queries take no lock.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.database.TableSqlBuilder;
import com.zallarix.ccplayer.servicemodules.community.models.Post.Status;
import com.zallarix.ccplayer.servicemodules.community.models.TieziCache;

import java.util.ArrayList;
import java.util.List;

public class TieziCacheDao {
    private static final String createTableSql;

    private static ArrayList<ColumnDef> tieziCacheColumns = new ArrayList<>();

    static {
        // tid is not unique. save deletes an older row with the same tid only when tid is above 0,
        // so rows with tid 0 or below can repeat.
        tieziCacheColumns.add(new ColumnDef("tid", "Integer", null));
        tieziCacheColumns.add(new ColumnDef("gid", "Integer", "not null"));
        tieziCacheColumns.add(new ColumnDef("content", "text", null));
        tieziCacheColumns.add(new ColumnDef("state", "Integer", null));//Post.Status
        // Inserted as 0; only updateState sets it to 1.
        tieziCacheColumns.add(new ColumnDef("publish", "Integer", null));//1: sensitive post that was posted later
        // Inserted as 0 and changed by updateClear; queryPublishedTids returns only rows where it
        // is still 0.
        tieziCacheColumns.add(new ColumnDef("clear", "Integer", null));
        tieziCacheColumns.add(new ColumnDef("time", "Long", null));
        tieziCacheColumns.add(new ColumnDef("other", "text", null));

        createTableSql = TableSqlBuilder.buildCreateTableFromList(
                "tiezicache", tieziCacheColumns);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    public static synchronized void deleteByTid(int tid){
        String whereClause = "tid=" + tid;
        DatabaseManager.getHelper().delete("tiezicache",whereClause);
    }

    public static synchronized void deleteById(int _id){
        String whereClause = "_id" + " = " + _id;
        DatabaseManager.getHelper().delete("tiezicache", whereClause);
    }

    /**
     * state must not be null, since getCode is called on it. The SENSITIVE check has to run before
     * the update, because afterwards the row is POSTED and no longer matches. For example, row 7
     * in SENSITIVE with updateState(7, POSTED, 555) gets publish 1 and tid 555, while a FAILED row
     * only gets its state and tid changed.
     */
    public static synchronized void updateState(int _id, Status state, int tid){
        String sql = "update tiezicache set state = " + state.getCode() + " , tid = " + tid + " where _id  = " + _id;
        if (state == Status.POSTED) {
            TieziCache tieziCache = querySensitiveById(_id);
            if (tieziCache != null) {
                sql = "update tiezicache set state = " + state.getCode() + " , publish = 1 , tid = " + tid + " where _id  = " + _id;
            }
        }
        DatabaseManager.getHelper().execSQL(sql);
    }

    public static synchronized void updateClear(int _id , int clear){
        String sql = "update tiezicache set clear = " + clear + " where _id  = " + _id;
        DatabaseManager.getHelper().execSQL(sql);
    }

    public static synchronized void saveAll(ArrayList<TieziCache> tieziCaches, int gid) {
        for (TieziCache tieziCache : tieziCaches) {
            save(tieziCache);
        }
        // Trims only the gid passed in, whatever gids the saved items carry.
        trimToLimit(gid);
    }

    public static synchronized int save(TieziCache tieziCache) {
        int _id = -1;
        // Removes every earlier row with this tid, so a re-saved post replaces its old copy under
        // a new _id.
        if (tieziCache.tid > 0 && existsTid(tieziCache.tid)) {
            deleteByTid(tieziCache.tid);//避免重复存
        }
        DatabaseManager.getHelper().insert("tiezicache", toContentValues(tieziCache));

        // last_insert_rowid() is per connection, and this select returns it once for every row in
        // the table; the first row is used. If nothing can be read, -1 is returned.
        Cursor c = DatabaseManager.getHelper().rawQuery("select last_insert_rowid() from tiezicache");
        if (c != null && c.moveToNext()){
            _id = c.getInt(0);
            DatabaseManager.closeCursor(c);
        }
        return _id;
    }

    public static List<Integer> queryPublishedTids(int gid){
        List<Integer> result = new ArrayList<>();
        // Despite the name, the list holds each row's local _id, taken from column 0 by
        // cursorToTieziCache, newest first.
        String sql = "select * from tiezicache where gid = " + gid + " and state = " + Status.POSTED.getCode() +" and publish = 1"
                + " and clear = 0" + " order by time desc";
        Cursor c = DatabaseManager.getHelper().rawQuery(sql);
        if (c != null) {
            while (c.moveToNext()) {
                result.add(cursorToTieziCache(c).id);
            }
            DatabaseManager.closeCursor(c);
        }
        return result;
    }

    public static ArrayList<TieziCache> queryFailedOrSensitive(int gid){
        ArrayList<TieziCache> result = new ArrayList<>();
        // Both FAILED and SENSITIVE rows of the gid are returned, newest first.
        String sql = "select * from tiezicache where gid = " + gid + " and (state = " + Status.FAILED.getCode() +" or state = " + Status.SENSITIVE.getCode() + " ) "
                + " order by time desc";
        Cursor c = DatabaseManager.getHelper().rawQuery(sql);
        if (c != null) {
            while (c.moveToNext()) {
                result.add(cursorToTieziCache(c));
            }
            DatabaseManager.closeCursor(c);
        }
        return result;
    }

    public static TieziCache queryDraft(int gid){
        TieziCache tieziCache = null;
        // With limit 1 and no ordering, SQLite may return any DRAFT row of the gid. The result is
        // null when there is none.
        String sql = "select * from tiezicache where gid = " + gid + " and state == " + Status.DRAFT.getCode()
                + " limit 1";
        Cursor c = DatabaseManager.getHelper().rawQuery(sql);
        if (c != null) {
            while (c.moveToNext()) {
                tieziCache = cursorToTieziCache(c);
            }
            DatabaseManager.closeCursor(c);
        }
        return tieziCache;
    }

    public static TieziCache querySensitiveById(int _id){
        TieziCache tieziCache = null;
        // Non-null only if the row exists and its state is SENSITIVE; updateState relies on this
        // check.
        String sql = "select * from tiezicache where _id = " + _id + " and state == " + Status.SENSITIVE.getCode();
        Cursor c = DatabaseManager.getHelper().rawQuery(sql);
        if (c != null) {
            while (c.moveToNext()) {
                tieziCache = cursorToTieziCache(c);
            }
            DatabaseManager.closeCursor(c);
        }
        return tieziCache;
    }
    public static TieziCache queryById(int _id){
        TieziCache tieziCache = null;
        String sql = "select * from tiezicache where _id = " + _id;
        Cursor c = DatabaseManager.getHelper().rawQuery(sql);
        if (c != null) {
            while (c.moveToNext()) {
                tieziCache = cursorToTieziCache(c);
            }
            DatabaseManager.closeCursor(c);
        }
        return tieziCache;
    }

    public static TieziCache queryByTid(int tid){
        TieziCache tieziCache = null;
        // If several rows share this tid, the loop keeps the last one read. The result is null
        // when none match.
        String sql = "select * from tiezicache where tid = " + tid;
        Cursor c = DatabaseManager.getHelper().rawQuery(sql);
        if (c != null) {
            while (c.moveToNext()) {
                tieziCache = cursorToTieziCache(c);
            }
            DatabaseManager.closeCursor(c);
        }
        return tieziCache;
    }

    private static TieziCache cursorToTieziCache(Cursor cursor) {
        TieziCache tieziCache = new TieziCache();
        // id is read by position, so every query feeding this method must select * with the row id
        // as the first column. publish and clear are not read back.
        tieziCache.id = cursor.getInt(0);
        tieziCache.tid = cursor.getInt(cursor.getColumnIndex("tid"));
        tieziCache.gid = cursor.getInt(cursor.getColumnIndex("gid"));
        tieziCache.content = cursor.getString(cursor.getColumnIndex("content"));
        tieziCache.state = cursor.getInt(cursor.getColumnIndex("state"));
        tieziCache.time = cursor.getLong(cursor.getColumnIndex("time"));
        tieziCache.other = cursor.getString(cursor.getColumnIndex("other"));
        return tieziCache;
    }

    private static ContentValues toContentValues(TieziCache tieziCache) {
        ContentValues cv = new ContentValues();
        cv.put("tid", tieziCache.tid);
        cv.put("gid", tieziCache.gid);
        cv.put("content", tieziCache.content);
        cv.put("state", tieziCache.state);
        // Saving again resets publish and clear to 0.
        cv.put("publish", 0);
        cv.put("clear", 0);
        cv.put("time", tieziCache.time);
        cv.put("other", tieziCache.other);
        return cv;
    }

    private static synchronized boolean existsTid(int tid) {
        String sql = "select tid from tiezicache where tid = " + tid;
        Cursor c = DatabaseManager.getHelper().rawQuery(sql);
        if (c != null && c.moveToNext()) {
            DatabaseManager.closeCursor(c);
            return true;
        } else {
            DatabaseManager.closeCursor(c);
        }
        return false;
    }

    /**
     * Keeps at most 100 rows per gid by deleting the oldest by time. For example, 130 rows give a
     * delCount of 30. Rows with equal time are removed in no set order.
     */
    private static synchronized void trimToLimit(int gid) {
        int recordCount = 0;
        String sql = "select count(*) from tiezicache where gid = " + gid;
        Cursor c = DatabaseManager.getHelper().rawQuery(sql);
        if (c != null && c.moveToNext()) {
            recordCount = c.getInt(0);
        }
        DatabaseManager.closeCursor(c);

        int limit = 100;
        if(recordCount > limit) {
            int delCount = recordCount - limit;
            // oldest records of this gid go first
            String deleteSql = "delete from tiezicache where _id in (select _id from tiezicache where gid = " + gid
                    + " order by time asc limit " + delCount + ")";
            DatabaseManager.getHelper().execSQL(deleteSql);
        }
    }
}
