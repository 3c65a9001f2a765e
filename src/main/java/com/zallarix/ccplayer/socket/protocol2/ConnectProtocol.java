/*
 * Performs the unencrypted handshake that opens a session. send disables the connection manager,
 * and the reply supplies the server time and the key string. Only then is the manager re-enabled,
 * and either a pending logout for another uid or a fresh login is sent.
 */
package com.zallarix.ccplayer.socket.protocol2;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.ccplayer.socket.core.SocketConnectManager;
import com.zallarix.ccplayer.socket.protocol.LogoutProtocol;
import com.zallarix.util.AppLogger;
import com.zallarix.util.TimeUtil;

import org.json.JSONException;

public class ConnectProtocol extends Protocol {

    public static int protocolId = 0x200;

    private static ConnectProtocol instance;

    public byte clientType = 1;

    public byte protocolVersion = 2;

    public String serverTime;

    private ConnectProtocol(int commandId) {
        super(commandId);
    }

    public static ConnectProtocol getInstance() {
        if (instance == null) {
            instance = new ConnectProtocol(protocolId);
            // Encryption is switched off once, when the instance is created.
            instance.setEncrypt(false);
        }
        return instance;
    }

    @Override
    public void parseResponse(ReceiveBuffer buffer) {
        serverTime = buffer.getUtf8String();
        long time = buffer.getInt();
        // The previously stored server time is saved as the last connect time before the new time
        // overwrites it; swapping these two lines would record the current time instead.
        AppContext.getInstance().getAccount().setLastCntTime(AppSettings.getServerTime());
        AppSettings.setServerTime(time);
        TimeUtil.setServerSeconds((int) time);
        if(AppLogger.isLogEnabled()) AppLogger.logInfo("HomeActivity","NsConnectProtocol  当前服务器时间 : " + serverTime + "  " + time + " 上次登陆时间 = " + AppContext.getInstance().getAccount().getLastCntTime());
        // The key is the server time string read first, and the manager is enabled only after the
        // key is set.
        SocketConnectManager.getInstance().setJniKey(serverTime);
        SocketConnectManager.getInstance().setEnabled(true);
        //检查上次登出是否失败
        int failOutUid = AppSettings.getLogoutFailUid();
        if(AppLogger.isLogEnabled()) AppLogger.logInfo("HomeActivity","NsConnectProtocol 上次登出失败的uid = "+failOutUid);
        // A recorded logout failure for a different uid is retried, and login is skipped for this
        // reply. A value of 0 or less, or the current uid, goes straight to login.
        if(failOutUid>0 && failOutUid != AppContext.getInstance().getAccount().getUid()) {
            LogoutProtocol.getInstance().send(failOutUid, false);
        }else{
            startLogin();
        }
    }

    @Override
    public boolean fillBuffer(SendBuffer buffer) {
        // The body is two bytes: clientType (1 by default) and protocolVersion (2 by default).
        buffer.putByte(clientType);
        buffer.putByte(protocolVersion);
        if(AppLogger.isDebugEnabled()) AppLogger.logInfo("NsConnectProtocol","onSend");
        return true;
    }

    @Override
    public boolean send() {
        SocketConnectManager.getInstance().setEnabled(false);
        if(AppLogger.isDebugEnabled()) AppLogger.logDebug("HomeActivity","NsConnectProtocol send");
        return super.send();
    }

    public void startLogin() {
        if(AppLogger.isLogEnabled()) AppLogger.logInfo("HomeActivity","NsConnectProtocol startLogin()");
        LoginProtocol loginProtocol = LoginProtocol.getInstance();
        try
        {
            // A JSONException here is only logged; the listener is still added and login is still
            // sent.
            loginProtocol.prepareLogin();
        }
        catch (JSONException e)
        {
            if(AppLogger.isLogEnabled()) AppLogger.logWarnWithTrace("HomeActivity",e);
        }
        SocketConnectManager.getInstance().addListener(loginProtocol);
        loginProtocol.send();
    }
}
