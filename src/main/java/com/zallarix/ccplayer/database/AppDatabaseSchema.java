/*
 * Supplies the table set of the per-account SQLite database and a schema upgrade that rebuilds
 * everything. install creates, once per process, the provider that maps the current account to a
 * database file and this schema. The instances are not kept here, so creating them is the whole
 * effect. onCreateTables creates each DAO's table. onResetTables drops every user table found in
 * the file and calls onCreateTables again, so cached rows are discarded on any version change.
 */
package com.zallarix.ccplayer.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.SessionProvider;
import com.zallarix.ccplayer.servicemodules.dao.DisGroupDao;
import com.zallarix.ccplayer.servicemodules.dao.DownloadTaskDao;
import com.zallarix.ccplayer.servicemodules.dao.FriendGroupDao;
import com.zallarix.ccplayer.servicemodules.dao.FriendNewDao;
import com.zallarix.ccplayer.servicemodules.dao.FriendNewRecordDao;
import com.zallarix.ccplayer.servicemodules.dao.GameDao;
import com.zallarix.ccplayer.servicemodules.dao.GameListDao;
import com.zallarix.ccplayer.servicemodules.dao.GoodFriendDao;
import com.zallarix.ccplayer.servicemodules.dao.GroupArmyNoteDao;
import com.zallarix.ccplayer.servicemodules.dao.GroupDao;
import com.zallarix.ccplayer.servicemodules.dao.GroupMemberDao;
import com.zallarix.ccplayer.servicemodules.dao.GroupNoteDao;
import com.zallarix.ccplayer.servicemodules.dao.MyCollectionDao;
import com.zallarix.ccplayer.servicemodules.dao.MyTieziDao;
import com.zallarix.ccplayer.servicemodules.dao.NotificationDao;
import com.zallarix.ccplayer.servicemodules.dao.PhotoWallDao;
import com.zallarix.ccplayer.servicemodules.dao.PushNewsDao;
import com.zallarix.ccplayer.servicemodules.dao.PwCommentDao;
import com.zallarix.ccplayer.servicemodules.dao.PwFavorDao;
import com.zallarix.ccplayer.servicemodules.dao.RecommendFriendDao;
import com.zallarix.ccplayer.servicemodules.dao.SessionDao;
import com.zallarix.ccplayer.servicemodules.dao.TableConfigDao;
import com.zallarix.ccplayer.servicemodules.dao.TcDraftDao;
import com.zallarix.ccplayer.servicemodules.dao.TiebaMessageDao;
import com.zallarix.ccplayer.servicemodules.dao.TieziCacheDao;
import com.zallarix.ccplayer.servicemodules.dao.TieziDao;
import com.zallarix.ccplayer.servicemodules.dao.TieziReplyDao;
import com.zallarix.ccplayer.servicemodules.dao.TrendsDao;
import com.zallarix.ccplayer.servicemodules.dao.TrendsNewsDao;
import com.zallarix.ccplayer.servicemodules.dao.UserDao;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.login.models.Account;

import java.util.ArrayList;

/**
 * The tables of an account's database: every DAO's table. The file is a cache of what the servers
 * hold, so a new schema version drops the tables and builds them again. Installed with the
 * provider that names the file after the current account (uid -1: no database).
 */
public class AppDatabaseSchema extends DatabaseSchema {

    /**
     * Guards install so repeated calls create no second provider or schema; it is read and written
     * only inside the synchronized install.
     */
    private static boolean installed;

    /**
     * The database file of the current account: "uid.db", -1 while there is none.
     */
    static class AccountProvider extends SessionProvider {
        @Override
        public void clear() {
            // Clearing the session closes the open database through DatabaseManager.
            DatabaseManager.closeDatabase();
        }

        @Override
        public int getAccountId() {
            // Null-safe: before the Application exists or while no account is held, the id is -1.
            Account account = AppContext.getInstance() == null ? null : AppContext.getInstance().getAccount();
            return account == null ? -1 : account.getUid();
        }
    }

    /**
     * Synchronized with the installed flag, so concurrent first calls still do the work once.
     */
    static synchronized void install() {
        if (!installed) {
            installed = true;
            new AccountProvider();
            new AppDatabaseSchema();
        }
    }

    @Override
    public void onCreateTables(SQLiteDatabase db) {
        UserDao.createTable(db);
        GoodFriendDao.createTable(db);
        FriendGroupDao.createTable(db);
        FriendNewDao.createTable(db);
        FriendNewRecordDao.createTable(db);
        RecommendFriendDao.createTable(db);
        GroupDao.createTable(db);
        GroupMemberDao.createTable(db);
        GroupNoteDao.createTable(db);
        GroupArmyNoteDao.createTable(db);
        DisGroupDao.createTable(db);
        WhisperDao.createTable(db);
        SessionDao.createTable(db);
        NotificationDao.createTable(db);
        PushNewsDao.createTable(db);
        TableConfigDao.createTable(db);
        GameDao.createTable(db);
        GameListDao.createTable(db);
        DownloadTaskDao.createTable(db);
        TrendsDao.createTable(db);
        TrendsNewsDao.createTable(db);
        PhotoWallDao.createTable(db);
        PwCommentDao.createTable(db);
        PwFavorDao.createTable(db);
        MyCollectionDao.createTable(db);
        MyTieziDao.createTable(db);
        TcDraftDao.createTable(db);
        TiebaMessageDao.createTable(db);
        TieziCacheDao.createTable(db);
        TieziDao.createTable(db);
        TieziReplyDao.createTable(db);
    }

    @Override
    public void onResetTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        ArrayList<String> tables = new ArrayList<>();
        // Lists the tables actually present rather than the current DAO list, so tables from an
        // older schema are dropped too. SQLite's internal tables and android_metadata are
        // excluded.
        Cursor c = db.rawQuery("select name from sqlite_master where type = 'table' and name not like 'sqlite_%' and name != 'android_metadata'", null);
        // Names are collected and the cursor closed before any DROP runs, so sqlite_master is not
        // changed while it is being iterated.
        try {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        for (String table : tables) {
            // The name is double-quoted so table names that need quoting still drop; IF EXISTS
            // makes a repeated name harmless.
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
        }
        // Both version numbers are ignored: any change, upward or downward, rebuilds the empty
        // current schema.
        onCreateTables(db);
    }
}
