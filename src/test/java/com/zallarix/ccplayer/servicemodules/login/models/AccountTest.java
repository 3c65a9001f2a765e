/*
 * Checks how Account persists and restores itself. A fresh install is a visitor with uid -1 and no
 * open database. A saved account loads back field by field, and its token follows the "token"
 * setting. Partial login JSON merges into the stored account. The remembered login list is
 * ordered, deduplicated and keeps passwords. The database is closed after every test.
 */
package com.zallarix.ccplayer.servicemodules.login.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.util.cache.AppCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void close() {
        // Closing after each test keeps a database opened by one test from being seen by the
        // fresh-install check of another.
        DatabaseManager.closeDatabase();
    }

    @Test
    public void aFreshInstallIsAVisitorWithoutDatabase() {
        Account account = AppContext.getInstance().getAccount();
        assertTrue(account.isVisitor());
        assertEquals(-1, account.getUid());
        assertNull(DatabaseManager.getHelper().getDatabase());
    }

    @Test
    public void theSavedAccountComesBackAndAForcedLogoutDropsItsToken() {
        // visitor 0 is why isVisitor is false after loading; haspass 1 comes back as 1.
        Account account = new Gson().fromJson(
                "{\"uid\":42,\"nickname\":\"玩家\",\"token\":\"tok\",\"visitor\":0,\"haspass\":1}", Account.class);
        Account.saveAccount(account);
        Account loaded = Account.loadAccount();
        assertEquals(42, loaded.getUid());
        assertEquals("玩家", loaded.getNickname());
        assertEquals("tok", loaded.getToken());
        assertFalse(loaded.isVisitor());
        assertEquals(1, loaded.getHaspass());

        // Clearing only the setting empties the loaded token, so loadAccount takes the token from
        // this setting.
        AppSettings.setStringSetting("token", "");
        assertEquals("", Account.loadAccount().getToken());
    }

    @Test
    public void theChatServersLoginJsonChangesOnlyTheKeysItCarries() {
        // The null first argument is accepted; this seeds a stored account with token "tok".
        Account.handleLoginSuccess(null, new Gson().fromJson("{\"uid\":42,\"nickname\":\"旧\",\"token\":\"tok\"}", Account.class));
        // The JSON carries only nickname and vip, so the token must survive unchanged and the new
        // nickname must also reach storage.
        Account account = Account.parseAndUpdateAccount("{\"nickname\":\"新\",\"vip\":1}");
        assertEquals("新", account.getNickname());
        assertEquals(1, account.getVip());
        assertEquals("tok", account.getToken());
        assertEquals("新", Account.loadAccount().getNickname());
    }

    @Test
    public void theLoginListPutsTheLastAccountOnTopAndKeepsItsSavedPassword() {
        // "a" is saved with pw1, then "b", then "a" again with a null password. "a" ends on top,
        // still with pw1 (passLen 3), and the list holds two entries, not three.
        Account.changeAcctList(null, "a", "pw1", "av");
        Account.changeAcctList(null, "b", "pw2", null);
        Account.changeAcctList(null, "a", null, null);
        ArrayList<LoginAccount> list = AppCache.getAccountList();
        assertEquals("a", list.get(0).wjacct);
        assertEquals("pw1", list.get(0).pass);
        assertEquals(3, list.get(0).passLen);
        assertEquals(2, list.size());
        // Removing one entry leaves a single account in the cached list.
        Account.deleteAcct(1);
        assertEquals(1, AppCache.getAccountList().size());
    }
}
