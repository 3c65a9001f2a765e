/*
 * Sends a change to one group's preferences (0x484) and applies it locally once the server accepts
 * it. send keeps the group id, value and JSON of settings in fields, and fillBuffer writes them
 * out. The reply's result is posted first. On success, each of distrub, hold or top found in the
 * stored JSON is then written to the DAOs or CommonData. The sending flag allows only one request
 * at a time, and onTimeout frees it when no reply comes.
 */
package com.zallarix.ccplayer.socket.group;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.GroupDao;
import com.zallarix.ccplayer.servicemodules.dao.SessionDao;
import com.zallarix.ccplayer.servicemodules.session.dto.IntTriple;
import com.zallarix.ccplayer.servicemodules.session.fragments.SessionFragment;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置群通知接收，群勿扰 0x484
 */
public class GroupPrefsUpdateProtocol extends Protocol {
	public static int protocolId = 0x484; // 1156

	private static GroupPrefsUpdateProtocol instance;

	private int groupId;
	private int value;
	/**
	 * Only one request may be in flight; calls made meanwhile are dropped, not queued. The flag is
	 * cleared in parseResponse, or in onTimeout when no reply came.
	 */
	private boolean sending = false;
	private String json;

	private GroupPrefsUpdateProtocol(int protocolId) {
		super(protocolId);
		setTimeout(10 * 1000);
	}

	public static GroupPrefsUpdateProtocol getInstance() {
		if (instance == null) {
			instance = new GroupPrefsUpdateProtocol(protocolId);
		}
		return instance;
	}

	public void send(int groupId, int value, String json) {
		// 上一次请求未返回前不再发送
		if (!sending) {
			sending = true;

			this.groupId = groupId;
			this.value = value;
			this.json = json;
			send();
		}
	}

	@Override
	public void parseResponse(ReceiveBuffer receive) {
		int groupId = receive.getInt();
		int value = receive.getInt();
		// 0 means success. The event is posted for every result, before any local writes.
		byte success = receive.getByte();
		EventBus.getDefault().post(IntTriple.of(groupId, value, success));
		if (success == 0) {
			try {
				// The JSON parsed here is the one from the last send, not from the reply, so local
				// state follows what was requested.
				JSONObject object = new JSONObject(json);
				if (object.has("distrub")) {
					int distrub = object.getInt("distrub");
					// Disturb is written with the reply's group id, while hold and top below use
					// the id kept from the request.
					SessionDao.updateDisturb(groupId, distrub);
					GroupDao.updateChat(groupId, distrub);
					SessionFragment.postDisturbChange(distrub, groupId);
				}
				if (object.has("hold")) {
					int hold = object.getInt("hold");
					GroupDao.updateHold(this.groupId, hold);
				}
				if (object.has("top")) {
					int top = object.getInt("top");
					CommonData.getInstance().setTopAndSync(
							2,
							this.groupId,
							top,
							false);
					if (AppLogger.isDebugEnabled()) {
						AppLogger.logDebug(
								"HomeActivity",
								"setTop uid: " + groupId + " success : " + success + " top : " + top);
					}
				}
			} catch (JSONException e) {
				if (AppLogger.isLogEnabled()) {
					AppLogger.logWarnWithTrace("HomeActivity", e);
				}
			}
		}
		// Reached even after a JSON error, since that error is caught above.
		sending = false;
	}

	@Override
	public void onTimeout() {
		super.onTimeout();
		// No reply (the request was lost with the connection): the next request may go.
		sending = false;
	}

	@Override
	public boolean fillBuffer(SendBuffer sender) {
		sender.putInt(this.groupId);
		sender.putInt(this.value);
		sender.putUtf8String(this.json);
		return true;
	}

}
