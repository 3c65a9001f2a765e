/*
 * Handles incoming notices (0x479) that one field of a group changed, applies the change to
 * CommonData and posts the matching GroupEvent. Nothing is sent from this side, since fillBuffer
 * returns false. Each notice carries a group id, a skipped int and a JSON object. Only the first
 * key found among type, name, intro, iconfile and tag, checked in that order, is applied.
 */
package com.zallarix.ccplayer.socket.group;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.dto.GroupEvent;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群信息更新通知 0x479
 */
public class GroupInfoUpdateProtocol extends Protocol {
	public static int protocolId = 0x479; // 1145

	private static GroupInfoUpdateProtocol instance;

	private GroupInfoUpdateProtocol(int protocolId) {
		super(protocolId);
	}

	public static GroupInfoUpdateProtocol getInstance() {
		if (instance == null) {
			instance = new GroupInfoUpdateProtocol(protocolId);
		}
		return instance;
	}


	@Override
	public boolean fillBuffer(SendBuffer sender) {
		return false;
	}

	@Override
	public void parseResponse(ReceiveBuffer receive) {
		int gid = receive.getInt();
		receive.getInt();
		String json = receive.getUtf8String();
		try {
			// The group is fetched before the update is stored, and that same reference is what
			// the posted event carries.
			Group tempGroup = CommonData.getInstance().getGroupOf(gid);
			JSONObject object = new JSONObject(json);
			// The branches are exclusive. For example, {"name":"A","intro":"B"} updates only the
			// name and posts only the ofType2 event.
			if (object.has("type")) {
				int type = object.optInt("type", -1);
				// A type that is not numeric gives the default -1 and is ignored, so nothing is
				// stored or posted.
				if (type > -1) {
					CommonData.getInstance().setGroupType(type, gid);
					EventBus.getDefault().post(GroupEvent.ofType1(tempGroup));
				}
			} else if (object.has("name")) {
				String name = object.optString("name", "");
				if (!name.equals("")) {
					CommonData.getInstance().setGroupName(name, gid);
					
					EventBus.getDefault().post(GroupEvent.ofType2(tempGroup));
				}
			} else if (object.has("intro")) {
				// Unlike name and iconfile, an empty intro is still stored and posted, so an intro
				// can be cleared.
				String intro = object.optString("intro", "");
				CommonData.getInstance().setGroupIntro(intro, gid);
				
				EventBus.getDefault().post(GroupEvent.ofType3(tempGroup));
			} else if (object.has("iconfile")) {
				String iconfile = object.optString("iconfile", "");
				if (!iconfile.equals("")) {
					CommonData.getInstance().setGroupIcon(iconfile, gid);

					EventBus.getDefault().post(GroupEvent.ofType4(tempGroup));
				}
			} else if (object.has("tag")) {
				int tag = object.optInt("tag", -1);
				if (tag != -1) {
					CommonData.getInstance().setGroupState(tag, gid);
					EventBus.getDefault().post(GroupEvent.ofType5(tempGroup));
				}
			}
		} catch (JSONException e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}
	}
	
}
