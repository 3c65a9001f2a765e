/*
 * Sends a token under action 1 and posts the server's one-byte result code for action 1 as a
 * CodeBase event. A request is an action byte, followed by the GBK token for action 1. A response
 * is an action byte, followed by a code byte for action 1. Other response actions are ignored.
 */
package com.zallarix.ccplayer.socket.protocol.session;

import com.zallarix.ccplayer.servicemodules.session.dto.CodeBase;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;

import de.greenrobot.event.EventBus;

public class SessionProtocol extends Protocol {
	private static SessionProtocol instance;
	public static int protocolId = 1189;
	private byte action;
	private String token;
	
	private SessionProtocol(int protocolId) {
		super(protocolId);
	}
	
	public static SessionProtocol getInstance() {
		if (null == instance) {
			instance = new SessionProtocol(protocolId);
		}
		return instance;
	}

	public void requestToken(String token) {
		// The action is set before the token because fillBuffer writes the token only when the
		// action is 1.
		action = 0x01;
		this.token = token;
		super.send();
	}

	@Override
	public boolean fillBuffer(SendBuffer data) {
		data.putByte(action);
		switch (action) {
		case 1:
			data.putGbkString(token);
			break;
		}
		return true;
	}

	@Override
	public void parseResponse(ReceiveBuffer data) {
		byte resAction = data.getByte();
		switch(resAction){
		case 1:
			byte code = data.getByte();
			EventBus.getDefault().post(CodeBase.of(code));
			break;
		}
	}
}
