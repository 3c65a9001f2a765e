package com.zallarix.ccplayer.servicemodules.session.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.util.PinyinUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * A group as the groups table and the group protocols carry it. type 0 is a game chat room, 1 an
 * ordinary group, 2 an army (senior group); tag is the army's game id. chat is the do-not-disturb
 * flag, hold whether the group is kept in the contacts, top the pinned flag of its session.
 */
public class Group implements ISearchItemModel, Parcelable, Serializable {

    private static final long serialVersionUID = -1866003542932402781L;

    /**
     * The name of a group nobody named; the member names stand for it.
     */
    public static final String GROUP_DEFAULT_NAME = "群聊";
    /**
     * Request types of the group setting replies (BaseEvent seq) for the info and the avatar.
     */
    private static final int UPDATE_TAG = 1002;
    private static final int UPLOAD_AVATAR_SEQ = 1003;

    public int gid;
    public String name;
    public String icon;
    public String iconfile;
    public int iconid;
    public int type = -1;
    public String note;
    public int createtime;
    public String intro;
    public int max_num;
    public int total;
    public int chat;
    public int hold;
    public int ispub;
    public int validate;
    public String stamp;
    public int tag;
    public String other;
    public int top;
    public int owner;
    public int updatetime;
    public int schematime;
    public int loadtime;
    /** Index letter of the name and whether it is "#" (1). */
    public String alpha;
    public int alphabet;
    /** For an ordinary group: the first members' names. */
    public String anotherName;
    /** 1 when the current account owns the group. */
    public int master;
    public int index;

    private transient PicUrl picUrl;
    private int searchType;

    public Group() {
    }

