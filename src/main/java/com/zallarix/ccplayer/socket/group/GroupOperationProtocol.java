/*
 * Sends a group operation (protocol 1152) as gid, value, flag and a UTF-8 payload taken from the
 * singleton's fields, and posts each reply as a SessionEvent built from four ints.
 */
package com.zallarix.ccplayer.socket.group;

import com.zallarix.ccplayer.servicemodules.session.dto.SessionEvent;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;

import de.greenrobot.event.EventBus;

/**
 * 群操作协议<span style="color:red">(GROUP/1152)</span>
 */
public class GroupOperationProtocol extends Protocol {
	private int groupId;
	private int flag;
	public int value;
	private String payload;
	private static GroupOperationProtocol instance;

	private GroupOperationProtocol(int id) {
		super(id);
	}

	public static GroupOperationProtocol getInstance() {
		if (instance == null) {
			instance = new GroupOperationProtocol(1152);
		}
		return instance;
	}

	/*
	 * 发送群操作请求
	 */
	public void requestOperation(int gid, int eguild, int oguild, String nof) {
		this.groupId = gid;
		this.flag = oguild;
		this.value = eguild;
		this.payload = nof;
		send();
	}

	@Override
	public void parseResponse(ReceiveBuffer readBuffer) {
		int errcode = readBuffer.getInt();
		int mgid = readBuffer.getInt();
		// This local shadows the value field, so parsing a reply leaves the field as the last
		// request set it.
		int value = readBuffer.getInt();
		int type = readBuffer.getInt();
		EventBus.getDefault().post(SessionEvent.create(errcode, mgid, value, type));
	}

	@Override
	public boolean fillBuffer(SendBuffer writeBuffer) {
		writeBuffer.putInt(groupId);
		writeBuffer.putInt(value);
		writeBuffer.putInt(flag);
		writeBuffer.putUtf8String(payload);
		return true;
	}

}
