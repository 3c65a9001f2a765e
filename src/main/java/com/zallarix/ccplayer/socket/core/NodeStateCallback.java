/*
 * Receives NodeServer connection events for SocketConnectManager and writes the manager's
 * package-private connectCount and isFirstConnect fields directly. A disconnect may move the
 * account to DROPPED and may start the manager's fail timer. A successful connect clears the retry
 * count and records that a connection has succeeded.
 */
package com.zallarix.ccplayer.socket.core;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.socket.protocol2.ConnectProtocol;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppLogger;

class NodeStateCallback implements NodeServer.ConnectionListener {

    final SocketConnectManager outer;

    NodeStateCallback(SocketConnectManager socketConnectManager){
        this.outer = socketConnectManager;
    }

    @Override
    public void onDisconnected(Exception e, int errorType) {
        final Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            if (AppLogger.isDebugEnabled()){
                AppLogger.logInfo("HomeActivity", "SocketConnectManager nsStateChangedCallBack onNSDisConnected start exception= " + e + " " + account.getState() + " currentConnectCount = " +outer.connectCount +" code = "+errorType +" isFirst = "+ outer.isFirstConnect);
            }
            // isFirstConnect 初始为 true, 连接成功后置为 false
            if ((account.getState() != Account.State.OTHER_LOGIN
                    && account.getState() != Account.State.OFFLINE
                    && (outer.connectCount > 5
                    || !outer.isFirstConnect
                    || (e == null && errorType == 0)))
                    || errorType == 1
                    ||
                    !NetworkUtils.isWifiOrMobile()) {
                // The account becomes DROPPED on errorType 1 or when there is no Wi-Fi or mobile
                // network, whatever its state. Otherwise it becomes DROPPED only outside
                // OTHER_LOGIN and OFFLINE, and only after more than 5 retries, after an earlier
                // success, or on a disconnect with no exception and errorType 0. Example: a first
                // attempt with an exception, type 0, count 0 and a network keeps the state and
                // starts the timer below.
                account.setState(Account.State.DROPPED);
            }
            if (AppLogger.isDebugEnabled()){
                AppLogger.logInfo("HomeActivity", "SocketConnectManager nsStateChangedCallBack onNSDisConnected  end exception= " + e + " " + account.getState());
            }
            // 网络可用但连接出错且尚未开始计数时, 启动失败重连计时
            if (e != null && errorType == 0 && NetworkUtils.isWifiOrMobile() && outer.connectCount == 0) {
                // startTimer(false) creates a fail timer only when none exists, so repeated
                // failures do not restart its 10-second schedule.
                outer.startTimer(false);
            }
        }
    }

    @Override
    public void onConnected(boolean ignoreOffline) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("HomeActivity", "connect nsStateChangedCallBack onNSConnected " + ignoreOffline);
        }
        outer.connectCount = 0;     // 连接成功的时候重置开始计数
        outer.isFirstConnect = false;
        if (ignoreOffline) {
            ConnectProtocol.getInstance().send();
        } 
    }
    
    
}
