/*
 * Sends a logout request for one uid and handles both the server's reply and a timeout through the
 * same parseResponse path, where a null buffer means the request timed out. Callers use the lazily
 * created shared instance and call send(uid, needCloseSocket), and the flag stored there picks the
 * branch taken later. With the flag set, the socket is shut down, cached data, account and
 * database are reset, and a LoginFlag event is posted. Without it, a fresh login is started
 * through ConnectProtocol.
 */
package com.zallarix.ccplayer.socket.protocol;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginFlag;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.ccplayer.socket.core.SocketConnectManager;
import com.zallarix.ccplayer.socket.protocol2.ConnectProtocol;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

public class LogoutProtocol extends Protocol {
    public static LogoutProtocol instance;

    private int uid;
    private boolean needCloseSocket;

    private LogoutProtocol(int cmdId) {
        super(cmdId);
        // The timeout given to the base class is 10 * 1000 = 10000; when it elapses, onTimeout
        // runs the timeout path.
        setTimeout(10 * 1000);
    }

    public static LogoutProtocol getInstance() {
        if (instance == null) {
            instance = new LogoutProtocol(0x40b);
        }
        return instance;
    }

    public void send(int uid, boolean needCloseSocket) {
        // Drops messages still queued on the inherited timer by an earlier send, then stores the
        // new uid and flag that fillBuffer and parseResponse read.
        if (timer != null) {
            timer.clearMessages();
        }
        this.uid = uid;
        this.needCloseSocket = needCloseSocket;
        if (AppLogger.isDebugEnabled())
            AppLogger.logDebug("HomeActivity", "NsLogoutProtocol send uid = " + uid + " needCloseSocket = " + needCloseSocket + " protocol num = " + Integer.toHexString(0x40b));
        send();
    }

    @Override
    public void parseResponse(ReceiveBuffer buf) {
        boolean loginSuccess = false;
        if (AppLogger.isDebugEnabled())
            AppLogger.logDebug("HomeActivity", "NsLogoutProtocol onRespond uid = " + uid + " needCloseSocket = " + needCloseSocket + " isTimeout = " + (buf == null));
        if (needCloseSocket) {
            SocketConnectManager.getInstance().setEnabled(false);
            SocketConnectManager.getInstance().disconnect();
            // On timeout the uid is stored as the failed logout uid and the posted flag stays
            // false; only a real reply sets it to true.
            if (buf == null) {
                AppSettings.setLogoutFailUid(uid);
            } else {
                loginSuccess = true;
            }
            CommonData.getInstance().clearAll();
            AppContext.getInstance().getAccount().initNum();
            Account account = AppContext.getInstance().getAccount();
            account.clean();
            DatabaseManager.closeDatabase();
            Account.saveAccount(account);
            EventBus.getDefault().post(LoginFlag.create(loginSuccess));
        } else {
            // Only a real reply resets the failed logout uid to 0; on timeout the stored value is
            // left unchanged, and login restarts in both cases.
            if (buf != null) {
                AppSettings.setLogoutFailUid(0);
            }
            ConnectProtocol.getInstance().startLogin();
        }
    }

    @Override
    public boolean fillBuffer(SendBuffer buf) {
        // The request body is a single byte 3 followed by the uid stored by send(int, boolean).
        buf.putByte((byte) 3);
        buf.putInt(uid);
        return true;
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        // LogoutTask calls parseResponse(null), so a timeout runs the same teardown or relogin
        // branch as a reply, with the null buffer marking failure.
        AppContext.getInstance().executeTask(new LogoutTask(this));
    }


}
