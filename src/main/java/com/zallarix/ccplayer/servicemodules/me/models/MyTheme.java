/*
 * A Gson-mapped forum thread ("楼盘") with counters, author data, pictures, mentioned users and
 * per-viewer flags; most fields accept several JSON key spellings through SerializedName
 * alternates. The object is written back out in two JSON shapes. forMatHtmlListData flattens a
 * list into short keys for an HTML page. toSubjectTieziJsonString builds one object whose keys are
 * the alternates the annotations accept, with full picture metadata from picturesToJsonArray.
 * Yes/no flags are kept as ints or strings and turned into booleans by comparing against ON or
 * "0".
 */
package com.zallarix.ccplayer.servicemodules.me.models;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.AppLogger;
import com.zallarix.util.HtmlFilter;
import com.zallarix.util.JsonUtil;
import com.google.gson.annotations.SerializedName;
import com.lzy.okcallback.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的楼盘的bean.
 */
public class MyTheme implements Serializable {
    /**
     * Fixed UID so that Java-serialized instances passed between components keep matching this
     * class.
     */
    private static final long serialVersionUID = 9099291624218977860L;
    /**
     * 开关状态-开
     */
    public static final int ON = 1;
    /**
     * 开关状态-关
     */
    public static final int OFF = 0;

    /**
     * Gson fills this from "t_comment_num" or from "commentCount", so list and detail responses
     * can share the class.
     */
    @SerializedName(alternate = "commentCount", value = "t_comment_num")
    private int commentNum;
    @SerializedName(alternate = {"content", "pc_content"}, value = "t_content")
    private String content; //心情内容
    @SerializedName(alternate = {"createTime", "pc_create_time"}, value = "t_create_time")
    private long createTime; //时间戳
    /**
     * Kept as a string defaulting to "0"; isElite counts any non-empty value other than "0" as
     * elite.
     */
    @SerializedName(alternate = "elite", value = "t_is_elite")
    private String elite = "0";//是否精华
    @SerializedName(alternate = {"tid", "pc_tid"}, value = "t_id")
    private int tId; //楼盘Id
    @SerializedName(alternate = "nickname", value = "t_author")
    private String authorNickname; //楼盘作者
    @SerializedName(alternate = {"uid", "pc_uid"}, value = "t_uid")
    private int authorUid; //作者ID
    @SerializedName(alternate = "avatar", value = "t_author_avatar")
    private String authorAvatar; //作者头像
    /**
     * Starts as an empty list so setPictures(String) and both JSON writers can iterate or append
     * without a null check, as long as setPictures(List) is never given null.
     */
    @SerializedName(alternate = {"pictures", "pc_pictures"}, value = "t_pictures")
    private List<PicUrl> pictures = new ArrayList<PicUrl>();

    @SerializedName(alternate = "favorCount", value = "f_favor_num")
    private int favourNum; //赞数量
    /**
     * 0 or 1; only a value equal to ON (1) makes isComment true.
     */
    @SerializedName("ismycomment")
    private int commented; //自己是否评论了(0 - 没有 1- 有)
    /**
     * 0 or 1; only a value equal to ON (1) makes isFavour true.
     */
    @SerializedName("ismyfavor")
    private int favour; //自己是否赞了(0 - 没有 1- 有)

    @SerializedName(alternate = "title", value = "t_title")
    private String title;
    @SerializedName("gName")
    private String gName;

    /**
     * Has no SerializedName, so Gson fills no JSON key into it; callers cache rendered text here
     * through the setter.
     */
    private SpannableStringBuilder spannableStringBuilder = null;

    /**
     * Stays null when the response has no "atUser" key; toSubjectTieziJsonString passes it on to
     * JsonUtils.toJson as it is.
     */
    @SerializedName("atUser")
    private ArrayList<AtUser> mAtUsers;

    @SerializedName("isplusv")
    private int isplusv; //大V的级别，0为普通用户，有相应的级别就显示

    @SerializedName("hasPlugin")
    private int hasPlugin; //是否有插件

