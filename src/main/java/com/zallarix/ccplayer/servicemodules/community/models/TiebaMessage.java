/*
 * Message-center entry read from and written to JSON with org.json, using the key constants below
 * in both directions. init(JSONObject) fills the top-level fields and passes the nested detail
 * object to initDetail, which parses the @-user array through setAtUser into two parallel arrays.
 * toReplyJsonString, detailToJsonObject and atUserToJsonArray write the same shape back, so
 * getMyMessagesList can read their output again. getActionTipsString turns the numeric action code
 * into display text.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.AppLogger;
import com.zallarix.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心列表单项数据类
 */
public class TiebaMessage implements Serializable {

	/**
	 * These key names are shared by the parsing path (init, initDetail) and the writing path
	 * (toReplyJsonString, detailToJsonObject), so renaming one changes the stored format both
	 * ways.
	 */
	public static final String TIEBA_MESSAGE_ID = "umId";

	public static final String ITEMID = "itemId";

	public static final String FROM_UID = "fromUid";

	public static final String TO_UID = "toUid";

	public static final String ACTION = "action";

	public static final String READ = "read";

	// 通知发出时间
	public static final String CREATE_TIME = "createTime";

	public static final String FROM_NICKNAME = "fromNickname";

	public static final String FROM_AVATAR = "fromAvatar";

	public static final String TO_NAME = "toName";


	/**
	 * DETAIL names the nested object; the keys declared after it are read and written inside that
	 * object, not at the top level.
	 */
	public static final String DETAIL = "detail";

	public static final String ACTION_TIPS = "actionTips";

	public static final String CONTENT = "content";

	public static final String COMMENT = "comment";

	public static final String PCID = "pcid";

	public static final String TID = "tid";
	
	public static final String PRPID = "prpid";

	public static final String AT_USER = "atUser";

	public static final String GID = "gId";

	public static final String GICON = "gIcon";

	public static final String GNAME = "gName";

	private static final long serialVersionUID = -1327307865463763835L;

	public int id;

	public int fromuid;

	public int touid;

	public int action;

	// 评论类消息时等于 itemId
	public int pid;

	public int itemId;

	public int read;

	public int pcid;

	public int prpid;

	public long time;
	
	public String title;

	public int tid;

	public String fromName;

	public String fromAvatar;
	
	public String toName;

	public String actionTips;

	public String comment;

	public String content;

	/**
	 * Parallel to atUserNickname: setAtUser sizes both from the same JSON array, so index i of
	 * each describes one user.
	 */
	public Integer[] atUserUid; // value 用户 Uid 数组

	public String[] atUserNickname; // value 用户 nickname 数组

	/**
	 * 组Id
	 */
	public int gId;

	/**
	 * 组图标
	 */
	public String gIcon;

	/**
	 * 组名称
	 */
	public String gName;

	// 原始 JSON 字符串
	public String message;

	
	/**
	 * Read from the top-level alert key, but toReplyJsonString never writes it, so after a round
	 * trip it comes back as an empty string.
	 */
	public String alert;

	/**
	 * Created from fromAvatar on the first getter call and reused afterwards, so a later change to
	 * fromAvatar does not reach it. gIconPicUrl works the same way with gIcon.
	 */
	private PicUrl fromAvatarPicUrl;

	private PicUrl gIconPicUrl;
	
	public int isplusv;

	public TiebaMessage() {
	}

	public TiebaMessage(String dbString) {
		init(this.getClass().getSimpleName(), dbString);
	}

