/*
 * Holds one reply in a post thread: several ids, the content, sender and recipient names and uids,
 * the creation time and an isplusv flag. Gson can fill it through the SerializedName keys, or init
 * can fill it from an org.json object. getPostReplyList builds a list by running init on each
 * element of a JSON array. toJsonObject writes the same key names init reads, so its output can be
 * fed back into init. init is protected, so code outside the package and subclasses goes through
 * getPostReplyList or Gson.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.zallarix.util.AppLogger;
import com.google.gson.annotations.SerializedName;
import com.nostra13.universalimageloader.b.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostReply implements Serializable {

	private static final long serialVersionUID = 4719373724628487150L;

	@SerializedName("tid")
    private int mTid;

    @SerializedName("pcid")
    private int mPCid;

    @SerializedName("prpid")
    private int mPrPid;

    @SerializedName("pid")
    private int mPid;

    @SerializedName("content")
    private String mContent;

    @SerializedName("toName")
    private String mToName;

    @SerializedName("toUid")
    private int mToUid;

    @SerializedName("createTime")
    private long mCreateTime;

    @SerializedName("fromName")
    private String mFromName;

    @SerializedName("fromAvatar")
    private String mFromAvatar;

    @SerializedName("fromUid")
    private int mFromUid;

    @SerializedName("isplusv")
    private int mIsPlusV;

    /**
     * Never returns null. When isBlank(jsonData) is true or the text does not parse as an array, the
     * result is an empty list.
     */
    public static ArrayList<PostReply> getPostReplyList(String jsonData) {
        // The list exists before parsing, so a parse failure still returns it, empty.
        ArrayList<PostReply> postReplyList = new ArrayList<PostReply>();
        if (!StringUtil.isBlank(jsonData)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonData);
                // Replies keep the order of the array. The only throwing step is the JSONArray
                // constructor, so a list that parsed is never cut short by the catch.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    PostReply postReply = new PostReply();
                    postReply.init(json);
                    postReplyList.add(postReply);
                }
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logDebug("HomeActivity", e);
                }
            }
        }
        return postReplyList;
    }

    public String getContent() {
        return mContent;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getFromAvatar() {
        return mFromAvatar;
    }

    public String getFromName() {
        return mFromName;
    }

    public int getFromUid() {
        return mFromUid;
    }

    public int getIsPlusV() {
        return mIsPlusV;
    }

    public int getPCid() {
        return mPCid;
    }

    public int getPid() {
        return mPid;
    }

    public int getPrPid() {
        return mPrPid;
    }

    public int getTid() {
        return mTid;
    }

    public String getToName() {
        return mToName;
    }

    public int getToUid() {
        return mToUid;
    }

    /**
     * Each opt call turns a missing key into 0 or "" instead of throwing. The reply therefore
     * always comes back fully set, even from an object that has only some of the keys.
     */
    protected void init(JSONObject json) {
        // tid, pcid, pid and prpid are read into four separate fields. toJsonObject must write
        // them under the same keys, or they would swap on a round trip.
        setTid(json.optInt("tid"));
        setPCid(json.optInt("pcid"));
        setPid(json.optInt("pid"));
        setPrPid(json.optInt("prpid"));
        setFromUid(json.optInt("fromUid"));
        setToUid(json.optInt("toUid"));
        setContent(json.optString("content"));
        setCreateTime(json.optLong("createTime"));
        setFromName(json.optString("fromName"));
        setFromAvatar(json.optString("fromAvatar"));
        setToName(json.optString("toName"));
        // When the field holds the literal text null, for example after a JSON null under
        // "toName", it becomes "". getToName therefore returns "" rather than the word null.
        if (getToName() == null || getToName().equals("null")) {
            setToName("");
        }
        // Read last, and 0 when the key is missing.
        setIsPlusV(json.optInt("isplusv"));
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public void setFromAvatar(String fromAvatar) {
        this.mFromAvatar = fromAvatar;
    }

    public void setFromName(String fromName) {
        this.mFromName = fromName;
    }

    public void setFromUid(int fromUid) {
        this.mFromUid = fromUid;
    }

    public void setIsPlusV(int isPlusV) {
        this.mIsPlusV = isPlusV;
    }

    public void setPCid(int pCid) {
        this.mPCid = pCid;
    }

    public void setPid(int pid) {
        this.mPid = pid;
    }

    public void setPrPid(int prPid) {
        this.mPrPid = prPid;
    }

    public void setTid(int tid) {
        this.mTid = tid;

    }

    public void setToName(String toName) {
        this.mToName = toName;
    }

    public void setToUid(int toUid) {
        this.mToUid = toUid;
    }

    /**
     * Writes every field init reads, so a reply rebuilt from this output keeps mIsPlusV.
     * toName is written as "" once it has been normalized.
     */
    public JSONObject toJsonObject() {
        // The keys and their order match init. If a key changes in one method and not the other,
        // the field silently becomes 0 or "" when the output is read back.
        JSONObject json = new JSONObject();
        try {
            json.put("tid", getTid());
            json.put("pcid", getPCid());
            json.put("pid", getPid());
            json.put("prpid", getPrPid());
            json.put("fromUid",getFromUid());
            json.put("toUid", getToUid());
            json.put("content", getContent());
            json.put("createTime",getCreateTime());
            json.put("fromName", getFromName());
            json.put("fromAvatar", getFromAvatar());
            json.put("toName", getToName());
            // Without this key, a reply rebuilt through init would have isplusv reset to 0.
            json.put("isplusv", getIsPlusV());
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logDebug("HomeActivity", e);
            }
        }

        return json;
    }
}