    public ArrayList<AtUser> getAtUsers() {
        return mAtUsers;
    }

    public void setAtUsers(ArrayList<AtUser> mAtUsers) {
        this.mAtUsers = mAtUsers;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getElite() {
        return elite;
    }

    public void setElite(String elite) {
        this.elite = elite;
    }

    public int gettId() {
        return tId;
    }

    public void settId(int tId) {
        this.tId = tId;
    }

    public String getAuthorNickname() {
        return authorNickname;
    }

    public void setAuthorNickname(String authorNickname) {
        this.authorNickname = authorNickname;
    }

    public int getAuthorUid() {
        return authorUid;
    }

    public void setAuthorUid(int authorUid) {
        this.authorUid = authorUid;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public List<PicUrl> getPictures() {
        return pictures;
    }

    public void setPictures(List<PicUrl> pictures) {
        this.pictures = pictures;
    }

    /**
     * Appends to the current list instead of replacing it, and only when JsonUtil reports an
     * array; each element that is a JSON object becomes a PicUrl through init, and other elements
     * are skipped. For example "[{..},5,{..}]" adds two pictures. A JSONException stops the loop,
     * and pictures already added stay in the list.
     */
    public void setPictures(String pictures) {
        if (JsonUtil.parseJsonType(pictures) == JsonUtil.JSON_TYPE.JSON_TYPE_ARRAY) {
            try {
                JSONArray jayPics = new JSONArray(pictures);
                for (int i = 0; i < jayPics.length(); i++) {
                    if (jayPics.optJSONObject(i) != null) {
                        JSONObject jobPicTemp = jayPics
                                .optJSONObject(i);
                        PicUrl item = new PicUrl();
                        item.init(jobPicTemp);
                        getPictures().add(item);
                    }
                }
            } catch (JSONException e) {
                if(AppLogger.isLogEnabled()){
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }
    }

    public int getFavourNum() {
        return favourNum;
    }

    public void setFavourNum(int favourNum) {
        this.favourNum = favourNum;
    }

    public boolean isElite() {
        // Examples: null or "" gives false, "0" gives false, "1" or "2" gives true.
        if (!TextUtils.isEmpty(elite) && !"0".equals(elite)) {
            return true;
        }
        return false;
    }

    public int getCommented() {
        return commented;
    }

    public void setCommneted(int commented) {
        this.commented = commented;
    }

    public boolean isComment() {
        // Any value other than ON, such as 2, counts as not commented.
        return this.commented == ON;
    }

    public int getFavour() {
        return favour;
    }


    public boolean isFavour() {
        return this.favour == ON;
    }

    public void setFavour(int favour) {
        this.favour = favour;
    }

    public SpannableStringBuilder getSpannableStringBuilder() {
        return spannableStringBuilder;
    }

    public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        this.spannableStringBuilder = spannableStringBuilder;
    }

    /**
     * 我的楼盘列表数据转html规范
     *
     * @param postItems
     */
    public static String forMatHtmlListData(List<MyTheme> postItems, int type) {
        JSONObject jsonRoot = new JSONObject();
        JSONArray jArray = new JSONArray();
        try {
            for (MyTheme item : postItems) {
                JSONObject temp = new JSONObject();
                temp.put("id", item.gettId());
                temp.put("uid", item.getAuthorUid());
                temp.put("name", item.getAuthorNickname());
                temp.put("avatar", item.getAuthorAvatar());
                temp.put("v", item.getIsplusv());
                temp.put("title", item.getTitle());
                temp.put("text", HtmlFilter.filter(item.getContent()));
                temp.put("elite", item.getElite());
                temp.put("time", item.getCreateTime());
                // Holds only URLs, unlike picturesToJsonArray, which also carries size, dimensions
                // and local path.
                JSONArray picArray = new JSONArray();
                List<PicUrl> pics = item.getPictures();
                for (PicUrl picUrl : pics) {
                    picArray.put(picUrl.getUrl());
                }
                temp.put("picture", picArray);
                temp.put("favorNum", item.getFavourNum());
                temp.put("commentNum", item.getCommentNum());
                // The raw 0/1 fields are written, not the boolean accessors.
                temp.put("myfavor", item.favour);
                temp.put("mycomment", item.commented);
                // The int flag is normalised: any stored value other than 1 is written as 0.
                temp.put("file", item.isHasPlugin() ? 1 : 0);
                temp.put("postbarName", item.getgName());
                jArray.put(temp);
            }
            jsonRoot.put("postItems", jArray);
        } catch (JSONException e) {
            if(AppLogger.isLogEnabled()){
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return type == 0 ? jsonRoot.toString() : jArray.toString();
    }

    /**
     * 查看大图要的图片数组
     */
    private JSONArray picturesToJsonArray() {
        // Gives one object per picture with url, local path, size, height, width and original
        // flag, in list order.
        JSONArray jArray = new JSONArray();
        List<PicUrl> pics = getPictures();
        for (PicUrl picture : pics) {
            JSONObject json = new JSONObject();
            try {
                json.put("url", picture.getUrl());
                json.put("localImagePath", picture.getLocalImagePath());
                json.put("filesize", picture.getFileSize());
                json.put("height", picture.getHeight());
                json.put("width", picture.getWidth());
                json.put("isOriginal", picture.getIsOrigin());
            } catch (JSONException e) {
                if(AppLogger.isLogEnabled()){
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
            // An object whose puts failed partway is still appended, so the array length always
            // equals the picture count.
            jArray.put(json);
        }
        return jArray;
    }

    /**
     * 发布主题帖生成josnString
     */
    public static JSONObject toSubjectTieziJsonString(MyTheme thread) {

        JSONObject temp = new JSONObject();
        try {
            temp.put("tid", thread.gettId());
            temp.put("uid", thread.getAuthorUid());
            temp.put("nickname", thread.getAuthorNickname());
            temp.put("avatar", thread.getAuthorAvatar());
            temp.put("elite", thread.elite);
            temp.put("title", thread.getTitle());
            temp.put("createTime", thread.getCreateTime());
            temp.put("content", thread.getContent());
            temp.put("atUser", JsonUtils.toJson(thread.getAtUsers()));
            temp.put("pictures", thread.picturesToJsonArray());
            temp.put("commentCount", thread.getCommentNum());
            temp.put("favorCount", thread.getFavourNum());
            temp.put("ismyfavor", thread.favour);
            temp.put("ismycomment", thread.commented);
            temp.put("gName", thread.getgName());
            temp.put("hasPlugin", thread.isHasPlugin() ? 1 : 0);
            temp.put("isplusv", thread.getIsplusv());
        } catch (JSONException e) {
            if(AppLogger.isLogEnabled()){
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return temp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Non-static inner class for one mentioned user, read from the "uid" and "nickname" keys of
     * each "atUser" entry.
     */
    public class AtUser implements Serializable {
        private static final long serialVersionUID = -7872217007379662694L;
        @SerializedName("uid")
        int mAtUserId;
        @SerializedName("nickname")
        String mAtUserName;

        public int getAtUserId() {
            return mAtUserId;
        }

        public void setAtUserId(int atUserId) {
            mAtUserId = atUserId;
        }

        public String getAtUserName() {
            return mAtUserName;
        }

        public void setAtUserName(String atUserName) {
            mAtUserName = atUserName;
        }
    }

    public String getgName() {
        return gName;
    }

    public void setgName(String gName) {
        this.gName = gName;
    }

    public int getIsplusv() {
        return isplusv;
    }

    public void setIsplusv(int isplusv) {
        this.isplusv = isplusv;
    }

    public boolean isHasPlugin() {
        // Only exactly 1 counts as true; the setter stores true as 1 and false as 0.
        return hasPlugin == 1;
    }

    public void setHasPlugin(boolean hasPlugin) {
        this.hasPlugin = hasPlugin ? 1 : 0;
    }
}
