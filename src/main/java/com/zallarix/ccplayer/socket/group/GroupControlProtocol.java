/*
 * Sends group administration requests and turns the server's replies into cache updates and
 * event-bus posts. Each request method stores its arguments in the fields whose suffix matches its
 * opType, sets opType and calls send(). fillBuffer then reads opType to decide which of those
 * fields to serialize, so the arguments must be assigned before send(). One shared instance serves
 * every request, so each call overwrites opType. parseResponse reads a sub-type byte, an error
 * byte and a group id, and reads further fields only where that sub-type carries them; it updates
 * CommonData and then posts an ItemSlotSpec or ExtendedItemSpec whose last argument tells
 * subscribers which operation answered.
 */
package com.zallarix.ccplayer.socket.group;

import android.util.SparseArray;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.dto.ExtendedItemSpec;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupControlProtocol extends Protocol {
	public static int protocolId = 1140;

	private static GroupControlProtocol instance;

	/**
	 * Creates the instance with command id 1140 on the first call and returns that same object
	 * afterwards, so request fields keep their values between calls.
	 */
	public static GroupControlProtocol getInstance() {
		if (instance == null) {
			instance = new GroupControlProtocol(protocolId);
		}
		return instance;
	}

	public GroupControlProtocol(int cmdId) {
		super(cmdId);
	}

	/**
	 * 申请加入群
	 * 
	 * @param gid
	 * @param uid
	 */
	public void requestJoinGroup(int gid, int uid) {
		// With opType 0x1, fillBuffer writes gid1 and then uid1, both as ints.
		this.opType = 0x1;
		this.gid1 = gid;
		this.uid1 = uid;
		send();
	}

	/**
	 * 移交管理
	 *
	 * @param gid
	 * @param uid
	 */
	public void requestTransferMaster(int gid, int uid, byte type) {
		// For opType 0x0, fillBuffer writes gid0, uid0 and the one-byte type, in that order.
		this.opType = 0x0;
		this.gid0 = gid;
		this.uid0 = uid;
		this.type0 = type;
		send();
	}

    /**
     * 修改群名片
     *
     * @param gid
     * @param content
     */
    public void requestSetContent(int gid, String content) {
        // Only the group id and the UTF-8 content go on the wire for opType 0x4.
        this.opType = 0x4;
        gid4 = gid;
		content4 = content;
        send();
    }

	/**
	 * 邀请群成员
	 * 
	 * @param gid
	 * @param members
	 */
	public void requestInviteMembers(int gid, JSONArray members) {
		this.opType = 0x2;
		this.gid2 = gid;
		// Only the array reference is stored; its elements are read when fillBuffer serializes
		// them.
		this.members = members;
		send();
	}

	/**
	 * 退出群
	 * 
	 * @param gid
	 */
	public void requestLeaveGroup(int gid) {
		this.opType = 0x3;
		this.gid3 = gid;
		send();
	}



	/**
	 * 踢出群成员
	 * 
	 * @param gid
	 * @param uid
	 */
	public void requestKickMember(int gid, int uid) {
		this.opType = 0x5;
		this.gid5 = gid;
		this.uid5 = uid;
		send();
	}

	/**
	 * 设置群成员类型
	 * 
	 * @param gid
	 * @param uid
	 */
	public void requestSetMemberType(int gid, int uid, byte type) {
		this.opType = 0x7;
		this.gid7 = gid;
		this.uid7 = uid;
		this.type7 = type;
		send();
	}

    /**
     * 修改群成员昵称
     *
     * @param gid
     * @param uid
     */
    public void requestSetMemberNick(int gid, int uid) {
        // Only gid8 and uid8 are written for opType 0x8.
        this.opType = 0x8;
        this.gid8 = gid;
        this.uid8 = uid;
        send();
    }

	/**
	 * 解散群
	 * 
	 * @param gid
	 */
	public void requestDissolveGroup(int gid) {
		this.opType = 0x9;
		this.gid9 = gid;
		send();
	}


	/**
	 * 接受加入群
	 * 
	 * @param gid
	 * @param uid
	 */
	public void requestAcceptInvite(int gid, int uid) {
		this.opType = 0x6;
		this.gid6 = gid;
		this.uid6 = uid;
		send();
	}

	/**
	 * 解析网络返回的数据
	 */
	@Override
	public void parseResponse(ReceiveBuffer rb) {
		// The first byte selects the reply kind, and every case below reads the error byte before
		// the group id. The reads must follow the server's field order exactly because the buffer
		// is consumed in sequence.
		byte type = rb.getByte();
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logInfo("HomeActivity", "NsGroupControlProtocol subId=" + type);// 0x0
		}
        int gid;
        int uid;
		byte errCode;
		switch (type) {
		case (byte) 0x00:
		    //移交管理
            errCode = rb.getByte();
		    gid = rb.getInt();
            if (errCode == 0) {
                // The old owner, the new owner and the type are present only when errCode is 0. On
                // failure, only a zero-filled event is posted.
                int oldUid = rb.getInt();
                int uid1 = rb.getInt();
				byte types = rb.getByte();
                CommonData.getInstance().setGroupOwner(gid, uid1);
                SparseArray<GroupMember> mems =CommonData.getInstance().getMemberMap(gid) ;
                if(mems != null)
                {
                	// Demotes the previous owner and promotes the new one in the cached member
                	// map. member_type_order is recomputed from each new type, and members missing
                	// from the cache are skipped.
                	GroupMember gm = mems.get(oldUid);
                	if(gm != null)
                	{
                		gm.member_type = GroupMember.MEMBER_TYPE.MEMBER_ORDINARY.getMembertype();
                        gm.member_type_order=GroupMember.setMemOrder(gm.member_type);
                        CommonData.getInstance().updateMemberType(gm);
                	}
                	GroupMember gm1 = mems.get(uid1);
                	if(gm1 != null)
                	{
                		gm1.member_type = GroupMember.MEMBER_TYPE.MEMBER_MASTER.getMembertype();
                        gm1.member_type_order=GroupMember.setMemOrder(gm1.member_type);
                        CommonData.getInstance().updateMemberType(gm1);
                	}
                }
                // Event code 7 marks the result of an ownership transfer.
                EventBus.getDefault().post(ExtendedItemSpec.of(gid, oldUid, uid1, types, errCode, 7));
            } else {
                EventBus.getDefault().post(ExtendedItemSpec.of(gid, 0, 0, 0, errCode, 7));
            }
            break;
		case (byte) 0x01:
			// 退群
            errCode = rb.getByte();
			gid = rb.getInt();
			if (errCode == 0) {
				int suid = rb.getInt();
				uid = rb.getInt();
				// If the reported uid is the logged-in account, the group is marked deleted and
				// this account's member stamp is set to stateOne; the session is kept. Any other
				// uid is removed from the member list and the group total is recounted.
				if(uid == AppContext.getInstance().getAccount().getUid())
				{
                   
					CommonData.getInstance().markGroupDeleted(gid);
                    //session 保留 ,grid 保留
					GroupMember me = new GroupMember();
					me.uid = uid;
					me.gid = gid;
					me.stamp = String.valueOf(AppConstants.stateOne);
					CommonData.getInstance().updateMemberStamp(me);
				}
				else
				{
					GroupMember mem = new GroupMember();
					mem.gid = gid;
					mem.uid = uid;
					CommonData.getInstance().deleteMember(mem);
					CommonData.getInstance().refreshGroupTotal(gid);
				}
				// suid is the first int read after the group id and is passed to subscribers with
				// event code 4.
				EventBus.getDefault().post(ItemSlotSpec.of(gid, uid, suid, errCode, 4));
			} else {
				EventBus.getDefault().post(ItemSlotSpec.of(gid, 0, 0, errCode, 4));
			}
			break;
		case (byte) 0x02:
			// 要求接受加群发送到服务器反馈
            errCode = rb.getByte();
			gid = rb.getInt();
			EventBus.getDefault().post(ItemSlotSpec.of(gid, errCode, 17));
			break;
		case (byte) 0x03:
			// 退群发送反馈
            errCode = rb.getByte();
			gid = rb.getInt();
			// Unlike sub-types 0x00 and 0x01, the uid is read even on failure, so the event always
			// carries it.
			uid = rb.getInt();
			if( errCode == 0)
			{
				// If this account is the one leaving, the group is dropped from the cache and its
				// session of kind 2 is deleted. If another member leaves, only that member is
				// removed.
				if(AppContext.getInstance().getAccount().getUid() == uid)
				{
                    CommonData.getInstance().removeGroup(gid);
                    WhisperDao.deleteSession(gid, 2);
				}else
				{
					GroupMember mem = new GroupMember();
					mem.gid = gid;
					mem.uid = uid;
					CommonData.getInstance().deleteMember(mem);
				}
			}
			EventBus.getDefault().post(ItemSlotSpec.of(gid, uid, errCode, 3));
			break;

		case (byte) 0x04:
            // 请求设置群名片,发给请求者
            errCode = rb.getByte();
			gid = rb.getInt();
            EventBus.getDefault().post(ItemSlotSpec.of(gid, errCode, 6));
			break;
		case (byte) 0x05:
		case (byte) 0x06:
			// 踢出 邀请入群
            errCode = rb.getByte();
			gid = rb.getInt();
			uid = rb.getInt();
			// Sub-types 0x05 and 0x06 share one layout and differ only in event code: 12 for 0x05
			// and 13 for 0x06.
			EventBus.getDefault().post(ItemSlotSpec.of(gid, uid, errCode, type == (byte) 0x05 ? 12 : 13));
			break;

		case (byte) 0x07:
			// 设置群成员类型
            errCode = rb.getByte();
			gid = rb.getInt();
			if (errCode == 0) {
				uid = rb.getInt();
                byte types = rb.getByte();

                GroupMember group = new GroupMember();
                // The key joins the group id and uid with '&', so gid 42 and uid 7 give "42&7",
                // the same form the member-push protocols build.
                group.key = String.format("%d&%d", gid, uid);
                group.member_type = types;
                group.uid = uid;
                group.gid = gid;
                CommonData.getInstance().saveGroupMember(group);
            }

            EventBus.getDefault().post(ItemSlotSpec.of(gid, errCode, 14));
			break;
        case (byte) 0x08:
            // 设置群昵称
			errCode = rb.getByte();
			gid = rb.getInt();
			EventBus.getDefault().post(ItemSlotSpec.of(gid, errCode, 15));

			break;
		case (byte) 0x09:
            // 解散群发送反馈
            errCode = rb.getByte();
			gid = rb.getInt();
            EventBus.getDefault().post(ItemSlotSpec.of(gid, errCode, 2));
			break;
		// Sub-type 0x10 is decimal 16. Its reply adds a UTF-8 string after the group id and posts
		// it with event code 6, the same code the 0x04 reply uses.
		case (byte) 0x10:
			// 群管理员权限
			errCode = rb.getByte();
			gid = rb.getInt();
			String content = rb.getUtf8String();

			EventBus.getDefault().post(ItemSlotSpec.of(gid, content, errCode, 6));
			break;
		default:
			break;
		}
	}

	/**
	 * 封装请求参数
	 */
	@Override
	public boolean fillBuffer(SendBuffer sb) {
		// The sub-type byte always leads the payload, followed by the fields that opType selects.
		// An unmatched opType sends the byte alone, and the method returns true in every case.
		sb.putByte(this.opType);
		switch (this.opType) {
		case 0x0:
			sb.putInt(this.gid0);
			sb.putInt(this.uid0);
			sb.putByte(this.type0);
			break;
		case 0x01:
			sb.putInt(this.gid1);
			sb.putInt(this.uid1);
			break;
		case 0x02:
			sb.putInt(this.gid2);
			JSONArray array = this.members;
			// The member count is written as a short, then each member as a 4-byte uid and a
			// 1-byte type. Two members therefore add 2 + 2×5 = 12 bytes after the group id.
			sb.putShort(array.length());
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				// optInt yields 0 for a missing key, and the cast keeps only the low byte of type,
				// so 300 becomes 44.
				int uid = obj.optInt("uId");
				int type = obj.optInt("type");
				sb.putInt(uid);
				sb.putByte((byte) type);
			}
			break;
		case 0x03:
			sb.putInt(this.gid3);
			break;
		case 0x04:
            sb.putInt(this.gid4);
            sb.putUtf8String(this.content4);
			break;
		case 0x05:
			sb.putInt(this.gid5);
			sb.putInt(this.uid5);
			break;
		case 0x06:
			sb.putInt(this.gid6);
			sb.putInt(this.uid6);
			break;
		case 0x07:
			sb.putInt(this.gid7);
			sb.putInt(this.uid7);
			sb.putByte(this.type7);
			break;
        case 0x08:
            sb.putInt(this.gid8);
            sb.putInt(this.uid8);
            break;
        case 0x09:
            sb.putInt(this.gid9);
            break;

		// Cases 0x10 to 0x12 write gid16/17/18 and uid17/18, whose suffixes are the opType in
		// decimal.
		case 0x10:
			if(AppLogger.isDebugEnabled())
				AppLogger.logInfo("管理员权限","+0x10==================================================");
			sb.putInt(this.gid16);
			break;
		case 0x11:
    		sb.putInt(this.gid17);
			sb.putInt(this.uid17);
			break;
		case 0x12:
			sb.putInt(this.gid18);
			sb.putInt(this.uid18);
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * Chooses the request layout in fillBuffer; it is the only field shared by all operations.
	 */
	public byte opType;

	/**
	 * Each group of fields belongs to the opType named by its suffix and keeps its last value
	 * until the next request of that kind.
	 */
	private int gid0;
	private int uid0;
	private byte type0;

	private int gid1;
	private int uid1;

	private int gid2;
	private JSONArray members;

	private int gid3;

	private int gid4;
	private int gid5;
	private String content4;
	private int uid5;

	private int gid6;
	private int uid6;

	private int gid7;
	private int uid7;
	private byte type7;

	private int gid8;
	private int uid8;

	private int gid9;

	private int gid16;

	private int gid17;
	private int uid17;
	
	private int gid18;
	private int uid18;

}
