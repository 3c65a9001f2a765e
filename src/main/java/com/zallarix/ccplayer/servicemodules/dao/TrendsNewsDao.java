/*
 * Caches news items with their id, time and body in a table named game_hub_news. Each item is
 * written through replace, so an item whose id already exists overwrites the earlier row.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.database.ColumnDef;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsNews;

import java.util.List;

public class TrendsNewsDao {

    private static final ColumnDef[] columns = {
            new ColumnDef("id", "Integer", "unique"),
            new ColumnDef("time", "Long",null),
            new ColumnDef("body", "text",null),
    };

    private static final String createSql = TableSql.buildCreateTable("game_hub_news", columns);

    public static ContentValues toContentValues(TrendsNews t) {
        ContentValues cv = new ContentValues();
        cv.put("id", t.id);
        cv.put("time", t.time);
        cv.put("body", t.body);
        return cv;
    }

    public static void createTable(final SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    /**
     * Each item is written by its own replace call, with no surrounding transaction, so items
     * saved before a failure stay stored.
     */
    public static void saveAll(List<TrendsNews> list) {
        for(TrendsNews n: list) saveNews(n);
    }

    public static void saveNews(TrendsNews t) {
        DatabaseManager.getHelper().replace(TABLE_NAME, toContentValues(t));
    }

    /**
     * This is a compile-time constant, so saveNews can use it even though it is declared later in
     * the class.
     */
    private static final String TABLE_NAME = "game_hub_news";

}
