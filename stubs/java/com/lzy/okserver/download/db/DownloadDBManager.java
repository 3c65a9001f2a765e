// Stand-in for OkServer's DownloadDBManager (com.lzy.okserver.download.db.DownloadDBManager, not served):
// the download tasks kept in an SQLite table of the application.
package com.lzy.okserver.download.db;

import android.app.ActivityThread;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okserver.download.c;

import java.util.ArrayList;
import java.util.List;

public enum DownloadDBManager {
    INSTANCE;

    private static final String TABLE = "download";
    private SQLiteOpenHelper helper;

    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            Context context = ActivityThread.currentApplication();
            helper = new SQLiteOpenHelper(context, "okserver_download.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (taskKey TEXT PRIMARY KEY, url TEXT, folder TEXT,"
                            + " fileName TEXT, filePath TEXT, state INTEGER, totalLength INTEGER, progress REAL,"
                            + " downloadLength INTEGER, hidden INTEGER, finishDate INTEGER, userId INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static ContentValues values(c task) {
        ContentValues v = new ContentValues();
        v.put("taskKey", task.b());
        v.put("url", task.c());
        v.put("folder", com.lzy.okserver.download.d.folderOf(task));
        v.put("fileName", task.f());
        v.put("filePath", task.d());
        v.put("state", task.k());
        v.put("totalLength", task.h());
        v.put("progress", task.g());
        v.put("downloadLength", task.i());
        v.put("hidden", task.s());
        v.put("finishDate", task.q());
        v.put("userId", com.lzy.okserver.download.d.userOf(task));
        return v;
    }

    /** Writes the tasks over the stored ones with the same keys; the count written, or -1. */
    public long replaceAll(List<c> tasks) {
        try {
            SQLiteDatabase db = db();
            long n = 0;
            db.beginTransaction();
            try {
                for (c task : tasks) {
                    if (db.replace(TABLE, null, values(task)) != -1) n++;
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return n;
        } catch (Exception e) {
            return -1;
        }
    }

    public void replace(c task) {
        db().replace(TABLE, null, values(task));
    }

    public void delete(String taskKey) {
        db().delete(TABLE, "taskKey=?", new String[]{taskKey});
    }

    public List<c> getAll() {
        List<c> tasks = new ArrayList<>();
        try (Cursor cursor = db().query(TABLE, null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                c task = new c();
                task.a(cursor.getString(cursor.getColumnIndexOrThrow("taskKey")));
                task.b(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                task.d(cursor.getString(cursor.getColumnIndexOrThrow("folder")));
                task.e(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
                task.c(cursor.getString(cursor.getColumnIndexOrThrow("filePath")));
                task.b(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
                task.a(cursor.getLong(cursor.getColumnIndexOrThrow("totalLength")));
                task.a(cursor.getFloat(cursor.getColumnIndexOrThrow("progress")));
                task.b(cursor.getLong(cursor.getColumnIndexOrThrow("downloadLength")));
                task.c(cursor.getInt(cursor.getColumnIndexOrThrow("hidden")));
                task.d(cursor.getLong(cursor.getColumnIndexOrThrow("finishDate")));
                task.d(cursor.getInt(cursor.getColumnIndexOrThrow("userId")));
                tasks.add(task);
            }
        }
        return tasks;
    }
}
