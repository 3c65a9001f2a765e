/*
 * Requests one page of a group ranking as protocol 0x489 and posts the parsed page on the
 * EventBus. send(page, pageSize, rankType) stores the paging values in the shared instance and
 * triggers fillBuffer. fillBuffer writes groupId, page, pageSize as a short, and rankType. The
 * reply carries the rank type, a user count, a page count and the rows as JSON, which
 * GroupArmyRank.getList turns into a list.
 */
package com.zallarix.ccplayer.socket.group;

import com.zallarix.ccplayer.servicemodules.session.dto.ArmyRankGroup;
import com.zallarix.ccplayer.servicemodules.session.models.GroupArmyRank;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 军团排行 0x489
 */
public class GroupArmyRankProtocol extends Protocol {
	public static int protocolId = 0x489; // 1161

	private static GroupArmyRankProtocol instance;

	private int groupId;
	private int page;
	private int pageSize;
	private byte rankType;

	private GroupArmyRankProtocol(int protocolId) {
		super(protocolId);
	}

	public static GroupArmyRankProtocol getInstance() {
		if (instance == null) {
			instance = new GroupArmyRankProtocol(protocolId);
		}
		return instance;
	}
	
	public void send(int page, int pageSize, byte rankType){
		this.page = page;
		this.pageSize = pageSize;
		this.rankType = rankType;
		send();
	}

	@Override
	public void parseResponse(ReceiveBuffer receive) {
		// The first int is skipped. The rank type that is posted comes from the reply, not from
		// the request field.
		receive.getInt();
		byte rankType = receive.getByte();
	    int userNum = receive.getInt();
        int pageNum = receive.getShort();
	    String json = receive.getUtf8String();
		ArrayList<GroupArmyRank> list = GroupArmyRank.getList(json);
		EventBus.getDefault().post(ArmyRankGroup.of(rankType, userNum, pageNum, list));
	}

	@Override
	public boolean fillBuffer(SendBuffer sender) {
		sender.putInt(groupId);
		sender.putInt(page);
		sender.putShort(pageSize);
		sender.putByte(rankType);
		return true;
	}

}
