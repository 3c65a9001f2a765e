/*
 * Stores push notifications in the push_news table and reads them back by groups of action codes.
 * save writes each notification with read set to 0. A CountPushNews is first expanded into its
 * newsList. An entry is skipped when an unread row with the same entityId already exists. Each
 * group is an SQL fragment that is appended right after the word "action" and shared by the count,
 * query, delete and markRead methods. Rows are built from PushNews and back again by
 * toContentValues and cursorToPushNews.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.push.CountPushNews;
import com.zallarix.ccplayer.push.PushNews;
import com.zallarix.util.AppLogger;

import java.util.ArrayList;

public class PushNewsDao {
    /**
     * No column has a unique constraint, so repeats of an entityId are kept out only by the
     * existsUnread check in save. A row whose entityId is already read does not block a new unread
     * copy.
     */
    private static final ColumnDef[] pushNewsColumns = {
            new ColumnDef("entityId", "Integer", null),     //唯一标识
            new ColumnDef("action", "Integer", null),       //通知类型
            new ColumnDef("badge", "Integer", null),        //未读条数
            new ColumnDef("alert", "text", null),           //通知描述
            new ColumnDef("sound", "text", null),           //额外数据
            new ColumnDef("fromUid", "Integer", null),      //发来推送来用户的uid
            new ColumnDef("read", "Integer", null)          //0未读；1已读；
    };

    /**
     * Built once when the class loads. TableSql puts "_id integer primary key autoincrement"
     * before these columns, and queryUnread orders by that _id.
     */
    private static final String createTableSql = TableSql.buildCreateTable(
            "push_news", pushNewsColumns);

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    public static void save(PushNews pushNews){
        if (pushNews instanceof CountPushNews){
            // Only the items in newsList are stored, each checked on its own; the CountPushNews
            // wrapper itself gets no row.
            for (PushNews item : ((CountPushNews)pushNews).newsList){
                if (!existsUnread(item.entityId)){
                    DatabaseManager.getHelper().replace("push_news", toContentValues(item));
                }
            }
        } else {
            if (!existsUnread(pushNews.entityId)){
                DatabaseManager.getHelper().replace("push_news", toContentValues(pushNews));
            }
        }
    }

    /**
     * True when at least one unread row has this entityId. A null cursor counts as not found.
     */
    private static Boolean existsUnread(int entityId){
        Boolean isExist = false;
        String sql = "select entityId from push_news where entityId =" + entityId + " and read = 0";
        Cursor c = DatabaseManager.getHelper().rawQuery(sql);
        if (c != null && c.getCount() > 0){
            isExist = true;
        }
        DatabaseManager.closeCursor(c);
        return isExist;
    }



    /**
     * Each filter begins with a space so that "action" + filter reads "action in(11,12,13,14)".
     * This one is used by the group-one count and query and by markRead type 1.
     */
    private static String actionFilterGroupOne = " in(11,12,13,14)";

    public static int countUnreadGroupOne(){
        return countUnread(actionFilterGroupOne);
    }

    public static ArrayList<PushNews> queryUnreadGroupOne(int limit){
        return queryUnread(actionFilterGroupOne, limit);
    }

    private static String actionFilterGroupTwo = " in(62,61,63)";

    public static int countUnreadGroupTwo(){
        return countUnread(actionFilterGroupTwo);
    }

    public static ArrayList<PushNews> queryUnreadGroupTwo(int limit){
        return queryUnread(actionFilterGroupTwo, limit);
    }

    public static void deleteGroupTwo(){
        // Removes every row with a group-two action, read or unread.
        DatabaseManager.getHelper().delete("push_news", "action" + actionFilterGroupTwo);
    }

    private static String actionFilterGroupThree = " in(71,72)";

    public static int countUnreadGroupThree(){
        return countUnread(actionFilterGroupThree);
    }

    public static ArrayList<PushNews> queryUnreadGroupThree(int limit){
        return queryUnread(actionFilterGroupThree, limit);
    }

    /**
     * 共用
     */

    public static int countUnread(String actionFilter){
        // Counts by the number of cursor rows rather than count(*). actionFilter must be a
        // fragment shaped like the group fields. A null cursor yields 0.
        String sql = "select read from push_news where read=0 and action" +actionFilter;
        Cursor c = DatabaseManager.getHelper().rawQuery(sql);
        int num = c == null ? 0 : c.getCount();
        DatabaseManager.closeCursor(c);
        return num;
    }

    public static ArrayList<PushNews> queryUnread(String actionFilter, int limit){
        ArrayList<PushNews> entities = new ArrayList<>();
        // Newest saved first by _id. For example, limit 5 returns at most the 5 latest unread rows
        // of the group. SQLite treats a negative limit as no limit.
        String sql = "select* from push_news where action" + actionFilter + " and read=0 order by _id DESC limit " + limit;
        if (AppLogger.isDebugEnabled()){
            AppLogger.logInfo("queryGameNews", "sql= " + sql);
        }
        Cursor c = DatabaseManager.getHelper().rawQuery(sql);
        if (c != null) {
            while (c.moveToNext()) {
                entities.add(cursorToPushNews(c));
            }
            DatabaseManager.closeCursor(c);
        }
        return entities;
    }

    /**
     * Type 1 maps to group one, 3 to group two and 4 to group three; any other type changes
     * nothing. The tail unread rows with the highest entityId are marked. queryUnread orders by
     * _id instead, so the two pick the same rows only when entityIds rise in save order. Because
     * entityId is not unique, every row sharing a chosen entityId is updated.
     */
    public static void markRead(int type, int tail){
        switch (type){
            case 1:{
                String sql = "update push_news set read=1 where entityId in (Select entityId from push_news where action"+ actionFilterGroupOne +" and read=0 order by entityId desc limit " + tail + ")";
                DatabaseManager.getHelper().execSQL(sql);
            }break;
            case 3:{
                String sql = "update push_news set read=1 where entityId in (Select entityId from push_news where action"+ actionFilterGroupTwo +" and read=0 order by entityId desc limit " + tail + ")";
                DatabaseManager.getHelper().execSQL(sql);
            }break;
            case 4:{
                String sql = "update push_news set read=1 where entityId in (Select entityId from push_news where action"+ actionFilterGroupThree +" and read=0 order by entityId desc limit " + tail + ")";
                DatabaseManager.getHelper().execSQL(sql);
            }break;
        }
    }

    private static PushNews cursorToPushNews(Cursor cursor) {
        PushNews news = new PushNews();
        // The read column is not copied into the PushNews.
        AppLogger.logTrace("pushaction", "" + cursor.getInt(cursor.getColumnIndex("action")));
        news.entityId = cursor.getInt(cursor.getColumnIndex("entityId"));
        news.action = cursor.getInt(cursor.getColumnIndex("action"));
        news.badge = cursor.getInt(cursor.getColumnIndex("badge"));
        news.alert = cursor.getString(cursor.getColumnIndex("alert"));
        news.sound = cursor.getString(cursor.getColumnIndex("sound"));
        news.fromUid = cursor.getInt(cursor.getColumnIndex("fromUid"));
        return news;
    }

    private static ContentValues toContentValues(PushNews entity) {
        ContentValues cv = new ContentValues();
        cv.put("entityId", entity.entityId);
        cv.put("action", entity.action);
        cv.put("badge", entity.badge);
        cv.put("alert", entity.alert);
        cv.put("sound", entity.sound);
        cv.put("fromUid", entity.fromUid);
        // Every stored notification starts unread. _id is not put, so the database assigns it.
        cv.put("read", 0);
        return cv;
    }
}
