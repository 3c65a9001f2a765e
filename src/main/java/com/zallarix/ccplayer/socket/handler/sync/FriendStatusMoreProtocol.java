/*
 * Defines protocol 562 (0x232) as a lazily created singleton that sends a packet with an empty
 * body and only logs the response.
 */
package com.zallarix.ccplayer.socket.handler.sync;

import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

public class FriendStatusMoreProtocol extends Protocol {

	private FriendStatusMoreProtocol(int protocolId) {
		super(protocolId);
	}

	public static int protocolId = 562;

	private static FriendStatusMoreProtocol instance;

	public static FriendStatusMoreProtocol getInstance() {
		if (instance == null)
			instance = new FriendStatusMoreProtocol(protocolId);
		return instance;
	}

	@Override
	public void parseResponse(ReceiveBuffer receiveBuffer) {
		// Nothing is read from the response.
		if (AppLogger.isDebugEnabled())
			AppLogger.logDebug("HomeActivity","NsFriendStatusMoreProtocol");
	}

	@Override
	public boolean fillBuffer(SendBuffer sendBuffer) {
		// Returning true lets the packet be sent although nothing is written to the buffer.
		return true;
	}

}
