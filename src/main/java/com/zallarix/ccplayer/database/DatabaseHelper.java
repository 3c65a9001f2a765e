/*
 * Opens the per-account SQLite database at schema version 44 and routes every DatabaseOperations
 * call through one cached writable connection. Table creation and version changes are handed to
 * whichever DatabaseSchema instance registered itself. Both paths store the database they are
 * given, so later calls reuse it.
 */
package com.zallarix.ccplayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.util.AppLogger;

public class DatabaseHelper extends SQLiteOpenHelper implements DatabaseOperations {

    /**
     * Filled lazily by getDatabase or by the create and version callbacks, and cleared by close so
     * that the next call reopens the database.
     */
    private SQLiteDatabase db;

    DatabaseHelper() {
        // The file name is read from DatabaseSchema.DB_NAME as it stands at construction, so it
        // must already name the current account's file before this helper is built.
        super(AppContext.getInstance(), DatabaseSchema.DB_NAME, null, 44);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public SQLiteDatabase getDatabase() {
        if (db == null) {
            db = getWritableDatabase();
        }
        return db;
    }

    @Override
    public void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }

    @Override
    public void insert(String tableName, ContentValues values) {
        getDatabase().insert(tableName, null, values);
    }

    @Override
    public void update(String tableName, ContentValues values, String whereClause) {
        // No where-arguments are passed here or in delete, so any values must already be written
        // into whereClause.
        getDatabase().update(tableName, values, whereClause, null);
    }

    @Override
    public void delete(String tableName, String whereClause) {
        getDatabase().delete(tableName, whereClause, null);
    }

    @Override
    public Cursor rawQuery(String sql) {
        return getDatabase().rawQuery(sql, null);
    }

    @Override
    public void replace(String tableName, ContentValues values) {
        getDatabase().replace(tableName, null, values);
    }

    @Override
    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("数据库~创建表", "onCreate");
        }
        DatabaseSchema.createTables(db);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("DBHelper", "AppManager onCreateTables");
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.db = db;
        // Downgrades and upgrades go to the same reset hook with both version numbers. Overriding
        // onDowngrade keeps SQLiteOpenHelper's default behaviour, which throws on a version
        // decrease, from applying.
        DatabaseSchema.instance.onResetTables(db, oldVersion, newVersion);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("DBHelper", "AppManager  onDowngrade oldVersion = " + oldVersion + " newVersion=" + newVersion);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.db = db;
        DatabaseSchema.instance.onResetTables(db, oldVersion, newVersion);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("DBHelper", "AppManager oldVersion = " + oldVersion + " newVersion=" + newVersion);
        }
    }
}
