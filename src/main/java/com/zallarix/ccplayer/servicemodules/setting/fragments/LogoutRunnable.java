/*
 * Background logout reached from LogoutCallback's failure path through SettingFragment.logout when
 * the socket is enabled. It closes the database, clears shared data and disconnects the socket. It
 * then resets the account to offline and saves it, and finally posts LoginFlag(false) on EventBus.
 */
package com.zallarix.ccplayer.servicemodules.setting.fragments;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginFlag;
import com.zallarix.ccplayer.socket.core.SocketConnectManager;

import de.greenrobot.event.EventBus;

/**
 * 异步退出登录并清理本地数据
 */
final class LogoutRunnable implements Runnable {
    @Override
    public void run() {
        DatabaseManager.closeDatabase();
        CommonData.getInstance().clearAll();
        SocketConnectManager.getInstance().disconnect();
        Account account = AppContext.getInstance().getAccount();
        account.initNum();
        account.setState(Account.State.OFFLINE);
        account.clean();
        // Stores the account's uid as the logout-failure uid before the cleaned account is saved.
        AppSettings.setLogoutFailUid(account.getUid());
        Account.saveAccount(account);
        EventBus.getDefault().post(LoginFlag.create(false));
    }
}
