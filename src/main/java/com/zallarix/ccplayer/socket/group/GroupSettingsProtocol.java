/*
 * Consumes settings replies (protocol 1147) by reading each known sub-command's fields in order
 * and discarding them, so no cache update or event follows. fillBuffer writes nothing.
 */
package com.zallarix.ccplayer.socket.group;

import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;

/**
 * 群组信息管理协议<span style="color:red">(GROUP/1147)</span>
 * 响应内容只读取，不做处理
 */
public class GroupSettingsProtocol extends Protocol {
	public static int protocolId = 1147;
	
	private static  GroupSettingsProtocol instance;
	
	public static GroupSettingsProtocol getInstance() {
		if (instance == null) {
			instance = new GroupSettingsProtocol(protocolId);
		}
		return instance;
	}
	
	private GroupSettingsProtocol(int id) {
		super(id);
	}

	@Override
	public boolean fillBuffer(SendBuffer writeBuffer) {
		return false;
	}

	@Override
	public void parseResponse(ReceiveBuffer readBuffer) {
		// The first byte picks which field sequence to skip; an unknown value reads nothing
		// further.
		byte sid = readBuffer.getByte();
		switch (sid) {
		case (byte) 0x0:
			readBuffer.getInt();
			readBuffer.getInt();
			readBuffer.getUtf8String();
			readBuffer.getUtf8String();
			readBuffer.getShort();
			// This one string is read as GBK while the strings around it are UTF-8, and it must be
			// read that way to keep the buffer aligned.
			readBuffer.getGbkString();
			readBuffer.getUtf8String();
			break;
		case (byte) 0x1:
			readBuffer.getInt();
			readBuffer.getInt();
			readBuffer.getUtf8String();
			readBuffer.getUtf8String();
			readBuffer.getByte();
			break;
		default:
			break;
		}
	}

}
