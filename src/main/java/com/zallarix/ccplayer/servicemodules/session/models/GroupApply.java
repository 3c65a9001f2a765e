/*
 * Group search result that exposes a group's fields through ISearchItemModel for list display and
 * sorting. The image URL is built lazily, the count label is formatted from the member count, and
 * the group type is translated into a search type.
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;

public class GroupApply implements ISearchItemModel {
    PicUrl picUrl;
    private String subText;
    public int gId;
    public String name;
    public int owner;
    public String owner_nick;
    public int type;
    public int iconId;
    public String iconfile;
    public String intro;//描述
    public int tag;

    public int validate;
    public int cur_num;
    public int max_num;
    public String alpha;
    public int alphabet;

    public GroupApply() {
    }

    /**
     * alpha and alphabet are not set here, so sort keys 2 and 3 stay at "0" and "" until they are
     * assigned.
     */
    public GroupApply(int gId, String name, int owner, String owner_nick, int type, int iconId, String iconfile,
                      String intro, int tag, int validate, int cur_num, int max_num) {
        super();
        this.gId = gId;
        this.name = name;
        this.owner = owner;
        this.owner_nick = owner_nick;
        this.type = type;
        this.iconId = iconId;
        this.iconfile = iconfile;
        this.intro = intro;
        this.tag = tag;
        this.validate = validate;
        this.cur_num = cur_num;
        this.max_num = max_num;
    }

    @Override
    public int getCount() {
        return cur_num;
    }

    @Override
    public int getGroupType() {
        return this.type;
    }

    @Override
    public int getId() {
        return gId;
    }

    @Override
    public PicUrl getImageUrl() {
        // Built from iconfile on the first call and then cached; setImageUrl can replace it.
        if (picUrl == null) {
            picUrl = PicUrl.newPicUrl(iconfile);
        }
        return picUrl;
    }

    @Override
    public String getTitleText() {
        return name;
    }

    @Override
    public String getSubText() {
        return subText;
    }

    /**
     * For example, cur_num 12 gives "（12人）" with full-width parentheses. Zero or a negative count
     * gives "".
     */
    @Override
    public String getCountText() {
        if (cur_num > 0) {
            return "（" + cur_num + "人）";
        } else {
            return "";
        }
    }

    @Override
    public int getTag() {
        return tag;
    }

    /**
     * The count and the group type write through to cur_num and type, which the getters read.
     */
    @Override
    public void setCount(int count) {
        this.cur_num = count;
    }

    @Override
    public void setGroupType(int groupType) {
        this.type = groupType;
    }

    @Override
    public String getSortObject1() {
        return "";
    }

    @Override
    public String getSortObject2() {
        return String.valueOf(alphabet);
    }

    @Override
    public String getSortObject3() {
        return alpha == null ? "" : alpha;
    }

    @Override
    public String getSortObject4() {
        // The sort keys, in order, are "", the alphabet flag, the index letter, and the name, with
        // nulls turned into "".
        return name == null ? "" : name;
    }

    @Override
    public void setId(int id) {
        gId = id;
    }

    @Override
    public void setTitleText(String titleText) {
        name = titleText;
    }

    @Override
    public void setSubText(String subText) {
        this.subText = subText;

    }

    @Override
    public void setImageUrl(PicUrl imageUrl) {
        this.picUrl = imageUrl;

    }

    @Override
    public int getSearchType() {
        // Type 1 maps to search type 2, type 2 maps to 1, and any other type maps to 3.
        return this.type != 1 ? (this.type == 2 ? 1 : 3) : 2;
    }

    @Override
    public void setSearchType(int type) {

    }

    @Override
    public String toString() {
        return "GroupApply [gId=" + gId + ", name=" + name + ", type=" + type + ", iconfile=" + iconfile
                + ", validate=" + validate + ", cur_num=" + cur_num + ", max_num=" + max_num + ", tag=" + tag + "]";
    }
}
