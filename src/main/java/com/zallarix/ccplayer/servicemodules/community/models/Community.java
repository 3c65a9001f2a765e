/*
 * Parses a community page from JSON into game info, module configs, top and full post lists, and
 * two admin uid sets, and writes them back as JSON. getCommunity only calls init when JsonUtil
 * reports a JSON object, and init fills each part in turn. Getters that read game data fall back
 * to "", 0 or null when no gameInfo was parsed. toJsonString rebuilds either just the post list or
 * every section, chosen by a type constant. isAdmin checks the logged-in account's uid against
 * both admin sets.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.SessionManager;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.AppLogger;
import com.zallarix.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区的Model
 */
public class Community extends SessionManager {

    /**
     * Type selector for toJsonString that writes only the "allList" key.
     */
    public static final int GET_POST_LIST = 8;

    /**
     * 获取全部模块
     */
    public static final int GET_ALL = 31;

    /**
     * toJsonString has no branch for this value, so passing it there yields "{}".
     */
    public static final int GET_ALL_POST_LIST = 12;

    private Game mGame;

    private List<ModuleConfig> mModuleConfigs;

    /**
     * Starts empty but init replaces it with whatever Post.getPostList returns for "topList".
     */
    private List<Post> mTopPostList = new ArrayList<>();

    private List<Post> mPostList = new ArrayList<>();

    /**
     * Filled by initAdmin from admin key "1"; as a set, a uid listed twice is stored once.
     */
    private HashSet<Integer> normalAdminUidSet = new HashSet<Integer>();

    private HashSet<Integer> superAdminUidSet = new HashSet<Integer>();

    /**
     * Kept raw so toJsonString can write "config" back exactly as received instead of rebuilding
     * it from ModuleConfig objects.
     */
    private JSONArray mModuleConfigsArray;

