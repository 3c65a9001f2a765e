/*
 * Builds the second login-stage request: a JSON object with the last login time, a new-user flag
 * and the last offline-message time, sent as one UTF-8 string; the response is only logged.
 */
package com.zallarix.ccplayer.socket.handler.sync;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSecondStageProtocol extends Protocol {

	private LoginSecondStageProtocol(int protocolId) {
		super(protocolId);
	}

	public static int protocolId = 0x231;

	private static LoginSecondStageProtocol instance;

	public static LoginSecondStageProtocol getInstance() {
		if (instance == null)
			instance = new LoginSecondStageProtocol(protocolId);
		return instance;
	}

	@Override
	public void parseResponse(ReceiveBuffer receiveBuffer) {
		if (AppLogger.isDebugEnabled())
			AppLogger.logDebug("HomeActivity","登录第二阶段响应");
	}

	@Override
	public boolean fillBuffer(SendBuffer sendBuffer) {
        if (AppLogger.isDebugEnabled())
            AppLogger.logInfo("HomeActivity", "登录第二阶段开始");
        JSONObject params = new JSONObject();
		try {
            int uid = AppContext.getInstance().getAccount().getUid();
            // The first-login flag is stored per uid, e.g. uid 1234 uses key "isFirstLogin&1234".
            String key = String.format(Locale.getDefault(), "isFirstLogin&%d", uid);
            // 最后登录时间戳
            params.put("lastlogin", AppSettings.getLastTime());
            // 是否新用户：0-否；1-是
            boolean isFirstLogin = AppSettings.getBooleanOrDefault(key, true);
            params.put("new_user", isFirstLogin ? 1 : 0);
            // 最后离线消息时间
            params.put("msgtime", AppSettings.getPreTimeOfReceiverOfflineMsg());
            // The flag defaults to true when absent and is cleared after the first build, so later
            // logins of the same uid send 0.
            if (isFirstLogin) {
                AppSettings.setBooleanSetting(key, false);
            }
        } catch (JSONException e) {
			if (AppLogger.isLogEnabled())
				AppLogger.logWarnWithTrace("HomeActivity",e);
		}
        sendBuffer.putUtf8String(params.toString());
        return true;
	}

}
