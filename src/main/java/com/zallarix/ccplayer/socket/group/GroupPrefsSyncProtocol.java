/*
 * Receives pushed group settings (0x485), stores each one present in CommonData, and posts them
 * with the group's type. Nothing is sent from this side, since fillBuffer returns false. The JSON
 * is read as GBK text and may carry distrub, hold or top. Only keys that are present are stored
 * and put in the posted map.
 */
package com.zallarix.ccplayer.socket.group;

import android.support.v4.util.ArrayMap;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.dto.KeyedCountMap;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 群设置信息 0x485
 */
public class GroupPrefsSyncProtocol extends Protocol {
	public static int protocolId = 0x485; // 1157

	private static GroupPrefsSyncProtocol instance;

	private GroupPrefsSyncProtocol(int protocolId) {
		super(protocolId);
	}

	public static GroupPrefsSyncProtocol getInstance() {
		if (instance == null) {
			instance = new GroupPrefsSyncProtocol(protocolId);
		}
		return instance;
	}


	@Override
	public boolean fillBuffer(SendBuffer sender) {
		return false;
	}

	@Override
	public void parseResponse(ReceiveBuffer receive) {
		try {
			int gid = receive.getInt();
			String json = receive.getGbkString();

			ArrayMap<String, Integer> data = new ArrayMap<>(3);
			JSONObject object = new JSONObject(json);
			if (object.has("distrub")) { // 消息勿扰
				int flag = object.optInt("distrub");
				// The do-not-disturb value is posted under the key "chat", not "distrub".
				data.put("chat", flag);
				CommonData.getInstance().setGroupChat(gid, flag);
			}
			if (object.has("hold")) {
				int hold = object.optInt("hold");
				data.put("hold", hold);
				CommonData.getInstance().setGroupHold(gid, hold);
			}
			if (object.has("top")) { // 置顶
				// getInt throws when top is not numeric. The catch below then skips the event,
				// though distrub and hold may already be stored.
				int top = object.getInt("top");
				CommonData.getInstance().setTopAndSync(
						2,
						gid,
						top,
						false);
				data.put("top", top);
				if (AppLogger.isDebugEnabled()) {
					AppLogger.logDebug("HomeActivity", "setTop uid 2: " + gid + " top : " + top);
				}
			}

			Group group = CommonData.getInstance().getGroupOf(gid);
			// type is -1 when the group is not cached.
			int type = group == null ? -1 : group.type;
			EventBus.getDefault().post(KeyedCountMap.of(gid, type, data));
		} catch (Exception e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}
	}
	
}
