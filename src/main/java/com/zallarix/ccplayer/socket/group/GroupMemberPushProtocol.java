/*
 * Applies a server push listing members of one group. For each entry, it merges the wire fields
 * into the cached GroupMember, chooses a display nick and stores the member. It also upserts the
 * matching User in UserDao and in CommonData. After all entries, the group total is recomputed and
 * an ItemSlotSpec carrying only the gid is posted. fillBuffer writes nothing and returns false.
 */
package com.zallarix.ccplayer.socket.group;

import android.text.TextUtils;

import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.UserDao;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * 群成员下发
 */
public class GroupMemberPushProtocol extends Protocol {
	public static int protocolId = 1141;

	private static GroupMemberPushProtocol instance;

	public static GroupMemberPushProtocol getInstance() {
		if (instance == null) {
			instance = new GroupMemberPushProtocol(protocolId);
		}
		return instance;
	}

	private GroupMemberPushProtocol(int cmdId) {
		super(cmdId);
	}

	/**
	 * 解析网络返回的数据
	 */
	@Override
	public void parseResponse(ReceiveBuffer rb) {

       if (AppLogger.isDebugEnabled()){
		    AppLogger.logInfo("下发群聊协议","========================================================");
       }
		int gid = rb.getInt();
		// The count is a short. Each entry that follows is read in full and in this order, even
		// when the member is already cached.
		int count = rb.getShort();
		for (int i = 0; i < count; ++i) {
			int uid = rb.getInt();
			GroupMember member = CommonData.getInstance().getGroupMember(gid,uid);
			if (null == member) {
				member = new GroupMember();
			}

			member.gid = gid;
			member.uid = uid;
			member.member_type = rb.getByte();
			member.member_type_order=GroupMember.setMemOrder(member.member_type);
			member.createtime = rb.getInt();
			String comment = rb.getUtf8String();
			String nickname = rb.getUtf8String();
			// The nick starts as the comment field. A cached user with a non-empty remark replaces
			// it with getUserName(), an empty result falls back to the wire nickname, and null
			// becomes "". With an empty comment, no remark and nickname "abc", the nick is "abc".
			member.nick = comment;
            User user = CommonData.getInstance().getUser(uid);
            if (user != null && !TextUtils.isEmpty(user.getUserRemark())){
                member.nick = user.getUserName();
            }
			if(TextUtils.isEmpty(member.nick)){
				member.nick = nickname;
			}
			if(member.nick == null)
			{
				member.nick = "";
			}
			member.icon = rb.getUtf8String();
			member.manifesto = rb.getUtf8String();
			member.vip = rb.getByte();
			member.sex = rb.getByte();
			member.key = String.format(Locale.getDefault(),"%d&%d", member.gid, member.uid);
			member.stamp = String.valueOf(AppConstants.stateZeroAlt);

			CommonData.getInstance().updateGroupMember(member);
			if (user == null){
			    user = new User();
            }
			// The User record stores the wire nickname rather than the chosen nick and is written
			// to both the database and the cache.
			user.setUid(uid);
			user.setManifesto(member.manifesto);//签名
            user.setAvatar(member.icon);
            user.setNickname(nickname);
            user.setVip(member.vip);
            user.setSex(member.sex);
            UserDao.insert(user);
            CommonData.getInstance().saveUser(user);

		}
		CommonData.getInstance().refreshGroupTotal(gid);
        EventBus.getDefault().post(ItemSlotSpec.of(gid));
	}

	/**
	 * 封装请求参数
	 */
	@Override
	public boolean fillBuffer(SendBuffer sb) {
		return false;
	}

}
