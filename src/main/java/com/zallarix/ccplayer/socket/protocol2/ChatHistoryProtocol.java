/*
 * History request for command 1313 whose returned messages are stamped with sType 2, the same
 * value ChatMessageProtocol gives live messages.
 */
package com.zallarix.ccplayer.socket.protocol2;

public class ChatHistoryProtocol extends HistoryMessageProtocol {

    public static int protocolId = 1313;

    private static ChatHistoryProtocol instance;

    private ChatHistoryProtocol(int commandId) {
        super(commandId);
    }

    public static ChatHistoryProtocol getInstance() {
        if (instance == null) {
            instance = new ChatHistoryProtocol(protocolId);
        }
        return instance;
    }

    @Override
    protected int getSessionType() {
        return 2;
    }
}
