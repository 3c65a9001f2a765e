/*
 * Holds one forum post that carries plugin tools: the author uid, title, content, post id,
 * creation time, nested game and author objects, and a list of Plugin entries, all filled by Gson
 * through the SerializedName keys. Two values are derived lazily and cached. getDestGName computes
 * a display name once from the game name. getAuthorAvatarPicUrl builds the avatar PicUrl once and
 * on that same call stores a small-size header URL that getInitUrlHead returns. refreshPluginState
 * lets each attached Plugin redo its own state lookup.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.ImageUrlBuilder;
import com.google.gson.annotations.SerializedName;
import com.nostra13.universalimageloader.b.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class PluginToolTiezi implements Serializable {

	private static final long serialVersionUID = -5429667614452140326L;

	/**
	 * Turns true on the first getDestGName call, after which mDestGName is never recomputed from
	 * the game name.
	 */
	private boolean mIsAdjust = false;
    /**
     * Stays null until getAuthorAvatarPicUrl runs for the first time, or until setInitUrlHead is
     * called.
     */
    private String initUrlHead ;
    private PicUrl authorAvatarPicUrl ;
    /**
     * No code here creates a GameInfo or AuthorInfo. The getters and setters that reach into
     * mGameInfo or mAuthorInfo need Gson to have filled "gameInfo" and "userInfo" first, or they
     * throw NullPointerException.
     */
    private class GameInfo implements Serializable {

		private static final long serialVersionUID = -2504237821555221781L;

		@SerializedName("g_id")
        private int mGameId;

        @SerializedName("g_name")
        private String mGameName;

        @SerializedName("g_icon")
        private String mGameIcon;
    }

    private class AuthorInfo implements Serializable {

		private static final long serialVersionUID = 4934405921368104121L;

		@SerializedName("nickname")
        private String mNickName;

        @SerializedName("avatar")
        private String mAvatar;
    }

    /**
     * Has no SerializedName, so it is derived by adjustGName or set by setDestGName rather than
     * read from JSON.
     */
    private String mDestGName;

    @SerializedName("gameInfo")
    private GameInfo mGameInfo;

    @SerializedName("userInfo")
    private AuthorInfo mAuthorInfo;

    @SerializedName("t_uid")
    private int mAuthorUid;

    @SerializedName("t_title")
    private String mTitle;

    @SerializedName("t_content")
    private String mContent;

    @SerializedName("t_id")
    private int mTieziId;

    @SerializedName("t_create_time")
    private long mCreateTime;

    @SerializedName("plugins")
    private ArrayList<Plugin> mPlugin;
    


    public String getAuthorAvatar() {
        return mAuthorInfo.mAvatar;
    }

    /**
     * The first call creates the PicUrl from the author avatar and, as a side effect, sets
     * initUrlHead to its URL at the small avatar width with the HEADER type. Later calls return
     * the same object and leave initUrlHead as it is.
     */
    public PicUrl getAuthorAvatarPicUrl(){
    	if(authorAvatarPicUrl == null){
    		authorAvatarPicUrl = new PicUrl(getAuthorAvatar());
    		setInitUrlHead(authorAvatarPicUrl.getUrlBySize(ImageUrlBuilder.SMALL_AVATAR_SIZE.getWidth(), ImageUrlBuilder.PicType.HEADER));
    	}
    	return authorAvatarPicUrl;
    }
    public String getAuthorNickname() {
        return mAuthorInfo.mNickName;
    }

    public int getAuthorUid() {
        return mAuthorUid;
    }

    public String getContent() {
        return mContent;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    /**
     * Because the flag is set before adjustGName runs, a later setgName does not change the
     * returned value; only setDestGName does.
     */
    public String getDestGName() {
        if (!mIsAdjust) {
            mIsAdjust = true;
            adjustGName();
        }

        return mDestGName;
    }

    private void adjustGName() {
        // If displayLength of the name is more than 16, the name is replaced by cutToDisplayLength(name, 15, "...").
        // Otherwise it is used unchanged.
        int gameNameLength = StringUtil.displayLength(getgName());
        if (gameNameLength > 16) {
            setDestGName(StringUtil.cutToDisplayLength(getgName(), 15, "..."));
        } else {
            setDestGName(getgName());
        }
    }

    /**
     * Returns null until getAuthorAvatarPicUrl has been called once, unless setInitUrlHead was
     * used.
     */
    public String getInitUrlHead() {
    	return initUrlHead;
    }
    public int getTieziId() {
        return mTieziId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getgId() {
        return mGameInfo.mGameId;
    }

    public String getgName() {
        return mGameInfo.mGameName;
    }

    /**
     * Returns false for both a null list and an empty list.
     */
    public boolean isHasPlugin() {
        return mPlugin != null && mPlugin.size() > 0;
    }

    /**
     * Needs mPlugin to be non-null; isHasPlugin checks that condition.
     */
    public void refreshPluginState() {
        for (Plugin plugin : mPlugin) {
            plugin.refreshState();
        }
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.mAuthorInfo.mAvatar = authorAvatar;
    }

    public void setAuthorNickname(String authorNickname) {
        this.mAuthorInfo.mNickName = authorNickname;

    }

    public void setAuthorUid(int authorUid) {
        this.mAuthorUid = authorUid;

    }

    public void setContent(String content) {
        this.mContent = content;

    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;

    }

    public void setDestGName(String gName) {
        this.mDestGName = gName;

    }


    public void setInitUrlHead(String url){
    	this.initUrlHead = url;
    }
    public void setPlugin(ArrayList<Plugin> plugin) {
        this.mPlugin = plugin;

    }

    public void setTieziId(int tieziId) {
        this.mTieziId = tieziId;

    }

    public void setTitle(String title) {
        this.mTitle = title;

    }

    public void setgId(int gId) {
        this.mGameInfo.mGameId = gId;

    }

    public void setgName(String gName) {
        this.mGameInfo.mGameName = gName;
    }
}
