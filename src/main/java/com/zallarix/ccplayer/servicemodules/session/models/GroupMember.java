package com.zallarix.ccplayer.servicemodules.session.models;

import android.text.TextUtils;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;

import java.io.Serializable;

/**
 * A member of a group as the group_member table and the group protocols carry it. key is
 * "gid&uid"; member_type is 0 ordinary, 1 master, 2 manager, and member_type_order its place in
 * the member lists (master, managers, others).
 */
public class GroupMember implements ISearchItemModel, Serializable {

    private static final long serialVersionUID = 5281307645939934735L;

    public enum MEMBER_TYPE {
        MEMBER_ORDINARY(0), MEMBER_MASTER(1), MEMBER_MGR(2);

        private final int membertype;

        MEMBER_TYPE(int membertype) {
            this.membertype = membertype;
        }

        public int getMembertype() {
            return membertype;
        }
    }

    public String key;
    public int gid;
    public int uid;
    public int member_type;
    public int member_type_order;
    public String nick;
    public String remark;
    public int createtime;
    public int last_time;
    public String stamp;
    public String other;
    public String icon;
    public int vip;
    public int sex = -1;
    public String manifesto;
    public String alpha;
    /** Shown with a delete mark in the group's member grid. */
    public boolean flag_del;
    /** First of its member type in a sorted list: shows the type's header. */
    public boolean isShowCategoryView;
    public transient PicUrl picUrl;

    private int searchType;

    public GroupMember() {
    }

    /**
     * The list order of a member type: master 0, manager 1, others 2.
     */
    public static int setMemOrder(int memberType) {
        if (memberType == MEMBER_TYPE.MEMBER_MASTER.getMembertype()) {
            return 0;
        } else if (memberType == MEMBER_TYPE.MEMBER_MGR.getMembertype()) {
            return 1;
        }
        return 2;
    }

    /**
     * The member's name in the group, else the friend remark or nickname of the cached user.
     */
    public String getUserName() {
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        if (!TextUtils.isEmpty(nick)) {
            return nick;
        }
        User user = CommonData.getInstance().getUserById(uid);
        return user != null && user.getUserName() != null ? user.getUserName() : String.valueOf(uid);
    }

    /**
     * The avatar's PicUrl, built from the member's icon on first use.
     */
    public PicUrl getPicUrl() {
        if (picUrl == null) {
            picUrl = new PicUrl(icon);
        }
        return picUrl;
    }

    @Override
    public PicUrl getImageUrl() {
        if (picUrl == null && TextUtils.isEmpty(icon)) {
            User user = CommonData.getInstance().getUserById(uid);
            if (user != null) {
                picUrl = new PicUrl(user.getAvatar());
            }
        }
        return getPicUrl();
    }

    @Override
    public int getId() {
        return uid;
    }

    @Override
    public String getTitleText() {
        return getUserName();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public String getCountText() {
        return "";
    }

    @Override
    public int getGroupType() {
        return member_type;
    }

    @Override
    public int getSearchType() {
        return searchType;
    }

    @Override
    public String getSubText() {
        return manifesto;
    }

    @Override
    public int getTag() {
        return gid;
    }

    @Override
    public void setCount(int count) {
    }

    @Override
    public void setGroupType(int groupType) {
        member_type = groupType;
    }

    @Override
    public void setId(int id) {
        uid = id;
    }

    @Override
    public void setImageUrl(PicUrl picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    @Override
    public void setSubText(String subText) {
        manifesto = subText;
    }

    @Override
    public void setTitleText(String titleText) {
        nick = titleText;
    }

    /**
     * By member type (master first), then index letter and name.
     */
    @Override
    public String getSortObject1() {
        return String.valueOf(2 - setMemOrder(member_type));
    }

    @Override
    public String getSortObject2() {
        return "#".equals(alpha) ? "1" : "0";
    }

    @Override
    public String getSortObject3() {
        return alpha == null ? "" : alpha;
    }

    @Override
    public String getSortObject4() {
        return getUserName();
    }

    @Override
    public String toString() {
        return "GroupMember{key=" + key + ", gid=" + gid + ", uid=" + uid + ", member_type=" + member_type
                + ", nick=" + nick + "}";
    }
}
