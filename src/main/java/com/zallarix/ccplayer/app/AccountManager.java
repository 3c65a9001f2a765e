/*
 * Singleton that holds no account of its own: each getAccount call reads the account AppContext
 * currently holds, so it follows logins and logouts.
 */
package com.zallarix.ccplayer.app;

import com.zallarix.ccplayer.servicemodules.login.models.Account;

/**
 * Access to the logged-in account that AppContext holds.
 */
public class AccountManager {
    private static final AccountManager sInstance = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return sInstance;
    }

    public Account getAccount() {
        return AppContext.getInstance().getAccount();
    }
}
