/*
 * Holds the database file name and the single schema object, which registers itself as the static
 * instance from its constructor. A later subclass instance replaces the earlier one, and table
 * creation is skipped while none is registered.
 */
package com.zallarix.ccplayer.database;

import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.base.SessionManager;

public abstract class DatabaseSchema {

    static String DB_NAME = SessionManager.getAccountId() + ".db";
    static DatabaseSchema instance = null;

    protected DatabaseSchema() {
        instance = this;
    }

    static void createTables(SQLiteDatabase db) {
        if (instance != null) {
            instance.onCreateTables(db);
        }
    }

    public abstract void onCreateTables(SQLiteDatabase db);

    public abstract void onResetTables(SQLiteDatabase db, int oldVersion, int newVersion);
}
