/*
 * History request for command 1312 whose returned messages are stamped with sType 1, the value
 * PrivateMessageProtocol gives live private messages.
 */
package com.zallarix.ccplayer.socket.protocol2;

public class PrivateHistoryProtocol extends HistoryMessageProtocol {

    public static int protocolId = 1312;

    private static PrivateHistoryProtocol instance;

    private PrivateHistoryProtocol(int commandId) {
        super(commandId);
    }

    public static PrivateHistoryProtocol getInstance() {
        if (instance == null) {
            instance = new PrivateHistoryProtocol(protocolId);
        }
        return instance;
    }

    @Override
    protected int getSessionType() {
        return 1;
    }
}
