/*
 * Receives pushed group data. Sub-type 0x00 carries a full group profile that is saved and
 * announced at once, while 0x01 and 0x02 deliver a group's members in batches. Member types from
 * 0x01 and member details from 0x02 are merged by uid into the members and memberNames maps held
 * by the shared instance. When the number of collected detail entries equals the group total, both
 * maps are written to CommonData, a StateHolder event is posted and the maps are reset to null.
 * fillBuffer writes nothing and returns false.
 */
package com.zallarix.ccplayer.socket.group;

import android.util.SparseArray;

import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.dto.StateHolder;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class GroupManagementProtocol extends Protocol {
	public static int protocolId = 1142;

	private static GroupManagementProtocol instance;

	public static GroupManagementProtocol getInstance() {
		if (instance == null) {
			instance = new GroupManagementProtocol(protocolId);
		}
		return instance;
	}

	private GroupManagementProtocol(int cmdId) {
		super(cmdId);
	}

    /**
     * Batch buffers for the group currently being received. Both are keyed by uid and stay null
     * between completed groups.
     */
    private SparseArray<GroupMember> members;
	private SparseArray<String> memberNames;

	@Override
	public void parseResponse(ReceiveBuffer rb) {

		byte optype = rb.getByte();
		switch (optype) {
		case 0x00:
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logInfo("HomeActivity", "群管理~被动添加 发送给被加入者群信息++++++++++++++++++++++++++++++++++");
			}
		  	// 发送给被加入者群信息
            Group group = new Group();
            group.gid = rb.getInt();
            // The master uid and link info are read only to advance the buffer. The stamp is set
            // locally to "0" rather than read from the wire.
            rb.getInt();//masteruid
            group.name = rb.getUtf8String();
            group.type = rb.getByte();
            rb.getUtf8String();//linkuserinfo
            group.iconid = rb.getShort();
            group.iconfile = rb.getGbkString();
            group.createtime = rb.getInt();
            group.intro = rb.getUtf8String();
            group.ispub = rb.getByte();
            group.max_num = rb.getShort();
            group.chat = rb.getByte();
            group.stamp = "0";
            group.hold = rb.getByte();
            group.tag = rb.getInt();

            CommonData.getInstance().saveGroup(group);
            // Event code 10 announces the newly saved group.
            EventBus.getDefault().post(ItemSlotSpec.of(group.gid, 0, 10));
			break;
		case 0x01:
			// 发送群成员类型
			int gid = rb.getInt();// gid
			int gcount = rb.getInt();// 总人数
			// midLen counts the entries in this message. gcount is the group's full size and only
			// sets the map's initial capacity when the map is first created.
			byte midLen = rb.getByte();// 以下循环内容的个数
			if (midLen != 0) {
				if (AppLogger.isDebugEnabled()) {
					AppLogger.logInfo("HomeActivity", "群管理~被动添加 发送群成员类型 总人数：" + gcount);
				}
				if (members == null) {
					members = new SparseArray<GroupMember>(gcount);
				}
				for (int i = 0; i < midLen; i++) {
					GroupMember member = new GroupMember();
					member.uid = rb.getInt();
					member.gid = gid;
					member.member_type = rb.getByte();
                    member.member_type_order=GroupMember.setMemOrder(member.member_type);
                    member.key = String.format(Locale.getDefault(),"%d&%d",gid,member.uid);
					member.stamp = String.valueOf(AppConstants.stateZeroAlt);
					members.put(member.uid, member);
				}
			}

			break;
		case 0x02:
			// 发送每个群成员的详细信息
			int gid1 = rb.getInt();// gid
			int gcount1 = rb.getInt();// 总人数
			byte mid1Len = rb.getByte();// 以下循环内容的个数
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logInfo("HomeActivity", "群管理~被动添加 每个群成员的详细信息：" + gcount1);
			}
			if (members == null) {
				members = new SparseArray<GroupMember>(gcount1);
			}
			if (memberNames == null) {
				memberNames = new SparseArray<String>(gcount1);
			}
			for (int j = 0; j < mid1Len; j++) {
				int uid = rb.getInt();
				// A member already created by a 0x01 batch is reused so its type is kept;
				// otherwise a new member holding only the uid is added.
				GroupMember mem = members.get(uid);
				if (mem == null) {
					mem = new GroupMember();
					mem.uid = uid;
					members.put(uid, mem);
				}
				// 以下目前用不到
				rb.getGbkString();// folk
			  	rb.getGbkString();// telcod
				// 以上目前用不到
			  	String nick = rb.getUtf8String();// nickname
				rb.getShort();// vip
				String icon = rb.getGbkString();// headimage
				// 以下目前用不到
				rb.getByte(); // status
				rb.getByte(); // paperid
				// 以上目前用不到
				mem.nick = nick;
				// memberNames stores each member's head image string, not the nickname, keyed by
				// uid.
				memberNames.put(uid, icon);
			}
			// The flush happens only when the collected count equals the total. For example, a
			// total of 120 sent as three batches of 40 flushes after the third batch.
			if(memberNames.size() == gcount1)
			{
				if (AppLogger.isDebugEnabled()) {
					AppLogger.logDebug("HomeActivity", "保存群成员详情到数据到缓存和数据库中 : " + members.size()+" "+memberNames.size());
				}
				CommonData.getInstance().saveMemberUsers(members, memberNames);
				CommonData.getInstance().setGroupMembers(gid1, members);
				CommonData.getInstance().setGroupCount(gcount1, gid1);
                EventBus.getDefault().post(StateHolder.of(gid1));
				// Clearing both maps makes the next group's batches start empty.
				members = null;
				memberNames = null;
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean fillBuffer(SendBuffer sb) {
		return false;
	}

}
