/*
 * Responds to any packet with protocol id 0x230 by sending the second-stage login packet; the
 * incoming payload is never read.
 */
package com.zallarix.ccplayer.socket.protocol.handlers;

import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.ccplayer.socket.handler.sync.LoginSecondStageProtocol;

public class ResyncProtocol extends Protocol {

	/**
	 * socket协议号
	 */
	public static int protocolId = 0x230;

	private static ResyncProtocol instance;


	private ResyncProtocol(int protocolId) {
		super(protocolId);
	}

	public static ResyncProtocol getInstance(){
		if (instance==null){
			instance = new ResyncProtocol(protocolId);
		}
		return instance;
	}

	@Override
	public void parseResponse(ReceiveBuffer buffer) {
        // Every packet, whatever its contents, triggers a fresh send from the
        // LoginSecondStageProtocol singleton.
        LoginSecondStageProtocol.getInstance().send();
		
	}

	@Override
	public boolean fillBuffer(SendBuffer buffer) {
		// Always false; nothing is written into the send buffer.
		return false;
	}

}
