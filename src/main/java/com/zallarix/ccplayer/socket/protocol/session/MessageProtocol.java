/*
 * Receives protocol 1190 messages. Each one carries a single GBK string that is posted on EventBus
 * as a CodeLabel with code 0. fillBuffer writes nothing and returns false.
 */
package com.zallarix.ccplayer.socket.protocol.session;

import com.zallarix.ccplayer.servicemodules.session.dto.CodeLabel;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;

import de.greenrobot.event.EventBus;

public class MessageProtocol extends Protocol{
	private static MessageProtocol instance;
	public static int protocolId = 1190;
	private MessageProtocol(int protocolId) {
		super(protocolId);
	}
	
	public static MessageProtocol getInstance() {
		if (null == instance) {
			instance = new MessageProtocol(protocolId);
		}
		return instance;
	}

	@Override
	public boolean fillBuffer(SendBuffer data) {
		return false;
	}

	@Override
	public void parseResponse(ReceiveBuffer data) {
		// The string is the whole payload, and the code is always 0 for these messages.
		String message = data.getGbkString();
		EventBus.getDefault().post(CodeLabel.of(0, message));
	}
	
}
