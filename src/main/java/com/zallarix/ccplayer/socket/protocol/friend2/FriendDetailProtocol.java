/*
 * Requests profile details for a set of user ids on behalf of a requester id. The reply is parsed
 * into User objects that are saved to CommonData. After a non-empty reply parses, one RankHolder
 * event carrying the requester id is posted. The request fields are set by requestDetails and read
 * by fillBuffer.
 */
package com.zallarix.ccplayer.socket.protocol.friend2;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.dto.RankHolder;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 接收后台 user 好友信息
 */
public class FriendDetailProtocol extends Protocol {
	private int requesterUid;
	private SparseIntArray uids;
	/**
	 * This id is passed to the Protocol base class.
	 */
	public static int protocolId = 1188;
	private static FriendDetailProtocol instance;
	
	public static FriendDetailProtocol getInstance() {
		if (null == instance) {
			instance = new FriendDetailProtocol(protocolId);
		}
		return instance;
	}

	private FriendDetailProtocol(int protocolID) {
		super(protocolID);
	}

	/**
	 * Both fields are set before send because fillBuffer reads them. Afterwards requesterUid is
	 * reset to 0, but uids stays referenced.
	 */
	public synchronized void requestDetails(int requesterUid, SparseIntArray uids) {

		this.requesterUid = requesterUid;
		this.uids = uids;
		super.send();
		this.requesterUid = 0;
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity", "NsUserDetailProtocol " + uids);
		}

	}
	
	@Override
	public void parseResponse(ReceiveBuffer data) {
		int requesterUid = data.getInt();
		String jsonString = data.getUtf8String();
		User user;
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logInfo("HomeActivity", "好友详情 "+jsonString);
		}
		
		// An empty reply returns early and posts no event.
		if (TextUtils.isEmpty(jsonString)) {
			return;
		}
		
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int size = jsonArray.length();
			for (int i = 0; i < size; ++i) {
				JSONArray userArray = jsonArray.optJSONArray(i);
				// Each entry is an array in the order uid, account, nick, sex, avatar, manifesto.
				// Index 5 uses getString, which throws JSONException when that element is missing.
				// That abandons the remaining entries and the event post.
				int uid = userArray.optInt(0);
				String account = userArray.optString(1);
				String nick = userArray.optString(2);
				int sex = userArray.optInt(3);
				String avatar = userArray.optString(4);
				String manifesto = userArray.getString(5);
				
				user = new User();
				user.setManifesto(manifesto);
				user.setAvatar(avatar);
				user.setSex(sex);
				user.setNickname(nick);
				user.setAcct(account);
				user.setUid(uid);
				if (AppLogger.isDebugEnabled()) {
					AppLogger.logInfo("好友详情", String.format(Locale.getDefault(), "uid=%d，nick=%s，manifesto=%s", uid, user.getNickname(), user.getManifesto()));
				}
				CommonData.getInstance().saveUser(user);
			}
			// Posted once, after all users in the reply have been saved.
			EventBus.getDefault().post(RankHolder.of(requesterUid));
		} catch (JSONException e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}

	}

	@Override
	public boolean fillBuffer(SendBuffer data) {

		// The layout is an int requester id, a short count, then one int per id. Values are used,
		// not keys. For example, {0→101, 1→202} writes count 2, then 101 and 202.
		data.putInt(requesterUid);

		int size = uids.size();
		data.putShort(size);

		for (int i = 0; i < size; ++i) {
			data.putInt(uids.valueAt(i));
		}

		return true;
	}

}