	/**
	 * Text that is not a JSON array is caught when the array is built, giving an empty list.
	 * Otherwise the elements become messages in order, and missing keys read as 0 or empty
	 * strings.
	 */
	public static ArrayList<TiebaMessage> getMyMessagesList(String jsonString) {
		ArrayList<TiebaMessage> messages = new ArrayList<TiebaMessage>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				TiebaMessage message = new TiebaMessage();
				message.init(jsonArray.optJSONObject(i));
				messages.add(message);
			}
		} catch (JSONException e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}
		return messages;
	}

	/**
	 * Writes the messages in list order, one object each, and returns the array text.
	 */
	public static String toReplyJsonString(List<TiebaMessage> messageList) {
		JSONArray array = new JSONArray();

		try {
			for (TiebaMessage message : messageList) {
				array.put(toReplyJsonString(message));
			}
		} catch (Exception e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}
		return array.toString();
	}

	/**
	 * Writes the top-level fields plus the nested detail object, with time stored under
	 * createTime. pid is not written because init rebuilds it from itemId and action.
	 */
	public static JSONObject toReplyJsonString(TiebaMessage message) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(TIEBA_MESSAGE_ID, message.id);
			jsonObject.put(ITEMID, message.itemId);
			jsonObject.put(FROM_UID, message.fromuid);
			jsonObject.put(TO_UID, message.touid);
			jsonObject.put(ACTION, message.action);
			jsonObject.put(READ, message.read);
			jsonObject.put(CREATE_TIME, message.time);
			jsonObject.put(FROM_NICKNAME, message.fromName);
			jsonObject.put(FROM_AVATAR, message.fromAvatar);
			jsonObject.put(TO_NAME, message.toName);
			jsonObject.put(DETAIL, message.detailToJsonObject());
		} catch (JSONException e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}
		return jsonObject;
	}

	/**
	 * No @-users gives an empty array. Otherwise each index becomes one object with uid and
	 * nickname, read from atUserNickname at the same index, which setAtUser keeps the same length
	 * as atUserUid.
	 */
	public JSONArray atUserToJsonArray() {
		JSONArray jsonArray = new JSONArray();
		if (this.atUserUid == null) {
			return jsonArray;
		}
		for (int i = 0; i < this.atUserUid.length; i++) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("uid", this.atUserUid[i]);
				jsonObject.put("nickname", this.atUserNickname[i]);
			} catch (JSONException e) {
				if (AppLogger.isLogEnabled()) {
					AppLogger.logWarnWithTrace("HomeActivity", e);
				}
			}

			jsonArray.put(jsonObject);
		}
		return jsonArray;
	}

	/**
	 * Writes the keys initDetail reads. The @-users go in as a nested array, which initDetail
	 * later receives as text and hands to setAtUser.
	 */
	public JSONObject detailToJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(ACTION_TIPS, this.actionTips);
			jsonObject.put(CONTENT, this.content);
			jsonObject.put(COMMENT, this.comment);
			jsonObject.put(AT_USER, this.atUserToJsonArray());
			jsonObject.put(TID, this.tid);
			jsonObject.put(PCID, this.pcid);
			jsonObject.put(GID, this.gId);
			jsonObject.put(GICON, this.gIcon);
			jsonObject.put(GNAME, this.gName);
			jsonObject.put(PRPID, this.prpid);
		} catch (JSONException e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}
		return jsonObject;
	}
	

	/**
	 * Appends a sentence to a fixed prefix, chosen by action: 21 reply, 22 and 27 comment, 23
	 * like, 24 and 25 an @ mention, 32 elite, 33 and 34 deletion, and any other code a generic
	 * line. Codes 32 to 34 use gName; the rest use fromName. For example, action 23 with fromName
	 * A gives the prefix, then A, then the like text.
	 */
	public String getActionTipsString(){
		StringBuilder builder = new StringBuilder("社区小助手：  ");
		switch (this.action) { 
		case 21:// 回复
			builder.append(this.fromName).append("回复你：").append(this.comment);
			break;
		case 22:
		case 27:// 评论
			builder.append(this.fromName).append("评论你：").append(this.comment);
			break;
		case 23:// 点赞
			builder.append(this.fromName).append("赞了你的帖子");
			break;
		case 24://内容 @ 
		case 25:
			builder.append(this.fromName).append("在他发的帖子里面@了你：").append(this.comment);
			break;
		case 32:// 精品
			builder.append("你在").append(this.gName).append("吧里的帖子已被管理员加精");
			break;
		case 33:
		case 34:// 删除
			builder.append("你在").append(this.gName).append("吧里的帖子已被管理员删除");
			break;	
		default:
			builder.append("收到了一条消息");
			break;
		}
		return builder.toString();
	}

	public PicUrl getFromAvatarPicUrl() {
		if (fromAvatarPicUrl == null) {
			fromAvatarPicUrl = new PicUrl(fromAvatar);
		}
		return fromAvatarPicUrl;
	}

	public PicUrl getGIconPicUrl() {
		if (gIconPicUrl == null) {
			gIconPicUrl = new PicUrl(gIcon);
		}
		return gIconPicUrl;
	}

	/**
	 * A null dbString leaves every field at its default. Text that is not a JSON object is logged,
	 * and the fields are likewise left as they were.
	 */
	public void init(String className, String dbString) {
		if (dbString != null) {
			try {
				JSONObject jsonObject = new JSONObject(dbString);
				this.init(jsonObject);
			} catch (JSONException e) {
				if (AppLogger.isLogEnabled()) {
					AppLogger.logWarnWithTrace("HomeActivity", e);
				}
			}
		}
	}

	/**
	 * Missing keys read as 0, 0L or empty strings, and message keeps the full object text, detail
	 * included.
	 */
	protected void init(JSONObject jsonObject) {

		this.id = jsonObject.optInt(TIEBA_MESSAGE_ID);
		this.message = jsonObject.toString();
		this.itemId = jsonObject.optInt(ITEMID);
		this.fromuid = jsonObject.optInt(FROM_UID);
		this.touid = jsonObject.optInt(TO_UID);
		this.action = jsonObject.optInt(ACTION);
		// pid is set only for codes 21, 22, 27 and 35, by copying itemId. For any other code it
		// keeps its current value, which is 0 on a fresh object.
		if (this.action == 21
				|| this.action == 22
				|| this.action == 27
				|| this.action == 35) {
			this.pid = this.itemId;
		}
		this.read = jsonObject.optInt(READ);
		this.time = jsonObject.optLong(CREATE_TIME);
		this.fromName = jsonObject.optString(FROM_NICKNAME);
		this.fromAvatar = jsonObject.optString(FROM_AVATAR);
		this.toName = jsonObject.optString(TO_NAME);
		// A missing or non-object detail yields null, which initDetail ignores, leaving the detail
		// fields and @-users unset.
		initDetail(jsonObject.optJSONObject(DETAIL));
		this.alert = jsonObject.optString("alert");
	}

	public void initDetail(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.actionTips = jsonObject.optString(ACTION_TIPS);
			this.content = jsonObject.optString(CONTENT);
			this.comment = jsonObject.optString(COMMENT);
			// Read as text so setAtUser can check the JSON type before parsing.
			this.setAtUser(jsonObject.optString(AT_USER));
			this.tid = jsonObject.optInt(TID);
			this.pcid = jsonObject.optInt(PCID);
			this.gId = jsonObject.optInt(GID,0);
			this.gIcon = jsonObject.optString(GICON);
			this.gName = jsonObject.optString(GNAME);
			this.prpid = jsonObject.optInt(PRPID);
		}
	}

	/**
	 * Only text that JsonUtil classifies as an array is parsed. For other text, or when parsing
	 * fails, both arrays keep their previous contents, which may be null.
	 */
	public void setAtUser(String atUser) {
		if (JsonUtil.parseJsonType(atUser) == JsonUtil.JSON_TYPE.JSON_TYPE_ARRAY) {
			try {
				JSONArray array = new JSONArray(atUser);
				int len = array.length();
				this.atUserUid = new Integer[len];
				this.atUserNickname = new String[len];
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.optJSONObject(i);
					this.atUserUid[i] = jsonObject.optInt("uid");
					this.atUserNickname[i] = jsonObject.optString("nickname");
				}
			} catch (JSONException e) {
				if (AppLogger.isLogEnabled()) {
					AppLogger.logWarnWithTrace("HomeActivity", e);
				}
			}
		}
	}

	@Override
	public String toString() {
		return "TiebaMessage [id=" + id + ", fromuid=" + fromuid + ", touid=" + touid + ", action=" + action
				+ ", itemId=" + pid + ", read=" + read + ", pcid=" + pcid + ", time=" + time + ", fromname="
				+ fromName + ", fromAvatar=" + fromAvatar + ", toName=" + toName + ",tid=" + tid
				+ ", actionTips=" + actionTips + ", title=" + title + ", content=" + content + ", comment=" + comment
				+ ", atUserNickname=" + Arrays.toString(atUserNickname) + ", atUserUid=" + Arrays.toString(atUserUid) 
				+", gId="+gId +", gName="	+gName+"]";
	}
	
}
