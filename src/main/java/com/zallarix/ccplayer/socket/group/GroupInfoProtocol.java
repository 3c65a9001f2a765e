/*
 * Requests and parses group details and member data (protocol 1137) for sub-commands 0, 3, 4 and
 * 5. Each request method sets requestType and groupId and then calls send(); fillBuffer writes
 * those two values and, for type 5, the group's cached sync times. parseResponse writes the
 * results into the CommonData cache before posting an EventBus event, so subscribers see updated
 * data. requestingGids holds the gids with a member-list request outstanding. The request methods
 * add entries and the empty-list reply branches remove them.
 */
package com.zallarix.ccplayer.socket.group;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.GroupDao;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.dto.Coordinate;
import com.zallarix.ccplayer.servicemodules.session.dto.GroupHolder;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * 群信息协议<span style="color:red">(GROUP/1137)</span>
 *          <ul>
 *          <li>0.群详细信息</li>
 *          <li>3.成员最后登录时间</li>
 *          <li>4.群成员列表</li>
 *          <li>5.群成员列表(带头像，昵称，备注名称)</li>
 *          </ul>
 */

public class GroupInfoProtocol extends Protocol
{
	public static int protocolId = 1137;

	/**
	 * Sub-command for the next request; sent as the first byte by fillBuffer.
	 */
	private byte requestType = 0;

	/**
	 * Public and shared by every request, so whichever request ran last decides the gid that
	 * fillBuffer writes.
	 */
	public int groupId = 0;

	public int subValue = 0;

	private static GroupInfoProtocol instance;

	public static GroupInfoProtocol getInstance()
	{
		if (instance == null)
		{
			instance = new GroupInfoProtocol(protocolId);
		}
		return instance;
	}

	// 正在请求成员列表的群id
	private SparseIntArray requestingGids;

	public GroupInfoProtocol(int id)
	{
		super(id);
		requestingGids = new SparseIntArray(2);
	}

	/**
	 * 查询群详细信息
	 * 
	 * @param _gId
	 */
	public void requestGroupInfo(int _gId)
	{
		if (AppLogger.isDebugEnabled())
		{
			AppLogger.logDebug("HomeActivity", "NsGroupInfoProtocol 群详细信息查询");
		}
		requestType = 0;
		groupId = _gId;
		send();
	}

	/**
	 * Member map of the gid last handled by reply 4 or 5; it is the same object that is registered
	 * in CommonData, so puts into it update the cache.
	 */
	private SparseArray<GroupMember> members;

