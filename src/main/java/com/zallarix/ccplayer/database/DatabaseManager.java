/*
 * Hands out the process-wide DatabaseOperations for the logged-in account. It rebuilds that object
 * when none exists or when only the do-nothing placeholder is held, and closes it when the account
 * changes. The static block installs the app's schema before any helper is created, and
 * inTransaction wraps work in a begin, commit and end sequence.
 */
package com.zallarix.ccplayer.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.app.AppManager;
import com.zallarix.ccplayer.base.SessionManager;
import com.zallarix.util.AppLogger;

public class DatabaseManager {

    private static DatabaseOperations helper;

    static {
        // The account's tables and the file named after it.
        AppDatabaseSchema.install();
    }

    public static DatabaseOperations getHelper() {
        // Rebuilding while the placeholder is held means a login after startup gets a real
        // database on the next call.
        if (helper == null || helper instanceof NullDatabaseOperations) {
            DatabaseSchema.DB_NAME = SessionManager.getAccountId() + ".db";
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("DB", "重新创建数据库 : " + DatabaseSchema.DB_NAME);
            }
            // An account id of -1 yields the placeholder, whose writes do nothing and whose
            // queries return null.
            if (SessionManager.getAccountId()==-1) {
                if (helper == null) {
                    helper = new NullDatabaseOperations();
                }
            } else {
                if (AppManager.sIsDbHelper) {
                    helper = new DatabaseHelper();
                }else {
                    helper = new DatabaseHelper();
                }
            }
        }
        return helper;
    }

    public static void closeCursor(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    /**
     * Runs work in one transaction on db; a failure is logged and rolls it back.
     */
    public static void inTransaction(SQLiteDatabase db, Runnable work) {
        // When the work throws, setTransactionSuccessful is skipped, so endTransaction rolls back.
        // The exception is logged, not rethrown.
        db.beginTransaction();
        try {
            work.run();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        } finally {
            db.endTransaction();
        }
    }

    public static void closeDatabase() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("DB", "换用户时销毁数据库");
        }
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }
}