    /**
     * 将JSON字符串生成model
     *
     * @param jsonString 生成model的jsonString
     * @return 如果字符串无效，则返回的 <code>Community</code> 将不会包含值
     */
    public static Community getCommunity(String jsonString) {
        // The instance is returned even when the string is not an object or fails to parse, with
        // its fields left at their defaults.
        Community community = new Community();
        if (JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT == JsonUtil.parseJsonType(jsonString)) {
            try {
                community.init(new JSONObject(jsonString));
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }
        return community;
    }

    /**
     * Builds {"1": normal uids, "2": super uids}, the shape initAdmin reads; for example normal
     * {5, 7} and no super admins give {"1":[5,7],"2":[]}. Array order follows HashSet iteration,
     * not the order the uids were added.
     */
    public JSONObject adminToJsonObject() {
        JSONArray adminsJSONArray = new JSONArray();
        JSONArray superAdminsJSONArray = new JSONArray();

        for (Integer uid : this.normalAdminUidSet) {
            adminsJSONArray.put(uid);
        }
        for (Integer uid : this.superAdminUidSet) {
            superAdminsJSONArray.put(uid);
        }

        JSONObject adminJson = new JSONObject();
        try {
            adminJson.put("1", adminsJSONArray);
            adminJson.put("2", superAdminsJSONArray);
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return adminJson;
    }

    /**
     * Each game getter below reads through mGame and returns "" or 0 when no gameInfo object was
     * parsed.
     */
    public String getGCode() {
        return this.mGame != null ? mGame.getGCode() : "";
    }

    public String getGCoverPic() {
        return this.mGame != null ? mGame.getGCoverPic() : "";
    }

    public PicUrl getGCoverPicUrl() {
        // The PicUrl getters return null rather than an empty value when there is no game.
        return this.mGame != null ? mGame.getGCoverPicUrl() : null;
    }

    public String getGICon() {
        return this.mGame != null ? this.mGame.getGIcon() : "";
    }

    public PicUrl getGIConPicUrl() {
        return this.mGame != null ? mGame.getGIconPicUrl() : null;
    }

    public int getGId() {
        return this.mGame != null ? this.mGame.getGId() : 0;
    }

    public String getGName() {
        return this.mGame != null ? this.mGame.getGName() : "";
    }

    /**
     * 获取房间号，没有游戏信息时返回0
     */
    public int getGRoomId() {
        return this.mGame != null ? mGame.getGRoomId() : 0;
    }

    public Game getGame() {
        return this.mGame;
    }

    public List<ModuleConfig> getModuleConfigs() {
        return mModuleConfigs;
    }

    /**
     * Returns the live set, so changes made by callers affect isAdmin and adminToJsonObject.
     */
    public HashSet<Integer> getNormalAdminUidSet() {
        return normalAdminUidSet;
    }

    public List<Post> getPostList() {
        return mPostList;
    }

    public HashSet<Integer> getSuperAdminUidSet() {
        return superAdminUidSet;
    }

    public List<Post> getTopPostList() {
        return mTopPostList;
    }

    @Override
    protected void init(JSONObject jsonObject) {
        // An absent or non-object "gameInfo" leaves mGame null.
        initGame(jsonObject.optJSONObject("gameInfo"));

        // optJSONArray gives null when "config" is absent or not an array; that null is stored and
        // toJsonString then omits the key.
        mModuleConfigsArray = jsonObject.optJSONArray("config");

        this.mModuleConfigs = ModuleConfig.getModuleConfigs(mModuleConfigsArray);
        // optString hands the array over as its JSON text; an absent key gives an empty string.
        this.mTopPostList = Post.getPostList(jsonObject.optString("topList"));
        this.mPostList = Post.getPostList(jsonObject.optString("allList"));
        // initAdmin adds to the existing sets and never clears them, so parsing twice into one
        // instance merges both admin lists.
        initAdmin(jsonObject.optString("admin"));
    }

    protected void initAdmin(String jsonString) {
        if (JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT == JsonUtil.parseJsonType(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                JSONArray adminsJSONArray = json.optJSONArray("1");
                JSONArray superAdminsJSONArray = json.optJSONArray("2");

                if (null != adminsJSONArray) {
                    for (int ix = 0; ix < adminsJSONArray.length(); ix++) {
                        // getInt throws on an entry that is not numeric, which ends both loops;
                        // for ["3","x"] uid 3 is kept and "x" is logged.
                        getNormalAdminUidSet().add(adminsJSONArray.getInt(ix));
                    }
                }

                if (null != superAdminsJSONArray) {
                    for (int ix = 0; ix < superAdminsJSONArray.length(); ix++) {
                        getSuperAdminUidSet().add(superAdminsJSONArray.getInt(ix));
                    }
                }
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }
    }

    protected void initGame(JSONObject jsonObject) {
        if (null != jsonObject) {
            // Only the six fields below are set; the cover PicUrl is left for Game to build on
            // first request.
            this.mGame = new Game();
            mGame.setGId(jsonObject.optInt("gId"));
            mGame.setGName(jsonObject.optString("gName"));
            mGame.setGIcon(jsonObject.optString("gIcon"));
            mGame.setGCode(jsonObject.optString("gCode"));
            mGame.setGCoverPic(jsonObject.optString("gCoverPic"));
            mGame.setGRoomId(jsonObject.optInt("gRoomId"));
        }
    }

    /**
     * 判断此用户是否为管理员
     */
    public boolean isAdmin() {
        // True when the current account's uid is in either the normal or the super admin set.
        return this.getNormalAdminUidSet().contains(AppContext.getInstance().getAccount().getUid()) ||
                this.getSuperAdminUidSet().contains(AppContext.getInstance().getAccount().getUid());
    }

    /**
     * 顶部帖子列表是否为空
     */
    public boolean isTopPostListEmpty() {
        // Checks null as well because setTopPostList can store null.
        return this.mTopPostList == null || this.mTopPostList.isEmpty();
    }

    public JSONArray packPosts(List<Post> posts) {
        JSONArray jsonArrayForPosts = new JSONArray();

        // The catch sits outside the loop, so one failing post stops the conversion and the array
        // keeps only the posts before it; a null list also lands here and gives an empty array.
        try {
            for (Post post : posts) {
                JSONObject postJSONObject = Post.toFirstFloorJsonObject(post);
                jsonArrayForPosts.put(postJSONObject);
            }
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }

        return jsonArrayForPosts;
    }

    public void setTopPostList(List<Post> topPostList) {
        this.mTopPostList = topPostList;
    }

    public String toJsonString(int type) {
        JSONObject jsonObject = new JSONObject();
        if (type == GET_POST_LIST) {
            try {
                jsonObject.put("allList", this.packPosts(mPostList));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == GET_ALL) {
            try {
                // Mirrors initGame's keys so the output can be fed back through getCommunity.
                JSONObject gameInfoJSONObject = new JSONObject();
                if (null != this.mGame) {
                    gameInfoJSONObject.put("gId", this.mGame.getGId());
                    gameInfoJSONObject.put("gName", this.mGame.getGName());
                    gameInfoJSONObject.put("gIcon", this.mGame.getGIcon());
                    gameInfoJSONObject.put("gCode", this.mGame.getGCode());
                    gameInfoJSONObject.put("gCoverPic", this.mGame.getGCoverPic());
                    gameInfoJSONObject.put("gRoomId", this.mGame.getGRoomId());
                    jsonObject.put("gameInfo", gameInfoJSONObject);
                }

                if (this.mModuleConfigsArray != null)
                    jsonObject.put("config", this.mModuleConfigsArray);
                // Both post lists are always written, as empty arrays when there are no posts.
                jsonObject.put("topList", this.packPosts(this.mTopPostList));
                jsonObject.put("allList", this.packPosts(this.mPostList));

                jsonObject.put("admin", this.adminToJsonObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();
    }
}
