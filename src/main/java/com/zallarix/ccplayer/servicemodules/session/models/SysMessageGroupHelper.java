/*
 * Parses a guild system message from a JSON string into a type, a group, an optional sender user
 * and a description, then builds a display tip from a static table of phrases keyed by type. The
 * constructor does all of the parsing, caches any parsed user through CommonData, and then picks
 * the tip: a type missing from the table falls back to the ver_low_tip string resource, type 8
 * puts the group name inside its phrase, and every other type appends the group name.
 * getSessionContent puts the user's name in front of the tip when a user was parsed.
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import android.util.SparseArray;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮派系统消息
 */
public class SysMessageGroupHelper implements Serializable {

    private static final long serialVersionUID = 1L;
    public int type;
    public Group group;
    public User user;
    public String desc;
    public String tips;

    /**
     * Phrases keyed by message types 1 to 8; only the type 8 phrase has a %s placeholder for the
     * group name.
     */
    public static SparseArray<String> groupSparseArray = new SparseArray<String>();
    static {
        groupSparseArray.put(1, "邀请你加入帮派");
        groupSparseArray.put(2, "拒绝加入帮派");
        groupSparseArray.put(3, "申请加入帮派");
        groupSparseArray.put(4, "拒绝你加入帮派");
        groupSparseArray.put(5, "已解散帮派");
        groupSparseArray.put(6, "退出帮派");
        groupSparseArray.put(7, "将你移出帮派");
        groupSparseArray.put(8, "将帮派%s的管理权转让了给你");

    }
    private Account mAccount = AppContext.getInstance().getAccount();

    /**
     * A null jsonString leaves every field at its default, including a null tips. If parsing
     * throws, fields set before the failure keep their values and the tip is still chosen.
     */
    public SysMessageGroupHelper(String jsonString) {
        if (null != jsonString) {
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                group = getGroup(jsonObj.optJSONObject("group"));
                type = jsonObj.optInt("type");

                user = getUser(jsonObj.optJSONObject("user"));
                if (null != user)
                    CommonData.getInstance().saveUser(user);

                desc = jsonObj.optString("desc", "");
            } catch (JSONException ex) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", ex);
                }
            }

            // Example: type 3 with group name "A" gives "申请加入帮派A", while a missing "type" reads as
            // 0, has no entry and gives the ver_low_tip string.
            if (groupSparseArray.get(type) == null) {
                tips = AppInfoUtil.getString(R.string.ver_low_tip);
            } else {
                // Type 8 names the group mid-sentence, so its phrase is the format pattern; other
                // phrases are joined to the name through "%s%s".
                if (type == 8) {
                    tips = String.format(groupSparseArray.get(type), group.getGroupName());
                } else{
                    tips = String.format("%s%s", groupSparseArray.get(type), group.getGroupName());
                }
            }

        }
    }


    /**
     * Only "gid" and "name" are read; missing keys give 0 and "".
     */
    private Group getGroup(JSONObject jsonObj) {
        Group mGroup = new Group();
        mGroup.gid = jsonObj.optInt("gid");
        mGroup.name = jsonObj.optString("name");
        return mGroup;
    }

    /**
     * Returns null when there is no "user" object, which makes the constructor skip caching and
     * getSessionContent drop the name prefix.
     */
    private User getUser(JSONObject jsonObj) {
        if (null == jsonObj)
            return null;
        User user = new User();
        user.setUid(jsonObj.optInt("uid"));
        user.setNickname(jsonObj.optString("nick"));
        user.setAvatar(jsonObj.optString("icon"));
        return user;
    }

    public String getSessionContent() {
        return user == null ? tips : user.getUserName() + tips;
    }

}
