/*
 * Sends the push token stored in AppSettings to the server and ignores any reply.
 */
package com.zallarix.ccplayer.socket.protocol;

import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

public class PushTokenProtocol extends Protocol {
    public static int protocolId = 0x630;
    public static PushTokenProtocol instance = null;

    private PushTokenProtocol(int cmdId) {
        super(cmdId);
    }

    public static PushTokenProtocol getInstance() {
        if (instance == null) {
            instance = new PushTokenProtocol(protocolId);
        }
        return instance;
    }

    @Override
    public void parseResponse(ReceiveBuffer buf) {
    }

    @Override
    public boolean fillBuffer(SendBuffer buf) {
        // With no pushToken setting, false is returned and nothing is written. Otherwise the body
        // is byte 3 followed by the token encoded as a GBK string.
        String token = AppSettings.getStringOrDefault("pushToken", null);
        if (token != null) {
            buf.putByte((byte) 3);
            buf.putGbkString(token);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("NsPushTokenProtocol", "token= " + token);
            }
            return true;
        }
        return false;
    }


}