    /**
     * Reads in the order writeToParcel writes: the ints, then the strings.
     */
    protected Group(Parcel in) {
        gid = in.readInt();
        iconid = in.readInt();
        type = in.readInt();
        createtime = in.readInt();
        max_num = in.readInt();
        total = in.readInt();
        chat = in.readInt();
        hold = in.readInt();
        ispub = in.readInt();
        validate = in.readInt();
        tag = in.readInt();
        top = in.readInt();
        owner = in.readInt();
        updatetime = in.readInt();
        schematime = in.readInt();
        loadtime = in.readInt();
        alphabet = in.readInt();
        master = in.readInt();
        index = in.readInt();
        searchType = in.readInt();
        name = in.readString();
        icon = in.readString();
        iconfile = in.readString();
        note = in.readString();
        intro = in.readString();
        stamp = in.readString();
        other = in.readString();
        alpha = in.readString();
        anotherName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gid);
        dest.writeInt(iconid);
        dest.writeInt(type);
        dest.writeInt(createtime);
        dest.writeInt(max_num);
        dest.writeInt(total);
        dest.writeInt(chat);
        dest.writeInt(hold);
        dest.writeInt(ispub);
        dest.writeInt(validate);
        dest.writeInt(tag);
        dest.writeInt(top);
        dest.writeInt(owner);
        dest.writeInt(updatetime);
        dest.writeInt(schematime);
        dest.writeInt(loadtime);
        dest.writeInt(alphabet);
        dest.writeInt(master);
        dest.writeInt(index);
        dest.writeInt(searchType);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(iconfile);
        dest.writeString(note);
        dest.writeString(intro);
        dest.writeString(stamp);
        dest.writeString(other);
        dest.writeString(alpha);
        dest.writeString(anotherName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    // ---- names ----

    /**
     * The name given, else the members' names, else the default name.
     */
    public String getGroupName() {
        if (!TextUtils.isEmpty(name) && !GROUP_DEFAULT_NAME.equals(name)) {
            return name;
        }
        if (!TextUtils.isEmpty(anotherName)) {
            return anotherName;
        }
        return GROUP_DEFAULT_NAME;
    }

    public String getGroupNameString() {
        return getGroupName();
    }

    /**
     * Sets the index letter from the shown name.
     */
    public void setAlpha() {
        alpha = PinyinUtil.getIndexLetter(PinyinUtil.toPinyin(getGroupNameString()));
        alphabet = "#".equals(alpha) ? 1 : 0;
    }

    /**
     * Ready for the lists: index letter and avatar.
     */
    public void initData() {
        setAlpha();
        initPicUrl(getGIcon());
    }

    public int getMaster() {
        return AppContext.getInstance().getAccount() != null
                && owner == AppContext.getInstance().getAccount().getUid() ? 1 : 0;
    }

    /**
     * True while the group's info was never loaded (type unknown).
     */
    public boolean isInvalidate() {
        return type == -1;
    }

    /**
     * Whether the name, the members' names, or their pinyin contain the query.
     */
    public boolean matchesQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            return false;
        }
        String q = query.toLowerCase(Locale.getDefault());
        String shown = getGroupNameString();
        return contains(shown, q) || contains(anotherName, q) || contains(PinyinUtil.toPinyin(shown), q)
                || contains(String.valueOf(gid), q);
    }

    private static boolean contains(String text, String q) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(q);
    }

    // ---- avatar ----

    /**
     * The avatar's address: the uploaded icon, else the icon file.
     */
    public String getGIcon() {
        return TextUtils.isEmpty(icon) ? iconfile : icon;
    }

    public void initPicUrl(String url) {
        if (picUrl == null) {
            picUrl = new PicUrl(url);
        }
    }

    public PicUrl getPicUrl() {
        return picUrl;
    }

    public void setPicUrlEmpty() {
        picUrl = null;
    }

    public static void initAGroupCacheUrl(Group group) {
        if (group != null) {
            group.initPicUrl(group.getGIcon());
        }
    }

    public static void initGroupCacheUrls(List<ISearchItemModel> groups) {
        if (groups == null) {
            return;
        }
        for (ISearchItemModel item : groups) {
            if (item instanceof Group) {
                initAGroupCacheUrl((Group) item);
            }
        }
    }

    // ---- settings sent to the server ----

    public String getDisturbJsonString() {
        return json("distrub", chat);
    }

    public String getHoldJsonString() {
        return json("hold", hold);
    }

    public static String getTopString(int top) {
        return json("top", top);
    }

    private static String json(String key, int value) {
        JSONObject object = new JSONObject();
        try {
            object.put(key, value);
        } catch (JSONException e) {
            // a plain int under a fixed key cannot fail
        }
        return object.toString();
    }

    public int getUpdateTag() {
        return UPDATE_TAG;
    }

    public int getUploadAvatarSeq() {
        return UPLOAD_AVATAR_SEQ;
    }

    // ---- lookups in the current account's groups ----

    /**
     * Whether the group is anything but a game chat room; unknown groups count as not game rooms.
     */
    public static boolean isNotGameGroup(int gid) {
        Group group = CommonData.getInstance().getGroupOf(gid);
        return group == null || group.type != 0;
    }

    /**
     * Whether the group is gone from the account's groups.
     */
    public static boolean isDelGroup(int gid) {
        return CommonData.getInstance().getGroupOf(gid) == null;
    }

    /**
     * The line under an army's name: the name of its game (tag), or "".
     */
    public static String getTag(int type, int tag) {
        if (tag > 0) {
            Game game = CommonData.getInstance().getGame(tag);
            if (game != null && game.getGName() != null) {
                return game.getGName();
            }
        }
        return "";
    }

    // ---- search item ----

    @Override
    public int getCount() {
        return total;
    }

    @Override
    public String getCountText() {
        return total > 0 ? "(" + total + ")" : "";
    }

    @Override
    public int getGroupType() {
        return type;
    }

    @Override
    public int getId() {
        return gid;
    }

    @Override
    public PicUrl getImageUrl() {
        initPicUrl(getGIcon());
        return picUrl;
    }

    @Override
    public int getSearchType() {
        return searchType;
    }

    @Override
    public String getSubText() {
        return getTag(type, tag);
    }

    @Override
    public int getTag() {
        return tag;
    }

    @Override
    public String getTitleText() {
        return getGroupNameString();
    }

    @Override
    public void setCount(int count) {
        total = count;
    }

    @Override
    public void setGroupType(int groupType) {
        type = groupType;
    }

    @Override
    public void setId(int id) {
        gid = id;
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
    }

    @Override
    public void setTitleText(String titleText) {
        name = titleText;
    }

    /**
     * Owned groups first, then by index letter ("#" last) and name.
     */
    @Override
    public String getSortObject1() {
        return String.valueOf(master);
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
        return getGroupNameString();
    }
}
