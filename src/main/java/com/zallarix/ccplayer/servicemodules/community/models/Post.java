/*
 * Models one community post, either a thread's opening post or a numbered floor beneath it, and
 * moves it between JSON text and Java objects along two paths. Gson fills the annotated fields
 * directly, while init reads a JSONObject by hand and tries several key spellings for most values.
 * The static pack methods turn posts into JSON for an HTML page or into a stored detail form.
 * toSubjectPostJsonString writes that stored form, and getTieziDetail and getSubList read it back
 * through init. Read state, admin status and isSelf depend on the current account from AppContext.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;
import com.zallarix.ccplayer.servicemodules.login.models.BaseUser;
import com.zallarix.util.AppLogger;
import com.zallarix.util.HtmlFilter;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.JsonUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Post implements Serializable {
    private static final long serialVersionUID = -7130214442640908714L;

    public static final int SUBJECT_POST = 1; // 主贴，楼主贴
    public static final int FLOOR_POST = 2; // 分层贴

    public static final int OFF = 0;
    public static final int ON = 1;
    public static final int RED = 2;

    /**
     * Publish state of a post, each constant tied to a numeric code that appears as "status" in
     * JSON and as the stored status written by toFirstFloorJsonObject.
     */
    public enum Status {
        DRAFT(0), SENSITIVE(100), POSTED(200), POSTING(300), FAILED(500);

        /**
         * Reverse index from code to constant, filled once when the enum class loads, so get does
         * not scan values() on each call.
         */
        private static final SparseArray<Status> lookup = new SparseArray<>();
        static {
            for (Status s : EnumSet.allOf(Status.class)) {
                lookup.put(s.getCode(), s);
            }
        }
        private int code;

        Status(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns null for a code with no constant, since SparseArray.get returns null for an
         * absent key; for example get(400) is null, while get(500) is FAILED.
         */
        public static Status get(int code) {
            return lookup.get(code);
        }
    }

    /**
     * For each annotated field Gson writes the value name and also accepts the alternate names on
     * input, so one field can be filled by subject-post keys or floor keys. For example, either
     * t_comment_num or commentCount fills mCommentNum.
     */
    @SerializedName(alternate = "commentCount", value = "t_comment_num")
    private int mCommentNum;
    @SerializedName("gIcon")
    private String mGIcon;
    @SerializedName("gName")
    private String mGName;
    @SerializedName(alternate = {"pc_content", "content"}, value = "t_content")
    private String mContent;
    @SerializedName("ismycomment")
    private int mCommented;
    @SerializedName("collectId")
    private int mCollectId;
    @SerializedName("top")
    private int mTop;
    @SerializedName(alternate = "t_title", value = "title")
    private String mTitle;
    @SerializedName("replayNum")
    private int mReplyNum;
    @SerializedName(alternate = "nickname", value = "t_author")
    private String mAuthorNickname;
    @SerializedName("pc_id")
    private int mPcId;
    @SerializedName("pvs")
    private int mPvs;
    @SerializedName(alternate = {"pictures", "pc_pictures"}, value = "t_pictures")
    private ArrayList<PicUrl> mPictures;
    @SerializedName("atUser")
    private ArrayList<BaseUser> mAtUsers;
    @SerializedName(alternate = {"tid", "pc_tid"}, value = "t_id")
    private int mTid;
    @SerializedName("pc_floor")
    private int mFloor;
    @SerializedName("docType")
    private int mDocType;
    @SerializedName("ismyfavor")
    private int mFavour;
    @SerializedName(alternate = {"createTime", "pc_create_time"}, value = "t_create_time")
    private long mCreateTime;
    @SerializedName("updateTime")
    private long mUpdateTime;
    @SerializedName(alternate = "favorCount", value = "t_favor_num")
    private int mFavourNum;
    @SerializedName(alternate = "gid", value = "t_gid")
    private int mGId;
    @SerializedName(alternate = "avatar", value = "t_author_avatar")
    private String mAuthorAvatar;
    /**
     * Built lazily by getAuthorAvatarPicUrl from mAuthorAvatar and then reused, so it keeps the
     * avatar that was set when it was first built.
     */
    private PicUrl mAuthorAvatarPicUrl;
    /**
     * Filled as a side effect of the first getAuthorAvatarPicUrl call with the small header-sized
     * avatar URL; it stays null until that call.
     */
    public String initUrlHead;
    @SerializedName(alternate = {"uid", "pc_uid"}, value = "t_uid")
    private int mAuthorUid;
    @SerializedName(alternate = "pcKey", value = "tKey")
    private String mSendKey; // 发送楼层时的Key
    @SerializedName(alternate = "pc_is_delete", value = "isDelete")
    private int mDelete;
    @SerializedName("replayList")
    private ArrayList<PostReply> mReplyList;
    @SerializedName("admin")
    private PostBarAdmin mPostBarAdmin;
    private int mType;// 类型，主帖（看贴页楼主贴子）或分层贴（看贴页非楼主贴子）
    /**
     * Uids read from the "admin" object by setAdmin: key "1" goes to the normal set and key "2" to
     * the super set; adminToJsonObject writes them back under the same keys.
     */
    public HashSet<Integer> normalAdminUidSet;
    public HashSet<Integer> superAdminUidSet;
    private int mReEdit;
    private int mRead;
    @SerializedName("plugins")
    private ArrayList<Plugin> mPlugins;
    /**
     * Number of attachments, kept apart from mPlugins so a count can still be shown when only the
     * number was stored; init takes the list size when a list parses, else the plain "plugins"
     * integer.
     */
    private int mPluginsCount;
    @SerializedName(alternate = "elite", value = "t_is_elite")
    private String mElite;
    @SerializedName("isElite")
    private int mEliteId;
    /**
     * Chooses whether getContentSpan runs the content through HtmlFilter before building the
     * emotion span; it only takes effect if set before the first getContentSpan call.
     */
    private boolean mNeedFilterHtml;

    private int mDbId;
    private int mComplete;

    /**
     * Excluded from Java serialization and rebuilt on demand by getContentSpan; once built it is
     * not refreshed by later setContent calls.
     */
    private transient SpannableStringBuilder mContentSpan;
    /**
     * Raw "status" code from Gson; -1 from the constructor means none arrived, and any value of 0
     * or more overrides mStatus inside getStatus.
     */
    @SerializedName("status")
    private int mStatusFromNet;
    /**
     * Status used when no network code is present; init writes this field directly, so posts
     * parsed through init keep mStatusFromNet at -1.
     */
    private Status mStatus = Status.POSTED;
    @SerializedName("isplusv")
    private int mIsPlusV;

    @SerializedName("maxFloor")
    private int mMaxFloor;
    @SerializedName("forbidElite")
    private int mForbidElite;

    /**
     * Starts every collection empty rather than null, so the loops in atUserToJsonArray,
     * picturesToJsonArray, replyListToJsonArray and the append-style setters work on a fresh post.
     * The floor starts at 1, so the post counts as a subject post until a floor number is set.
     */
    public Post() {
        mPictures = new ArrayList<>();
        mPostBarAdmin = new PostBarAdmin();
        mAtUsers = new ArrayList<>();
        mReplyList = new ArrayList<>();
        mType = SUBJECT_POST;
        mContentSpan = null;
        mPlugins = null;
        mPluginsCount = 0;
        mNeedFilterHtml = false;
        mStatusFromNet = -1;
        mStatus = Status.POSTED;
        normalAdminUidSet = new HashSet<>();
        superAdminUidSet = new HashSet<>();
        mElite = "";
        mEliteId = 0;
        mFloor = 1;
    }

    /**
     * Builds the HTML-page JSON for one floor. It uses the floor id from getPcId, the mentions as
     * a uid-to-nickname object, and the post's own reply list under "replys". A null post yields
     * "{}".
     */
    public static String forMatHtmlData(Post post) {
        JSONObject object = new JSONObject();
        if (post == null) {
            return object.toString();
        }
        try {
            object.put("id", post.getPcId());
            object.put("uid", post.getAuthorUid());
            object.put("name", post.getAuthorNickname());
            object.put("avatar", post.getAuthorAvatar());
            object.put("v", post.getIsPlusV());
            object.put("text", post.getContent());
            object.put("docType", post.getDocType());
            object.put("time", post.getCreateTime());
            object.put("at", post.atUserToJsonObject());
            object.put("picture", post.picturesToJsonArray());
            object.put("floor", post.getFloor());
            object.put("complete", post.getComplete());
            // Uses the PostReply overload, which returns an empty array when the reply list is
            // null or empty.
            object.put("replys", Post.packFormatComment(post.getReplyList()));
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return object.toString();
    }

    /**
     * Builds the HTML-page JSON for a thread's subject post together with its floors. Unlike the
     * single-floor overload, it uses the thread id, and adds the title, elite string, formatted
     * attachments, and the caller's local flag unchanged. It also adds the view count and whether
     * the current account is a super admin. A null post yields "{}".
     */
    public static String forMatHtmlData(Post post, List<Post> postsList, int local) {
        JSONObject object = new JSONObject();
        if (post == null) {
            return object.toString();
        }
        try {
            object.put("id", post.getTid());
            object.put("uid", post.getAuthorUid());
            object.put("name", post.getAuthorNickname());
            object.put("avatar", post.getAuthorAvatar());
            object.put("v", post.getIsPlusV());
            object.put("title", post.getTitle());
            object.put("text", post.getContent());
            object.put("docType", post.getDocType());
            object.put("elite", post.mElite);
            object.put("time", post.getCreateTime());
            object.put("at", post.atUserToJsonObject());
            object.put("picture", post.picturesToJsonArray());
            object.put("file", post.packFormatPlugins());
            object.put("floor", post.getFloor());
            object.put("complete", post.getComplete());
            // Each floor is packed with this subject's author uid as "mainUid", so the page can
            // mark floors written by the thread's author.
            object.put("comments", Post.packFormatComment(post, postsList));
            object.put("local", local);
            object.put("visitNum", post.getPvs());
            // Encoded as 1 or 0 from the current account, not from the post, so the same post
            // gives different output for different logged-in users.
            object.put("superAdmin", AppContext.getInstance().getAccount().isTiebaSuperAdmin() ? 1 : 0);
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return object.toString();
    }

    /**
     * Builds one row for a post list. It returns a JSONObject rather than a string so callers can
     * gather rows into an array. Pictures become bare URL strings, and attachments reduce to a 0/1
     * flag from the count.
     */
    public static JSONObject forMatHtmlListData(Post post) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", post.getTid());
            object.put("uid", post.getAuthorUid());
            object.put("name", post.getAuthorNickname());
            object.put("avatar", post.getAuthorAvatar());
            object.put("v", post.getIsPlusV());
            object.put("title", post.getTitle());
            // 去除掉Html标签
            object.put("text", HtmlFilter.filter(post.getContent()));
            object.put("elite", post.getElite());
            object.put("time", post.getCreateTime());
            JSONArray jsonArray = new JSONArray();
            for (PicUrl picUrl : post.getPictures()) {
                jsonArray.put(picUrl.getUrl());
            }
            object.put("picture", jsonArray);
            object.put("favorNum", post.getFavourNum());
            object.put("commentNum", post.getCommentNum());
            object.put("myfavor", post.getFavour());
            object.put("mycomment", post.getCommented());
            object.put("file", post.getPluginsCount() > 0 ? 1 : 0);
            object.put("top", post.getTop());
            // Maps publish state to the "unsend" code: POSTED gives 1, FAILED gives 2 and
            // SENSITIVE gives 3. Every other state, including DRAFT, POSTING or a null status,
            // gives 0.
            if (post.getStatus() == Post.Status.POSTED) {
                object.put("unsend", 1);
            } else if (post.getStatus() == Status.FAILED) {
                object.put("unsend", 2);
            } else if (post.getStatus() == Status.SENSITIVE) {
                object.put("unsend", 3);
            } else {
                object.put("unsend", 0);
            }
            // The read flag is whatever setRead last computed; a post filled by Gson alone keeps 0
            // until setRead runs.
            object.put("visit", post.getRead());
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return object;
    }

    /**
     * The key is the account token with the current millisecond count appended, so two calls in
     * the same millisecond return the same key.
     */
    public static String generateSendKey() {
        return AppContext.getInstance().getAccount().getToken() + System.currentTimeMillis();
    }

    /**
     * Packs each floor with its nested replies. A JSONException inside a floor skips the rest of
     * that floor's keys, but the partly filled object is still appended because the put sits after
     * the catch. A null list gives an empty array.
     */
    public static JSONArray packFormatComment(Post post, List<Post> postsList) {
        JSONArray jsonArray = new JSONArray();
        if (postsList != null) {
            for (Post cell : postsList) {
                JSONObject object = new JSONObject();
                try {
                    object.put("id", cell.getPcId());
                    object.put("uid", cell.getAuthorUid());
                    object.put("name", cell.getAuthorNickname());
                    object.put("avatar", cell.getAuthorAvatar());
                    object.put("v", cell.getIsPlusV());
                    object.put("text", cell.getContent());
                    object.put("docType", cell.getDocType());
                    object.put("time", cell.getCreateTime());
                    object.put("at", cell.atUserToJsonObject());
                    object.put("picture", cell.picturesToJsonArray());
                    object.put("floor", cell.getFloor());
                    object.put("mainUid", post.getAuthorUid());
                    object.put("replyNum", cell.getReplyNum());
                    List<PostReply> postReplies = cell.getReplyList();
                    JSONArray replysArray = new JSONArray();
                    if (postReplies != null) {
                        for (PostReply postReply : postReplies) {
                            JSONObject object1 = new JSONObject();
                            object1.put("id", postReply.getPid());
                            object1.put("uid", postReply.getFromUid());
                            object1.put("name", postReply.getFromName());
                            object1.put("avatar", postReply.getFromAvatar());
                            object1.put("v", postReply.getIsPlusV());
                            object1.put("text", postReply.getContent());
                            object1.put("toUid", postReply.getToUid());
                            object1.put("toName", postReply.getToName());
                            object1.put("time", postReply.getCreateTime());
                            replysArray.put(object1);
                        }
                    }
                    object.put("replys", replysArray);
                } catch (JSONException e) {
                    if (AppLogger.isLogEnabled()) {
                        AppLogger.logWarnWithTrace("HomeActivity", e);
                    }
                }
                jsonArray.put(object);
            }
        }
        return jsonArray;
    }

    /**
     * Packs replies to a flat array. Here the put is inside the try, so a reply that throws is
     * left out entirely. A null or empty list returns an empty array at once.
     */
    public static JSONArray packFormatComment(List<PostReply> replys) {
        JSONArray jsonArray = new JSONArray();
        if (replys == null || replys.size() == 0) {
            return jsonArray;
        }
        for (PostReply postReply : replys) {
            try {
                JSONObject object = new JSONObject();
                object.put("id", postReply.getPid());
                object.put("uid", postReply.getFromUid());
                object.put("name", postReply.getFromName());
                object.put("avatar", postReply.getFromAvatar());
                object.put("v", postReply.getIsPlusV());
                object.put("text", postReply.getContent());
                object.put("toUid", postReply.getToUid());
                object.put("toName", postReply.getToName());
                object.put("time", postReply.getCreateTime());
                jsonArray.put(object);
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }
        return jsonArray;
    }

    /**
     * Writes the stored detail form {"lzTiezi": subject, "postsList": [floors]} that
     * getTieziDetail and getSubList parse back. A null floor list gives an empty "postsList".
     */
    public static String toSubjectPostJsonString(Post subject, List<Post> floors) {
        JSONObject object = new JSONObject();
        try {
            object.put("lzTiezi", toFirstFloorJsonObject(subject));

            JSONArray array = new JSONArray();
            if (floors != null) {
                for (Post floor : floors) {
                    array.put(toOtherFloorJsonObject(floor));
                }
            }
            object.put("postsList", array);
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return object.toString();
    }

    /**
     * Writes the subject post with keys that init and the Gson alternates both accept, so the
     * object round-trips. For example, "tid" is read back by init's t_id → tid → pc_tid fallback,
     * and "elite" by the t_is_elite → elite fallback.
     */
    public static JSONObject toFirstFloorJsonObject(Post post) {
        JSONObject object = new JSONObject();
        try {
            object.put("tid", post.getTid());
            object.put("uid", post.getAuthorUid());
            object.put("gid", post.getGId());
            object.put("gName", post.getGName());
            object.put("gIcon", post.getGIcon());
            object.put("title", post.getTitle());
            object.put("content", post.getContent());
            object.put("createTime", post.getCreateTime());
            object.put("updateTime", post.getUpdateTime());
            object.put("elite", post.mElite);
            object.put("isElite", post.mEliteId);
            object.put("top", post.mTop);
            object.put("pictures", post.picturesToJsonArray());
            object.put("commentCount", post.getCommentNum());
            object.put("favorCount", post.getFavourNum());
            object.put("pvs", post.getPvs());
            object.put("ismyfavor", post.mFavour);
            object.put("collectId", post.mCollectId);
            object.put("ismycomment", post.mCommented);
            object.put("pvs", post.mPvs);
            object.put("atUser", post.atUserToJsonArray());
            object.put("nickname", post.getAuthorNickname());
            object.put("avatar", post.getAuthorAvatar());
            object.put("tKey", post.getSendKey());
            object.put("admin", post.adminToJsonObject());
            // A null status is left out, so init falls back to POSTED when reading it back.
            Status status = post.getStatus();
            if (status != null) {
                object.put("status", status.getCode());
            }
            // With no parsed attachment list only the count is written as a plain number. On
            // reading back, init uses that number when the list does not parse.
            if (post.getPlugins() == null) {
                object.put("plugins", post.getPluginsCount());
            } else {
                object.put("plugins", post.packPlugins());
            }
            object.put("docType", post.getDocType());
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return object;
    }

    // 除了楼主外，其他人的解析要按照这个函数解析
    public static JSONObject toOtherFloorJsonObject(Post post) {
        // Floors use the pc_ and t_author key family, which init reads after the subject-post keys
        // fail. For example, "pc_floor" restores the floor number, so the reparsed post becomes
        // FLOOR_POST again when that number is not 1.
        JSONObject object = new JSONObject();
        try {
            object.put("pc_id", post.getPcId());
            object.put("pc_uid", post.getAuthorUid());
            object.put("pc_tid", post.getTid());
            object.put("pc_content", post.getContent());
            object.put("pc_create_time", post.getCreateTime());
            object.put("pc_pictures", post.picturesToJsonArray());
            object.put("atUser", post.atUserToJsonArray());
            object.put("t_author", post.getAuthorNickname());
            object.put("t_author_avatar", post.getAuthorAvatar());
            object.put("pcKey", post.getSendKey());
            object.put("replayNum", post.getReplyNum());
            object.put("pc_floor", post.getFloor());
            object.put("pc_is_delete", post.mDelete);
            object.put("replayList", post.replyListToJsonArray());
            object.put("docType", post.getDocType());
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return object;
    }

    public void setPictures(ArrayList<PicUrl> pictures) {
        this.mPictures = pictures;
    }

    public ArrayList<PicUrl> getPictures() {
        return mPictures;
    }

    public void setAtUsers(ArrayList<BaseUser> atUsers) {
        this.mAtUsers = atUsers;
    }

    public ArrayList<BaseUser> getAtUsers() {
        return mAtUsers;
    }

    public int getPcId() {
        return mPcId;
    }

    public void setPcId(int cid) {
        this.mPcId = cid;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public int getFloor() {
        return mFloor;
    }

    public void setFloor(int floor) {
        this.mFloor = floor;
    }

    public int getTid() {
        return mTid;
    }

    public void setTid(int tid) {
        this.mTid = tid;
    }

    public void setGId(int gId) {
        mGId = gId;
    }

    public int getGId() {
        return mGId;
    }

    public void setGName(String gName) {
        mGName = gName;
    }

    public String getGName() {
        return mGName;
    }

    public void setGIcon(String gIcon) {
        mGIcon = gIcon;
    }

    public String getGIcon() {
        return mGIcon;
    }

    public String getAuthorNickname() {
        return mAuthorNickname;
    }

    public void setAuthorNickname(String authorName) {
        this.mAuthorNickname = authorName;
    }

    public String getAuthorAvatar() {
        return mAuthorAvatar;
    }

    /**
     * Built on first call and cached, and it records initUrlHead at the same time; init calls it
     * right after setting the avatar so both are ready once parsing finishes.
     */
    public PicUrl getAuthorAvatarPicUrl() {
        if (mAuthorAvatarPicUrl == null) {
            mAuthorAvatarPicUrl = new PicUrl(getAuthorAvatar());
            initUrlHead = mAuthorAvatarPicUrl.getUrlBySize(
                    ImageUrlBuilder.SMALL_AVATAR_SIZE.getWidth(),
                    ImageUrlBuilder.PicType.HEADER);
        }
        return mAuthorAvatarPicUrl;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.mAuthorAvatar = authorAvatar;
    }

    public int getAuthorUid() {
        return mAuthorUid;
    }

    public void setAuthorUid(int authorUid) {
        this.mAuthorUid = authorUid;
    }

    public String getSendKey() {
        return mSendKey;
    }

    public void setSendKey(String pcKey) {
        this.mSendKey = pcKey;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.mUpdateTime = updateTime;
    }

    public int getDelete() {
        return mDelete;
    }

    /**
     * Only the exact value 1 counts as deleted; getDelete returns the raw number for
     * serialization.
     */
    public boolean isDelete() {
        return mDelete == 1;
    }

    public void setDelete(int delete) {
        this.mDelete = delete;
    }

    public void setReplyList(ArrayList<PostReply> replyList) {
        this.mReplyList = replyList;
    }

    public ArrayList<PostReply> getReplyList() {
        return mReplyList;
    }

    public int getReplyNum() {
        return mReplyNum;
    }

    public void setReplyNum(int replyNum) {
        this.mReplyNum = replyNum;
    }

    /**
     * True when the current account is an admin by either path: the Gson-filled PostBarAdmin or
     * membership of its uid in either uid set.
     */
    public boolean isAdmin() {
        // init (the JSON path) keeps the admin uids in the two sets, Gson in mPostBarAdmin
        int uid = AppContext.getInstance().getAccountUid();
        return mPostBarAdmin.isAdmin() || normalAdminUidSet.contains(uid) || superAdminUidSet.contains(uid);
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public boolean isReEdit() {
        return mReEdit == 1;
    }

    public void setReEdit(int readEdit) {
        this.mReEdit = readEdit;
    }

    public int getRead() {
        return mRead;
    }

    public boolean isRead() {
        return mRead == 1;
    }

    public void setRead(int read) {
        this.mRead = read;
    }

    public ArrayList<Plugin> getPlugins() {
        return mPlugins;
    }

    public void setPlugins(ArrayList<Plugin> plugins) {
        this.mPlugins = plugins;
    }

    public int getPluginsCount() {
        return mPluginsCount;
    }

    public void setPluginsCount(int pluginsCount) {
        this.mPluginsCount = pluginsCount;
    }

    public int getDbId() {
        return mDbId;
    }

    public void setDbId(int dbId) {
        this.mDbId = dbId;
    }

    public int getComplete() {
        return mComplete;
    }

    public void setComplete(int complete) {
        this.mComplete = complete;
    }

    /**
     * Builds the display span once, with emotions sized at 14, and caches it; content or filter
     * changes after the first call are not reflected.
     */
    public SpannableStringBuilder getContentSpan() {
        if (mContentSpan == null) {
            String content = mNeedFilterHtml ? HtmlFilter.filter(mContent) : mContent;
            mContentSpan = EmotionParser.buildSizedEmotionSpannable(content, true,
                    14);
        }
        return mContentSpan;
    }

    public boolean isNeedFilterHtml() {
        return mNeedFilterHtml;
    }

    public void setNeedFilterHtml(boolean needFilterHtml) {
        this.mNeedFilterHtml = needFilterHtml;
    }

    /**
     * Adds uids to the existing sets without clearing them, so duplicates collapse but earlier
     * entries stay. A non-integer entry throws in getInt, leaving the uids before it added and
     * skipping the rest, including the super set. A null object does nothing.
     */
    public void setAdmin(JSONObject adminObject) {
        if (adminObject != null) {
            JSONArray normalJsonArray = adminObject.optJSONArray("1");// 贴吧管理员
            JSONArray superJsonArray = adminObject.optJSONArray("2");// 贴吧超管
            try {
                if (normalJsonArray != null) {
                    for (int i = 0; i < normalJsonArray.length(); i++) {
                        normalAdminUidSet.add(normalJsonArray.getInt(i));
                    }
                }
                if (superJsonArray != null) {
                    for (int i = 0; i < superJsonArray.length(); i++) {
                        superAdminUidSet.add(superJsonArray.getInt(i));
                    }
                }
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }
    }

    /**
     * Inverse of setAdmin: the normal set goes under "1" and the super set under "2", so the
     * output feeds back into setAdmin(String) through init.
     */
    public JSONObject adminToJsonObject() {
        JSONArray jsonArray1 = new JSONArray();
        JSONArray jsonArray2 = new JSONArray();
        for (Integer integer : normalAdminUidSet) {
            jsonArray1.put(integer);
        }
        for (Integer integer : superAdminUidSet) {
            jsonArray2.put(integer);
        }
        JSONObject object = new JSONObject();
        try {
            object.put("1", jsonArray1);
            object.put("2", jsonArray2);
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return object;
    }

    public int getDocType() {
        return mDocType;
    }

    public void setDocType(int docType) {
        this.mDocType = docType;
    }

    public String getElite() {
        return mElite;
    }

    public void setElite(String elite) {
        this.mElite = elite;
    }

    public void setEliteId(int eliteId) {
        this.mEliteId = eliteId;
    }

    /**
     * Elite state comes from the numeric isElite value only; the mElite string is a separate
     * display value and is not checked.
     */
    public boolean isElite() {
        return mEliteId > 0;
    }

    public int getFavour() {
        return mFavour;
    }

    public boolean isFavour() {
        return mFavour == 1;
    }

    public void setFavour(int favour) {
        this.mFavour = favour;
    }

    /**
     * Any value other than 1 becomes 1, and 1 becomes 0.
     */
    public void switchFavour() {
        this.mFavour = mFavour == 1 ? 0 : 1;
    }

    public int getTop() {
        return mTop;
    }

    /**
     * Any value of 1 or more counts as pinned, while isTopRed needs exactly 2, so a value of 2
     * satisfies both.
     */
    public boolean isTop() {
        return mTop >= 1;
    }

    public boolean isTopRed() {
        return mTop == 2;
    }

    public boolean isCollect() {
        return mCollectId > 0;
    }

    public int getCollectId() {
        return mCollectId;
    }

    public void setCollectId(int collectId) {
        this.mCollectId = collectId;
    }

    public void setTop(int top) {
        this.mTop = top;
    }

    /**
     * Clears any pinned value to 0 and sets an unpinned one to 1; a red pin of 2 becomes 0, and
     * toggling again gives 1, not 2.
     */
    public void switchTop() {
        this.mTop = mTop >= 1 ? 0 : 1;
    }

    public boolean isComment() {
        return mCommented == 1;
    }

    public int getCommented() {
        return mCommented;
    }

    public void setCommented(int commented) {
        this.mCommented = commented;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getCommentNum() {
        return mCommentNum;
    }

    public void setCommentNum(int commentNum) {
        this.mCommentNum = commentNum;
    }

    public int getFavourNum() {
        return mFavourNum;
    }

    public void setFavourNum(int favourNum) {
        this.mFavourNum = favourNum;
    }

    /**
     * Compares the author uid with the current account's uid, so the answer changes with the
     * logged-in user.
     */
    public boolean isSelf() {
        return AppContext.getInstance().getAccount().getUid() == getAuthorUid();
    }

    public int getPvs() {
        return mPvs;
    }

    public void setPvs(int pvs) {
        this.mPvs = pvs;
    }

    /**
     * Array form with uid and nickname objects, used by the stored forms and read back by
     * setAtUser(JSONArray).
     */
    public JSONArray atUserToJsonArray() {
        JSONArray atUserArray = new JSONArray();
        for (BaseUser user : getAtUsers()) {
            JSONObject object1 = new JSONObject();
            try {
                object1.put("uid", user.getUid());
                object1.put("nickname", user.getNickname());
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
            atUserArray.put(object1);
        }
        return atUserArray;
    }

    /**
     * Object form keyed by uid string, used by the HTML forms. Two mentions of one uid collapse
     * into one key, and the later nickname wins.
     */
    public JSONObject atUserToJsonObject() {
        JSONObject jsonObject = new JSONObject();
        for (BaseUser user : getAtUsers()) {
            try {
                jsonObject.put(String.valueOf(user.getUid()), user.getNickname());
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }
        return jsonObject;
    }

    public JSONArray picturesToJsonArray() {
        JSONArray pictureArray = new JSONArray();
        for (PicUrl url : getPictures()) {
            pictureArray.put(url.toJsonObject());
        }
        return pictureArray;
    }

    public JSONArray replyListToJsonArray() {
        JSONArray replyArray = new JSONArray();
        for (PostReply reply : getReplyList()) {
            replyArray.put(reply.toJsonObject());
        }
        return replyArray;
    }

    /**
     * The Gson network code, when present, replaces mStatus on every call. Once mStatusFromNet is
     * 0 or more, a setStatus value lasts only until the next getStatus, and an unknown code
     * returns null.
     */
    public Status getStatus() {
        if (mStatusFromNet >= 0) {
            mStatus = Status.get(mStatusFromNet);
        }
        return mStatus;
    }

    public void setStatus(Status status) {
        this.mStatus = status;
    }

    /**
     * Fills the post from a hand-parsed object. Each value takes the first key present from its
     * list of spellings, and falls back to 0 or "" when none is present. The order matters. The
     * avatar must be set before getAuthorAvatarPicUrl caches it. The thread id and floor must be
     * set before the picture cache lookup. The group id and update time must be set before
     * setRead. The floor must be set before setType.
     */
    protected void init(JSONObject jsonObject) {
        // The nested opt calls give priority order; for example {"tid": 7, "pc_tid": 9} yields 7,
        // and an object with none of the three keys yields 0.
        setTid(jsonObject.optInt("t_id", jsonObject.optInt("tid", jsonObject.optInt("pc_tid"))));
        setPcId(jsonObject.optInt("pc_id"));
        // A missing "pc_floor" defaults to 1, so a subject object (which has no pc_floor) becomes
        // floor 1 and later SUBJECT_POST.
        setFloor(jsonObject.optInt("pc_floor", 1));
        setAuthorUid(jsonObject.optInt("t_uid", jsonObject.optInt("uid", jsonObject.optInt("pc_uid"))));
        setAuthorNickname(jsonObject.optString("t_author", jsonObject.optString("nickname")));
        setAuthorAvatar(jsonObject.optString("t_author_avatar", jsonObject.optString("avatar")));
        getAuthorAvatarPicUrl();
        setTitle(jsonObject.optString("t_title", jsonObject.optString("title")));
        setContent(jsonObject.optString("t_content", jsonObject.optString("pc_content", jsonObject.optString("content"))));
        // Appends to the current list, which is empty on a fresh post; text that is not a JSON
        // array adds nothing.
        setPictures(jsonObject.optString("t_pictures", jsonObject.optString("pictures", jsonObject.optString("pc_pictures"))));
        // 如果帖子有图片，从TieziCache中找出有本地图片地址的赋上
        Post cachePost = TieziCache.getTieziByTid(getTid());
        if (cachePost != null && cachePost.getPictures() != null && getFloor() == 1 && getPictures().size() == cachePost.getPictures().size()) {
            final int size = getPictures().size();
            for (int i = 0; i < size; i++) {
                PicUrl picUrl = getPictures().get(i);
                picUrl.setLocalImagePath(cachePost.getPictures().get(i).getLocalImagePath());
            }
        }
        setAtUser(jsonObject.optString("atUser"));
        setAdmin(jsonObject.optString("admin"));
        setCreateTime(jsonObject.optLong("t_create_time", jsonObject.optLong("createTime", jsonObject.optLong("pc_create_time"))));
        setUpdateTime(jsonObject.optLong("updateTime"));
        setCommentNum(jsonObject.optInt("t_comment_num", jsonObject.optInt("commentCount")));
        setFavourNum(jsonObject.optInt("t_favor_num", jsonObject.optInt("favorCount")));
        setPvs(jsonObject.optInt("pvs"));
        setGId(jsonObject.optInt("t_gid", jsonObject.optInt("gid")));
        setGName(jsonObject.optString("gName"));
        setGIcon(jsonObject.optString("gIcon"));
        // Subject posts carry "tKey" and floors "pcKey"; either fills the same send key.
        mSendKey = jsonObject.optString("tKey", jsonObject.optString("pcKey"));
        // The attachment list may come back null; the count is then taken from "plugins" read as a
        // number, which matches what toFirstFloorJsonObject writes when it had no list.
        setPlugins(Plugin.getPluginList(jsonObject.optString("plugins")));
        if (getPlugins() != null) {
            setPluginsCount(getPlugins().size());
        } else {
            setPluginsCount(jsonObject.optInt("plugins"));
        }
        mEliteId = jsonObject.optInt("isElite");
        setTop(jsonObject.optInt("top"));
        setElite(jsonObject.optString("t_is_elite", jsonObject.optString("elite")));
        setFavour(jsonObject.optInt("ismyfavor"));
        setDelete(jsonObject.optInt("isDelete", jsonObject.optInt("pc_is_delete")));
        setCommented(jsonObject.optInt("ismycomment"));
        setCollectId(jsonObject.optInt("collectId"));
        // Must stay after setGId, setTid and setUpdateTime, because setRead compares the stored
        // read time for this group and thread with the update time.
        setRead();
        setReplyNum(jsonObject.optInt("replayNum"));
        setReplyList(PostReply.getPostReplyList(jsonObject.optString("replayList")));
        // Floor 1 makes this the subject post; any other floor number makes it a floor post.
        setType(getFloor() == 1 ? SUBJECT_POST : FLOOR_POST);
        // Only an explicit "status" key changes the state, and an unknown code there yields a null
        // status. When the key is absent the state is reset to POSTED.
        if (jsonObject.has("status")) {
            mStatus = Status.get(jsonObject.optInt("status"));
        } else {
            mStatus = Status.POSTED;
        }
        setIsPlusV(jsonObject.optInt("isplusv"));
        setDocType(jsonObject.optInt("docType"));
        setMaxFloor(jsonObject.optInt("maxFloor"));
        mForbidElite = jsonObject.optInt("forbidElite");
    }

    /**
     * 申请加精、加精被禁止
     */
    public boolean isForbidElit() {
        return mForbidElite == 1;
    }

    /**
     * The subject post of a detail reply ({"lzTiezi": {...}, "postsList": [...]}), or null when
     * the reply holds none.
     */
    public static Post getTieziDetail(String json, boolean needFilterHtml) {
        try {
            // Reads only the "lzTiezi" object; any parse failure or a missing key returns null.
            // The filter flag is set after init, which is fine because init never builds the
            // content span.
            JSONObject object = new JSONObject(json).optJSONObject("lzTiezi");
            if (object != null) {
                Post post = new Post();
                post.init(object);
                post.setNeedFilterHtml(needFilterHtml);
                return post;
            }
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return null;
    }

    /**
     * The floors of a detail reply ("postsList"); empty when there are none.
     */
    public static ArrayList<Post> getSubList(String json) {
        ArrayList<Post> list = new ArrayList<>();
        try {
            // optString returns the array's text (or "" when the key is missing), and getPostList
            // reparses it; an absent "postsList" therefore gives an empty list.
            list.addAll(getPostList(new JSONObject(json).optString("postsList")));
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return list;
    }

    /**
     * The floors of a load-more or load-previous page, which has the same shape as the detail.
     */
    public static ArrayList<Post> getCommentList(String json) {
        // Same parse as getSubList, since these pages have the same "postsList" shape.
        return getSubList(json);
    }

    /**
     * A plain JSON array of posts.
     */
    public static List<Post> getPosts(String json) {
        return getPostList(json);
    }

    /**
     * Each array element goes through a new Post and init. Empty or null text returns an empty
     * list. Any exception stops the loop, and the posts parsed before it are kept.
     */
    public static List<Post> getPostList(String json) {
        List<Post> postList = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    Post post = new Post();
                    post.init(object);
                    postList.add(post);
                }
            } catch (Exception e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }
        return postList;
    }

    /**
     * Never returns null: malformed JSON leaves a post with constructor defaults, such as floor 1
     * and status POSTED.
     */
    public static Post getPost(String json) {
        Post post = new Post();
        try {
            JSONObject jsonObject = new JSONObject(json);
            post.init(jsonObject);
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return post;
    }


    /**
     * Appends a PicUrl for each object element and skips non-object elements; calling it twice
     * with the same text adds the pictures twice.
     */
    public void setPictures(String json) {
        if (JsonUtil.parseJsonType(json) == JsonUtil.JSON_TYPE.JSON_TYPE_ARRAY) {
            try {
                JSONArray pictures = new JSONArray(json);
                for (int i = 0; i < pictures.length(); i++) {
                    if (pictures.optJSONObject(i) != null) {
                        JSONObject object = pictures.optJSONObject(i);
                        PicUrl url = new PicUrl();
                        url.init(object);
                        getPictures().add(url);
                    }
                }
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }
    }

    /**
     * String form used by init. It parses only when the text is a JSON object, and otherwise
     * follows the same add-only rules as setAdmin(JSONObject).
     */
    public void setAdmin(String content) {
        if (JsonUtil.parseJsonType(content) == JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT) {
            try {
                JSONObject adminObject = new JSONObject(content);
                JSONArray normalJsonArray = adminObject.optJSONArray("1");// 贴吧管理员
                JSONArray superJsonArray = adminObject.optJSONArray("2");// 贴吧超管
                if (normalJsonArray != null) {
                    for (int i = 0; i < normalJsonArray.length(); i++) {
                        normalAdminUidSet.add(normalJsonArray.getInt(i));
                    }
                }
                if (superJsonArray != null) {
                    for (int i = 0; i < superJsonArray.length(); i++) {
                        superAdminUidSet.add(superJsonArray.getInt(i));
                    }
                }
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }
    }

    /**
     * Parses only when the text is a JSON array; other text leaves the mentions unchanged.
     */
    public void setAtUser(String content) {
        if (JsonUtil.parseJsonType(content) == JsonUtil.JSON_TYPE.JSON_TYPE_ARRAY) {
            try {
                setAtUser(new JSONArray(content));
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }
    }

    /**
     * Appends one BaseUser per element to the existing mention list, so repeated calls add
     * duplicates; a missing uid reads as 0.
     */
    public void setAtUser(JSONArray atUsers) {
        if (atUsers != null) {
            final int length = atUsers.length();
            for (int j = 0; j < length; j++) {
                JSONObject object1 = atUsers.optJSONObject(j);
                int atUid = object1.optInt("uid");
                String nickName = object1.optString("nickname");
                BaseUser user = new BaseUser(atUid, nickName);
                getAtUsers().add(user);
            }
        }
    }

    public int getIsPlusV() {
        return mIsPlusV;
    }

    public void setIsPlusV(int isPlusV) {
        this.mIsPlusV = isPlusV;
    }

    public int getMaxFloor() {
        return mMaxFloor;
    }

    public void setMaxFloor(int maxFloor) {
        this.mMaxFloor = maxFloor;
    }


    /**
     * Stored attachment form with plugin-prefixed keys, used by toFirstFloorJsonObject when a list
     * exists; a null list gives an empty array.
     */
    public JSONArray packPlugins() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        if (getPlugins() != null) {
            final int size = getPlugins().size();
            for (int i = 0; i < size; i++) {
                final Plugin plugin = getPlugins().get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pluginName", plugin.getName());
                jsonObject.put("pluginUrl", plugin.getUrl());
                jsonObject.put("pluginSize", plugin.getSize());
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * HTML-page attachment form with short keys plus the plugin state, used by the subject-post
     * forMatHtmlData.
     */
    public JSONArray packFormatPlugins() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        if (getPlugins() != null) {
            final int size = getPlugins().size();
            for (int i = 0; i < size; i++) {
                final Plugin plugin = getPlugins().get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", plugin.getName());
                jsonObject.put("size", plugin.getSize());
                jsonObject.put("url", plugin.getUrl());
                jsonObject.put("state", plugin.getState());
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * Starts at unread and marks the post read only when the account's read map holds an entry for
     * this group and thread that equals the update time. For example, an entry 1000 under group 5
     * and thread 42, against updateTime 1000, gives mRead 1, while updateTime 1200 leaves 0.
     */
    public void setRead() {
        mRead = 0;
        SparseArray<SparseArray<Long>> readPostsList = AppContext.getInstance().getAccount().getReadPostsList();
        if (readPostsList.get(getGId()) != null) {
            if (readPostsList.get(getGId()).get(getTid()) != null) {
                // The stored Long is unboxed for the comparison, which is safe here because the
                // null check just above rules out a missing entry.
                if (readPostsList.get(getGId()).get(getTid()) == getUpdateTime()) {
                    mRead = 1;
                }
            }
        }
    }
}