	@Override
	public void parseResponse(ReceiveBuffer readBuffer) {
        // The first byte selects the reply layout; every case must consume its fields in wire
        // order.
        byte sub = readBuffer.getByte(); // SID
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("HomeActivity", "NsGroupInfoProtocol 群详情~onRespond subId=====" + sub);
        }
        switch (sub) {
            case (byte) 0x0:
                // 查询群详细信息
                int gid = readBuffer.getInt();// DW,群id
                byte isdel = readBuffer.getByte();
                // A deleted group posts a holder with null, and the rest of the reply is not read.
                if (isdel == 1) {// 群已注销
                    EventBus.getDefault().post(GroupHolder.of(null));
                    break;
                }
                // Starts from the cached group when there is one, so fields this reply does not
                // carry keep their cached values.
                Group group = GroupDao.getGroup(gid);
                if (group == null) {
                    group = new Group();
                    group.gid = gid;
                }
                // These reads must stay in this exact order and width, because each one advances
                // the buffer for the next.
                group.createtime = readBuffer.getInt();
                group.type = readBuffer.getByte();
                group.intro = readBuffer.getUtf8String();
                group.note = readBuffer.getUtf8String();
                group.name = readBuffer.getUtf8String();
                group.iconid = readBuffer.getShort();
                group.total = group.iconid;
                group.iconfile = readBuffer.getUtf8String();
                group.validate = readBuffer.getByte(); // 验证方式
                group.chat = readBuffer.getByte();
                group.ispub = readBuffer.getByte();
                group.max_num = readBuffer.getShort();
                group.tag = readBuffer.getInt();
                group.stamp = String.valueOf(AppConstants.stateZeroAlt);
                // 更新cache
                CommonData.getInstance().updateGroup(group);
                EventBus.getDefault().post(GroupHolder.of(group));
                break;
            case 0x03:// 已登录成员的最后登录时间
                gid = readBuffer.getInt();
                byte flag = readBuffer.getByte(); // 第一个字节(错误标志,0表示无错误)
                // A non-zero flag posts the gid and flag at once and leaves the rest unread.
                if (flag != 0) {// 错误返回
                    EventBus.getDefault().post(Coordinate.of(gid, flag));
                    break;
                }
                readBuffer.getInt(); // 第二个字段(最后同步时间)
                byte len3 = readBuffer.getByte(); // 已登录成员列表数
                // An empty list posts the same success event as a filled one.
                if (len3 == 0) {
                    EventBus.getDefault().post(Coordinate.of(gid, flag));
                    break;
                }
                for (int i = 0; i < len3; i++) {
                    int uid = readBuffer.getInt();
                    int last_time = readBuffer.getInt();
                    // Uses the cached member if present; otherwise a new one holding only uid and
                    // gid is built, and updateMemberLastTime receives it either way.
                    GroupMember member = CommonData.getInstance().getGroupMember(gid, uid);
                    if (member == null) {
                        member = new GroupMember();
                        member.uid = uid;
                        member.gid = gid;
                    }
                    member.last_time = last_time;
                    CommonData.getInstance().updateMemberLastTime(member);// 更新Cache
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logInfo("成员登录时间", String.format(Locale.getDefault(), "uid=%d,gid=%d,last_time=%d", member.uid, member.gid, member.last_time));
                    }
                }
                EventBus.getDefault().post(Coordinate.of(gid, flag));
                break;
            case 0x04:// 获取群成员列表,不带头像
                gid = readBuffer.getInt();
                byte errorFlag = readBuffer.getByte(); // 第一个字节(错误标志,0表示无错误)
                if (errorFlag == 0) {
                    readBuffer.getInt(); // 这一个字段记录的是一个时间（同步记录时间）
                    byte len4 = readBuffer.getByte(); // 群成员列表数
                    // The map is fetched, or created and registered, before the loop so that the
                    // members put below go straight into the cached map.
                    members = CommonData.getInstance().getMemberMap(gid);
                    if (members == null) {
                        members = new SparseArray<>();
                        CommonData.getInstance().setGroupMembers(gid, members);
                    }
                    if (len4 > 0) {
                        for (int i = 0; i < len4; i++) {
                            int uid = readBuffer.getInt();
                            // Existing members are updated in place; members absent from this
                            // reply stay in the map, because put only adds or replaces by uid.
                            GroupMember member = members.get(uid);
                            if (member == null)
                                member = new GroupMember();
                            member.gid = gid;
                            member.uid = uid;
                            member.member_type = readBuffer.getByte();
                            // The sort order is derived from member_type and must be recomputed
                            // whenever the type changes.
                            member.member_type_order = GroupMember.setMemOrder(member.member_type);
                            String nick = readBuffer.getUtf8String();
                            member.nick = nick == null ? "" : nick;
                            member.createtime = readBuffer.getInt();
                            // Cache key in the form gid&uid, for example gid 12 and uid 345 give
                            // "12&345".
                            member.key = String.format(Locale.getDefault(), "%d&%d", member.gid, member.uid);
                            member.stamp = String.valueOf(AppConstants.stateZeroAlt);
                            members.put(member.uid, member);
                        }
                    } else {// 没有成员记录
                        // 清理掉原有记录
                        CommonData.getInstance().refreshGroupTotal(gid);
                        CommonData.getInstance().setGroupMembers(gid, members);
                        requestingGids.delete(gid);
                        EventBus.getDefault().post(ItemSlotSpec.of(gid, errorFlag));
                    }
                }
                break;
            case (byte) 0x05:// 获取群成员列表,带头像，昵称，备注名称
                gid = readBuffer.getInt();
                errorFlag = readBuffer.getByte(); // 第一个字节(错误标志,0表示无错误)
                if (errorFlag == 0) {
                    // Both sync times precede the count in this layout and are kept in locals
                    // until the empty-list branch below stores them.
                    int schematime = readBuffer.getInt(); // 这一个字段记录的是一个时间（同步记录时间）
                    int loadtime = readBuffer.getInt();
                    byte len5 = readBuffer.getByte(); // 群成员列表数
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("HomeActivity", "NsGroupInfoProtocol 0x5 gid = " + gid + " len5 = " + len5);
                    }
                    members = CommonData.getInstance().getMemberMap(gid);
                    if (members == null) {
                        members = new SparseArray<>();
                        CommonData.getInstance().setGroupMembers(gid, members);
                    }
                    for (int i = 0; i < len5; i++) {
                        int uid = readBuffer.getInt();
                        GroupMember member = members.get(uid);
                        if (member == null)
                            member = new GroupMember();
                        member.gid = gid;
                        member.uid = uid;
                        member.member_type = readBuffer.getByte();
                        member.member_type_order = GroupMember.setMemOrder(member.member_type);
                        member.createtime = readBuffer.getInt();
                        String nick = readBuffer.getUtf8String();
                        String remark = readBuffer.getUtf8String();
                        // Picks the display name: if the cached user has a non-empty remark, the
                        // user's name replaces the sent nick. If the result is empty, the sent
                        // remark is used, and a null becomes "". For example, a sent nick "" with
                        // remark "Bob" and no cached remark gives "Bob".
                        User user = CommonData.getInstance().getUser(uid);
                        if (user != null) {
                            String userRemark = user.getUserRemark();
                            if (!TextUtils.isEmpty(userRemark)) {
                                nick = user.getUserName();
                            }
                        }
                        if (TextUtils.isEmpty(nick)) {
                            nick = remark;
                        }
                        member.nick = nick == null ? "" : nick;
                        // The icon is followed by a string that is read only to advance the
                        // buffer, then the vip and sex bytes.
                        member.icon = readBuffer.getUtf8String();
                        readBuffer.getUtf8String();// 未使用的字段
                        member.vip = readBuffer.getByte();
                        member.sex = readBuffer.getByte();
                        member.key = String.format(Locale.getDefault(), "%d&%d", member.gid, member.uid);
                        member.stamp = String.valueOf(AppConstants.stateZeroAlt);
                        members.put(member.uid, member);
                        if (AppLogger.isDebugEnabled()) {
                            AppLogger.logDebug("HomeActivity", "NsGroupInfoProtocol 0x5 gid = " + gid + " len5 = " + len5 + " icon = " + member.icon);
                        }
                    }
                    // The group total is refreshed and the map registered again. The sync times
                    // are stored on the cached group, the pending mark is deleted, and
                    // ItemSlotSpec is posted.
                    if (len5 <= 0) {
                        // 清理掉原有记录
                        CommonData.getInstance().refreshGroupTotal(gid);
                        CommonData.getInstance().setGroupMembers(gid, members);
                        // Stores the server's sync times on the group; fillBuffer sends a group's
                        // schematime and loadtime with every type 5 request.
                        group = CommonData.getInstance().getGroup(gid);
                        if (group != null) {
                            group.schematime = schematime;
                            group.loadtime = loadtime;
                        }
                        requestingGids.delete(gid);
                        EventBus.getDefault().post(ItemSlotSpec.of(gid, errorFlag));
                    }
                }
                break;
            default:
                break;
        }
	}

	@Override
	public boolean fillBuffer(SendBuffer writeBuffer) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("群详情~onSend", "===========================================");
        }
        // Every request starts with the sub-command byte and the gid, whatever the type.
        writeBuffer.putByte(requestType);
        writeBuffer.putInt(groupId);
        if (subValue == 0 && requestType == 2) {
            writeBuffer.putInt(subValue);
        } else if (requestType == 5) {// 获取群成员列表,带头像，昵称，备注名称
            Group gg = CommonData.getInstance().getGroupOf(groupId);
            if (gg != null) {
                writeBuffer.putInt(gg.schematime);
                writeBuffer.putInt(gg.loadtime);
            } else {
                writeBuffer.putInt(0);
                writeBuffer.putInt(0);
            }
        }
        return true;
	}

	/**
	 * 请求成员最后登录时间
	 * 
	 * @param gid
	 */
	public void requestMemberLastLogin(int gid)
	{
		requestType = 3;
		groupId = gid;
		send();
	}

	/**
	 * 请求群成员列表
	 * 
	 * @param gid
	 */
	public void requestGroupMembers(int gid)
	{
		// Because SparseIntArray returns 0 for a missing key, a gid counts as pending only while
		// it is stored and is greater than 0. A repeated call for a pending gid only logs. For
		// example, a second requestGroupMembers(42) sends nothing until the mark for 42 is
		// deleted.
		if (requestingGids.get(gid) > 0 && requestingGids.get(gid) == gid)
		{
			if (AppLogger.isDebugEnabled())
			{
				AppLogger.logDebug("HomeActivity", "NsGroupInfoProtocol 群成员列表 0x5 requestingGids.get(_gId) = " + requestingGids.get(gid) + " gid = " + gid);
			}
		}
		else
		{
			if (AppLogger.isDebugEnabled())
			{
				AppLogger.logDebug("HomeActivity", "NsGroupInfoProtocol 群成员列表 0x5 requestingGids.get(_gId) = " + requestingGids.get(gid) + " gid = " + gid);
			}
			// The gid is marked before sending, so calls made before the reply arrives are dropped
			// by the check above.
			requestingGids.put(gid, gid);
			requestType = 5;
			groupId = gid;
			send();
		}
	}

	/**
	 * 请求群成员列表
	 * 
	 * @param gid
	 */
	public void requestGroupMemberArray(int gid)
	{
		// Same duplicate guard and type 5 request as requestGroupMembers, sharing the same
		// requestingGids map.
		if (requestingGids.get(gid) > 0 && requestingGids.get(gid) == gid)
		{
			if (AppLogger.isDebugEnabled())
			{
				AppLogger.logDebug("HomeActivity", "NsGroupInfoProtocol 群成员列表 0x5 requestingGids.get(_gId) = " + requestingGids.get(gid) + " gid = " + gid);
			}
		}
		else
		{
			if (AppLogger.isDebugEnabled())
			{
				AppLogger.logDebug("HomeActivity", "NsGroupInfoProtocol 群成员列表 0x5 requestingGidArray.get(_gId) = " + requestingGids.get(gid) + " gid = " + gid);
			}
			requestingGids.put(gid, gid);
			requestType = 5;
			groupId = gid;
			send();
		}
	}

}
