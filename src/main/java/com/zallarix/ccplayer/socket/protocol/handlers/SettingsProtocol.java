/*
 * Receives a UTF-8 JSON settings string, stores it and applies it immediately. Entries under
 * "Secret" set the add-friend and circle validation settings. Entries under "Distrub" and "Top"
 * supply disturb and top values, which are saved through WhisperPosInfo for five fixed ids. Debug
 * builds also record the time since the last connect mark.
 */
package com.zallarix.ccplayer.socket.protocol.handlers;

import com.zallarix.ccplayer.cache.ValidationSettings;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPosInfo;
import com.zallarix.ccplayer.socket.core.NodeServer;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;
import com.zallarix.util.stats.PerfStats;
import android.text.TextUtils;

import org.json.JSONObject;

public class SettingsProtocol extends Protocol {

    public static int  protocolId = 522;

    private static SettingsProtocol instance ;

    private SettingsProtocol(int protocolId) {
        super(protocolId);
    }

    public static SettingsProtocol getInstance(){
        if (instance==null){
            instance = new SettingsProtocol(protocolId);
        }
        return instance;
    }

    /**
     * The most recent settings string. applyConfig reads it through the singleton, so
     * parseResponse must store it before calling applyConfig.
     */
    private String configJson;

    private static void applyConfig() {
        String json = getInstance().configJson;
        // When TextUtils.isEmpty holds for the stored string, nothing is applied.
        if (!TextUtils.isEmpty(json)) {

            try {
                JSONObject jsonObject = new JSONObject(json);
                int itemKey = 1;
                JSONObject secretObject = jsonObject.optJSONObject("Secret");
                // Keys "1" and "2" under "Secret" give the two validation values. -1 marks a
                // missing key or a missing "Secret" object and leaves that setting unchanged.
                int validationValue = secretObject == null ? -1 : secretObject.optInt(String.valueOf(itemKey), -1);
                itemKey = 2;
                int circleValidationValue = secretObject == null ? -1 : secretObject.optInt(String.valueOf(itemKey), -1);
                if(validationValue != -1) {
                    ValidationSettings.setAddFriendValidate(validationValue);
                }
                if(circleValidationValue != -1) {
                    ValidationSettings.setCircleValidate(circleValidationValue);
                }

                // Each id shares its index with its disturb and top values, so all three arrays
                // line up by position.
                String[] disStrArray = {String.valueOf(10000), String.valueOf(10001),
                        String.valueOf(10003), String.valueOf(10002), String.valueOf(10004)};

                JSONObject disObject = jsonObject.optJSONObject("Distrub");
                // Without a "Distrub" object, every disturb value stays 0. With one, any missing
                // key gives -1; "Top" follows the same rule. For example, if "Distrub" holds only
                // "10000":1, index 0 gets 1 and the other four get -1.
                int[] disStateArray = new int[disStrArray.length];
                if (disObject != null) {
                    for (int i = 0; i < disStateArray.length; i++) {
                        disStateArray[i] = disObject.optInt(disStrArray[i], -1);
                    }
                }

                int[] topStateArray = new int[disStrArray.length];

                if (jsonObject.has("Top")) {

                    JSONObject topObject = jsonObject.optJSONObject("Top");
                    if (topObject != null) {
                        for (int i = 0; i < topStateArray.length; i++) {
                            topStateArray[i] = topObject.optInt(disStrArray[i], -1);
                        }
                    }
                }

                // All five ids are saved on every call, including the 0 and -1 defaults.
                for (int i = 0, length = disStateArray.length; i < length; i++) {

                    WhisperPosInfo.saveDisturbTop(Integer.valueOf(disStrArray[i]), disStateArray[i], topStateArray[i]);

                    if (AppLogger.isDebugEnabled()) {

                        AppLogger.logInfo("HomeActivity", " 系统设置 uid : " + disStrArray[i] + " top: "
                                + topStateArray[i]);
                    }
                }
            } catch (Exception e) {

                // A parse failure stops the remaining steps, but validation settings applied
                // before the failure stay in place.
                if (AppLogger.isLogEnabled()) {

                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }
    }

    @Override
    public void parseResponse(ReceiveBuffer buffer) {

        configJson = buffer.getUtf8String();

        applyConfig();

        if (AppLogger.isDebugEnabled()) {

            final long shortMillis = System.currentTimeMillis() - NodeServer.lastConnectTime;

            if (AppLogger.isDebugEnabled()) {

                AppLogger.logInfo("HomeActivity", "NsConfigProtocol 系统设置 耗时 ：" + shortMillis);
            }

            NodeServer.lastConnectTime = System.currentTimeMillis();

            PerfStats.getInstance().record(9, shortMillis);
        }

    }

    @Override
    public boolean fillBuffer(SendBuffer buffer) {
        // Always false; nothing is written into the send buffer.
        return false;
    }
}
