/*
 * Friend-search result built from a nested JSON array. toFriendList turns each inner array into a
 * FriendApply and gives it a pinyin index letter. The ISearchItemModel getters feed search lists,
 * and the getSortObject methods supply the sort keys. The setters for search type, count and group
 * type do nothing.
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import com.zallarix.ccplayer.base.SessionManager;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.util.AppLogger;
import com.zallarix.util.PinyinUtil;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendApply extends SessionManager implements ISearchItemModel {
    PicUrl picUrl;
    private String subText;
    public int uid;
    public int lvl;
    public int sex;
    public String digitid;
    public String nick;
    public int iconid;
    public int states;
    public int zodiac;
    public String lemail;
    public String iconfile;
    public int birthday;
    public int province;
    public int city;
    public String alpha;
    public int alphabet;
    public int country;
    public int total;
    public String sig;
    public String intro;

    public FriendApply() {
    }

    /**
     * Passes the simple class name and the raw string to the inherited init.
     */
    public FriendApply(String jsonString) {
        init(getClass().getSimpleName(), jsonString);
    }

    /**
     * Returns an empty list for a null or empty string. If a JSONException is thrown partway, it
     * logs a warning and returns the entries parsed up to that point.
     */
    public static ArrayList<ISearchItemModel> toFriendList(String jsonArray) {
        ArrayList<ISearchItemModel> ret = new ArrayList<ISearchItemModel>();
        if (!TextUtils.isEmpty(jsonArray)) {
            try {
                JSONArray json = new JSONArray(jsonArray);
                int len = json.length();
                for (int i = 0; i < len; i++) {

                    // Each element must itself be an array laid out by position as [uid, digitid,
                    // nick, sex, iconfile]. A missing slot gives 0 or "" through optInt and
                    // optString.
                    JSONArray innerJson = json.getJSONArray(i);

                    FriendApply friendApply = new FriendApply();
                    friendApply.uid = innerJson.optInt(0);
                    friendApply.digitid = innerJson.optString(1);

                    friendApply.nick = innerJson.optString(2);
                    friendApply.sex = innerJson.optInt(3);
                    friendApply.iconfile = innerJson.optString(4);

                    // Converts the nick to pinyin and keeps its index letter, which getSortObject3
                    // returns.
                    friendApply.alpha = PinyinUtil.getIndexLetter(PinyinUtil.toPinyin(friendApply.nick));
                    // Set to 1 only when the index letter is "#" and to 0 otherwise.
                    // getSortObject2 returns it as "1" or "0".
                    friendApply.alphabet = friendApply.alpha.equals("#") ? 1 : 0;

                    ret.add(friendApply);
                }
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }
        return ret;
    }

    @Override
    protected void init(JSONObject json) {

    }

    @Override
    public int getSearchType() {
        // Always reports search type 5, whatever the data.
        return 5;
    }

    @Override
    public int getId() {
        return uid;
    }

    @Override
    public PicUrl getImageUrl() {
        // The PicUrl is built from iconfile on the first call and cached. Changing iconfile later
        // has no effect unless setImageUrl replaces the cached value.
        if (picUrl == null) {
            picUrl = PicUrl.newPicUrl(iconfile);
        }
        return picUrl;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public int getGroupType() {
        return 0;
    }

    @Override
    public String getTitleText() {
        return nick;
    }

    @Override
    public String getSubText() {
        return subText;
    }

    @Override
    public String getCountText() {
        return "";
    }

    @Override
    public int getTag() {
        return 0;
    }

    @Override
    public void setSearchType(int type) {
    }

    @Override
    public void setCount(int count) {
    }

    @Override
    public void setGroupType(int groupType) {
    }

    @Override
    public String getSortObject1() {
        return "";
    }

    @Override
    public String getSortObject2() {
        // The sort keys, in order, are "", the alphabet flag, the index letter, and the nick.
        return String.valueOf(alphabet);
    }

    @Override
    public String getSortObject3() {
        // Null becomes "" so comparisons on this key never see null.
        return alpha == null ? "" : alpha;
    }

    @Override
    public String getSortObject4() {
        return nick == null ? "" : nick;
    }

    @Override
    public void setId(int id) {
        uid = id;
    }

    @Override
    public void setSubText(String subText) {
        this.subText = subText;
    }

    @Override
    public void setTitleText(String titleText) {
        nick = titleText;
    }

    @Override
    public void setImageUrl(PicUrl imageUrl) {
        this.picUrl = imageUrl;
    }
}
