/*
 * Asks the server for its clock with command 1029 and stores the returned seconds through
 * TimeUtil. requestServerTime reconnects first and then sends.
 */
package com.zallarix.ccplayer.socket.protocol2;

import android.os.SystemClock;

import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.ccplayer.socket.core.SocketConnectManager;
import com.zallarix.util.AppLogger;
import com.zallarix.util.TimeUtil;

public class ServerTimeProtocol extends Protocol {
	
	private static ServerTimeProtocol instance;
	
	private ServerTimeProtocol(int commandId) {
		super(commandId);
	}


	public static ServerTimeProtocol getInstance() {
		if(instance==null) {
			instance = new ServerTimeProtocol(1029);
		}
		return instance;
	}

	@Override
	public boolean fillBuffer(SendBuffer buffer) {
		// The request body is one int taken from SystemClock.currentThreadTimeMillis and narrowed
		// to 32 bits.
		buffer.putInt((int)SystemClock.currentThreadTimeMillis());
		return true;
	}

	@Override
	public void parseResponse(ReceiveBuffer buffer) {
		int time = buffer.getInt();
		if(AppLogger.isDebugEnabled()) AppLogger.logDebug("HomeActivity","NsGetServerTimeProtocol time = "+time);
		TimeUtil.setServerSeconds(time);
	}


	@Override
	public boolean send() {
		// beforeSend prepares the buffer, fillBuffer fills it, and afterSend gets it only when the
		// fill returns true; that fill result is what send returns.
		SendBuffer buffer = beforeSend();
		boolean succeeded = fillBuffer(buffer);
		if(succeeded) {
			afterSend(buffer);
		}
		return succeeded;
	}

	public void requestServerTime() {
		SocketConnectManager.getInstance().reconnect();
		send();
	}
}
