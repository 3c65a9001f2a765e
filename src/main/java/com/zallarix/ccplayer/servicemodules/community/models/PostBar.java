/*
 * Models a forum board: its id, name, icon, admin uid sets, post list, modules, module configs and
 * a few game fields. getTieba parses JSON text into a board through init. toJsonString writes a
 * board back under the same key constants, so its output can be parsed again by getTieba.
 * formatHtmlData and formatHtmlDataWithoutModule emit a different, shorter key set ("tid", "name",
 * "icon", "follow", "postItems") that init does not read. init hands the board's own admin uid
 * sets to every post, so admin data is shared between the board and its posts.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.util.AppLogger;
import com.zallarix.util.JsonUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostBar implements Serializable {

    private static final long serialVersionUID = 5782927489270991537L;
    /**
     * init and toJsonString both use these constants, so renaming one changes the key on both the
     * read side and the write side.
     */
    public static final String TIEBA_ID = "tiebaId";
    public static final String TIEBA_NAME = "tiebaName";
    public static final String TIEBA_ICON = "tiebaIcon";
    public static final String ADMIN = "admin";
    public static final String ALL_POSTS_LIST = "allPostsList";
    public static final String GMODULE = "gModule";
    public static final String CONFIG = "config";
    public static final String GCODE = "gCode";
    public static final String GROOMID = "gRoomId";
    public static final String GFOLLOW = "gFollow";
    public static final String HASPLUGIN = "hasPlugin";

    @SerializedName("tiebaId")
    private int tiebaId;

    @SerializedName("tiebaName")
    private String tiebaName;

    @SerializedName("tiebaIcon")
    private String tiebaIcon;

    /**
     * Starts as an empty list, but init replaces it with whatever Post.getPostList returns.
     */
    @SerializedName("allPostsList")
    private List<Post> mPostList = new ArrayList<Post>();

    @SerializedName("gModule")
    private ArrayList<Modules> mModules;

    @SerializedName("config")
    private List<ModuleConfig> mModuleConfigs;

    @SerializedName("gCode")
    private String gCode;

    @SerializedName("gRoomId")
    private int gRoomId;

    @SerializedName("gFollow")
    private int gFollow;

    @SerializedName("hasPlugin")
    private int hasPlugin;

    /**
     * Transient, so Java serialization skips it and a deserialized board holds null here. init
     * replaces the initial empty array with the optJSONArray result, which is null when "config"
     * is missing or is not an array.
     */
    private transient JSONArray configJSONAray = new JSONArray();

    /**
     * Filled only by setAdmin from key "1"; the same set object is shared with every post by init.
     */
    private HashSet<Integer> normalAdminUidSet = new HashSet<Integer>(); // 小吧主id列表

    /**
     * Filled only by setAdmin from key "2" and shared with posts in the same way.
     */
    private HashSet<Integer> superAdminUidSet = new HashSet<Integer>(); // 大吧主id列表

    public int getHasPlugin() {
        return hasPlugin;
    }

    public List<ModuleConfig> getModuleConfigs() {
        return mModuleConfigs;
    }

    public ArrayList<Modules> getModules() {
        return mModules;
    }

    public List<Post> getPostList() {
        return mPostList;
    }

    public String getTiebaIcon() {
        return tiebaIcon;
    }

    public int getTiebaId() {
        return tiebaId;
    }

    public String getTiebaName() {
        return tiebaName;
    }

    public String getgCode() {
        return gCode;
    }

    public int getgFollow() {
        return gFollow;
    }

    public int getgRoomId() {
        return gRoomId;
    }

    /**
     * setPostList has to run before the loop at the end, because that loop walks the newly parsed
     * posts. The admin sets are handed over by reference, so the order of setAdmin and the loop
     * does not matter.
     */
    protected void init(JSONObject json) {
        setTiebaId(json.optInt(TIEBA_ID));
        setTiebaName(json.optString(TIEBA_NAME));
        setTiebaIcon(json.optString(TIEBA_ICON));
        // optString returns the admin object as text, and setAdmin parses that text again.
        setAdmin(json.optString(ADMIN));
        setPostList(Post.getPostList(json.optString(ALL_POSTS_LIST)));
        setModules(Modules.getModules(json.optJSONArray(GMODULE)));
        // The raw array is kept so that toJsonString can write it back unchanged next to the
        // parsed ModuleConfig list.
        this.configJSONAray = json.optJSONArray(CONFIG);
        setModuleConfigs(ModuleConfig.getModuleConfigs(this.configJSONAray));
        setgCode(json.optString(GCODE));
        setgRoomId(json.optInt(GROOMID));
        setgFollow(json.optInt(GFOLLOW));
        setHasPlugin(json.optInt(HASPLUGIN));


        // Each post receives the same set objects rather than copies, so later additions through
        // setAdmin also show in the posts.
        for (Post post : getPostList()) {
            post.normalAdminUidSet = normalAdminUidSet;
            post.superAdminUidSet = superAdminUidSet;
        }
    }

    /**
     * Never returns null. When the text is not a JSON object or fails to parse, the board keeps
     * its defaults: an empty post list, empty admin sets and zero ids.
     */
    public static PostBar getTieba(String jsondata) {
        PostBar tieba = new PostBar();
        if (JsonUtil.parseJsonType(jsondata) == JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT) {
            try {
                JSONObject json = null;
                json = new JSONObject(jsondata);
                tieba.init(json);
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logDebug("HomeActivity", e);
                }
            }
        }
        return tieba;
    }

    /**
     * True when the current account uid is in either set. Both sets start empty, so an unparsed
     * board reports false.
     */
    public boolean isAdmin() {
        return (normalAdminUidSet.contains(AppContext.getInstance().getAccount().getUid())
                || superAdminUidSet.contains(AppContext.getInstance().getAccount().getUid()));
    }

    /**
     * Returns an empty array when there are no modules. A module whose put fails is left out,
     * because the append comes after both puts inside the try.
     */
    protected JSONArray moduleToJSON() {
        JSONArray jsArray = new JSONArray();
        if (getModules() != null) {
            for (Modules module : getModules()) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("name", module.getName());
                    json.put("id", module.getId());
                    jsArray.put(json);
                } catch (JSONException e) {
                    if (AppLogger.isLogEnabled()) {
                        AppLogger.logDebug("HomeActivity", e);
                    }
                }
            }
        }
        return jsArray;
    }

    /**
     * Unlike moduleToJSON, an object is appended even if a put failed, so a failure leaves a
     * partial object in the array. The modules list must not be null, and toJsonString checks for
     * that before calling.
     */
    public static JSONArray packModules(ArrayList<Modules> modules) {
        JSONArray jsArray = new JSONArray();

        for (Modules module : modules) {
            JSONObject json = new JSONObject();

            try {
                json.put("id", module.getId());
                json.put("name", module.getName());
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logDebug("HomeActivity", e);
                }
            }

            jsArray.put(json);
        }
        return jsArray;
    }

    /**
     * Uses only the posts passed in, not any board's own list, and wraps them under "postItems".
     */
    public static String formatHtmlData(List<Post> posts) {
        JSONObject mJson = new JSONObject();
        try {
            JSONArray jsArray = new JSONArray();
            for (Post post : posts) {
                jsArray.put(Post.forMatHtmlListData(post));
            }
            mJson.put("postItems", jsArray);
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logDebug("HomeActivity", e);
            }
        }
        return mJson.toString();
    }

    protected JSONArray tieziListToJSON() {
        JSONArray jsArray = new JSONArray();
        for (Post post : getPostList()) {
            jsArray.put(Post.forMatHtmlListData(post));
        }
        return jsArray;
    }

    /**
     * The catch is outside the loop, so the first exception stops packing. The posts already
     * packed stay in the array.
     */
    public static JSONArray packTiezis(List<Post> posts) {
        JSONArray jsArray = new JSONArray();

        try {
            for (Post post : posts) {
                jsArray.put(Post.toFirstFloorJsonObject(post));
            }
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logDebug("HomeActivity", e);
            }
        }


        return jsArray;
    }

    /**
     * Writes the posts passed in, not tieba's own list. Admins are written as an object such as
     * {"1":[3],"2":[7]}, and init reads that object back as text through setAdmin.
     */
    public static String toJsonString(PostBar tieba, List<Post> posts) {
        JSONObject json = new JSONObject();
        try {
            json.put(TIEBA_ID, tieba.getTiebaId());
            json.put(TIEBA_NAME, tieba.getTiebaName());
            json.put(TIEBA_ICON, tieba.getTiebaIcon());
            json.put(ADMIN, tieba.adminToJsonObject());
            json.put(ALL_POSTS_LIST, packTiezis(posts));
            // When modules are null the "gModule" key is left out entirely, and init then reads a
            // missing array.
            if (tieba.getModules() != null) {
                json.put(GMODULE, packModules(tieba.getModules()));
            }
            json.put(GCODE, tieba.getgCode());
            json.put(GROOMID, tieba.getgRoomId());
            json.put(GFOLLOW, tieba.getgFollow());
            // This is the raw array kept by init, so configs go back out exactly as they came in,
            // not rebuilt from mModuleConfigs.
            json.put(CONFIG, tieba.configJSONAray);
            json.put(HASPLUGIN, tieba.getHasPlugin()); // 是否有插件工具
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logDebug("HomeActivity", e);
            }
        }

        return json.toString();
    }

    /**
     * Uses the board's own post list and modules, with short keys that getTieba does not read
     * back.
     */
    public String formatHtmlData() {
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("tid", getTiebaId());
            mJson.put("name", getTiebaName());
            mJson.put("icon", getTiebaIcon());
            mJson.put("follow", getgFollow());
            mJson.put("module", moduleToJSON());
            mJson.put("postItems", tieziListToJSON());

        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logDebug("HomeActivity", e);
            }
        }
        return mJson.toString();
    }

    /**
     * Writes the same keys as formatHtmlData except "module".
     */
    public String formatHtmlDataWithoutModule() {
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("tid", getTiebaId());
            mJson.put("name", getTiebaName());
            mJson.put("icon", getTiebaIcon());
            mJson.put("follow", getgFollow());
            mJson.put("postItems", tieziListToJSON());

        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logDebug("HomeActivity", e);
            }
        }
        return mJson.toString();
    }

    /**
     * Adds to the existing sets and never clears them, so calling it twice merges the uids, and
     * HashSet drops duplicates. For example, {"1":[3,5],"2":[7]} puts 3 and 5 in the normal set
     * and 7 in the super set. Text that is not a JSON object changes nothing.
     */
    public void setAdmin(String jsondata) {
        if (JsonUtil.parseJsonType(jsondata) == JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT) {
            try {
                JSONObject json = new JSONObject(jsondata);
                JSONArray normalAdmin = json.optJSONArray("1");
                JSONArray superAdmin = json.optJSONArray("2");
                if (normalAdmin != null) {
                    for (int i = 0; i < normalAdmin.length(); i++) {
                        // getInt throws on an entry it cannot read as an int. The catch below then
                        // stops parsing, but uids added before that entry remain.
                        normalAdminUidSet.add(normalAdmin.getInt(i));
                    }
                }
                if (superAdmin != null) {
                    for (int j = 0; j < superAdmin.length(); j++) {
                        superAdminUidSet.add(superAdmin.getInt(j));
                    }
                }

            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logDebug("HomeActivity", e);
                }
            }
        }
    }

    /**
     * This is the inverse of setAdmin, using the same "1"/"2" keys. The order inside each array
     * follows HashSet iteration, not the original input order.
     */
    public JSONObject adminToJsonObject() {
        JSONArray normalAdmin = new JSONArray();
        JSONArray superAdmin = new JSONArray();
        Iterator<Integer> normalIterator = normalAdminUidSet.iterator();
        Iterator<Integer> superIterator = superAdminUidSet.iterator();
        while (normalIterator.hasNext()) {
            normalAdmin.put(normalIterator.next());
        }
        while (superIterator.hasNext()) {
            superAdmin.put(superIterator.next());
        }
        JSONObject json = new JSONObject();
        try {
            json.put("1", normalAdmin);
            json.put("2", superAdmin);
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logDebug("HomeActivity", e);
            }
        }
        return json;
    }

    public void setHasPlugin(int hasPlugin) {
        this.hasPlugin = hasPlugin;
    }

    public void setModuleConfigs(List<ModuleConfig> moduleConfigs) {
        this.mModuleConfigs = moduleConfigs;
    }

    public void setModules(ArrayList<Modules> modules) {
        this.mModules = modules;
    }

    public void setPostList(List<Post> postList) {
        this.mPostList = postList;
    }

    public void setTiebaIcon(String tiebaIcon) {
        this.tiebaIcon = tiebaIcon;
    }

    public void setTiebaId(int tiebaId) {
        this.tiebaId = tiebaId;
    }

    public void setTiebaName(String tiebaName) {
        this.tiebaName = tiebaName;
    }

    public void setgCode(String gCode) {
        this.gCode = gCode;
    }

    public void setgFollow(int gFollow) {
        this.gFollow = gFollow;
    }

    public void setgRoomId(int gRoomId) {
        this.gRoomId = gRoomId;
    }

    @Override
    public String toString() {
        // Includes only the id, name and icon, not the posts or admins.
        return "Tieba = [ tiebaId:" + getTiebaId() + ",tiebaName:" + getTiebaName() + ",tiebaIcon:" + getTiebaIcon() + "]";
    }
}
