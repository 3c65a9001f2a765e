/*
 * Handles a pushed member-nickname change (protocol 1153): the reply carries the gid, a member
 * type, the uid and a JSON string holding the new nick. The nick is written to the CommonData
 * cache and then posted as a LabeledTriple. fillBuffer writes nothing.
 */
package com.zallarix.ccplayer.socket.group;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.dto.LabeledTriple;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 群成员昵称更新<span style="color:red">(GROUP/1153)</span>
 */
public class GroupMemberNickProtocol extends Protocol {
	private static GroupMemberNickProtocol instance;

	public static int protocolId = 1153;

	private GroupMemberNickProtocol(int id) {
		super(id);
	}

	public static GroupMemberNickProtocol getInstance() {
		if (instance == null) {
			instance = new GroupMemberNickProtocol(protocolId);
		}
		return instance;
	}

	@Override
	public boolean fillBuffer(SendBuffer writeBuffer) {
		return false;
	}

	@Override
	public void parseResponse(ReceiveBuffer readBuffer) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("更新成员", "readBuffer===============================");
        }
        // Fields are read in wire order: gid, member type, uid, then the JSON text.
        int gid = readBuffer.getInt();
        int memberType = readBuffer.getInt();
        int uid = readBuffer.getInt();
        String newNick = readBuffer.getUtf8String();
        try {
            JSONObject jObj = new JSONObject(newNick);
            // Only the "nick" key is used; a missing key gives an empty string.
            newNick = jObj.optString("nick", "");

            // A member built with only gid, uid and nick is passed to updateMemberNick; its other
            // fields stay at their defaults.
            GroupMember member = new GroupMember();
            member.gid = gid;
            member.uid = uid;
            member.nick = newNick;
            CommonData.getInstance().updateMemberNick(member);
            EventBus.getDefault().post(LabeledTriple.of(gid, uid, memberType, newNick));
        } catch (Exception e) {
        	if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
	}

}
