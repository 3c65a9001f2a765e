/*
 * Models one comment on a photo-wall post, read from JSON, with an optional reply target. Identity
 * is the mKey string: equals and hashCode compare only it. PhotoWall relies on this to skip
 * duplicate comments. Display text gets a reply prefix and a user-link span on the target name,
 * and is cached after it is first built.
 */
package com.zallarix.ccplayer.servicemodules.photowall.models;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.util.TimeUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PwComment implements Serializable {
	
	private static final long serialVersionUID = 4788196147365825425L;

	@SerializedName("fromUid")
	private int mFromUid;// 评论人的id

	@SerializedName("id")
	private int mId;// 相当于本条评论的id

	@SerializedName("fromNickname")
	private String mFromName = "test name";// 评论员的姓名

	@SerializedName("fromAvatar")
	private String mAvatar;// 头像

	@SerializedName("content")
	private String mContent = "";// 评论的信息

	@SerializedName("createTime")
	private long mTime;// 评论的时间

	@SerializedName("toUid")
	private int mToUid;

	@SerializedName("toNickname")
	private String mToName;

	@SerializedName("toId")
	private int mToId;

	/**
	 * Transient, so it is null again after Java deserialization and is rebuilt on the next call.
	 */
	private transient SpannableStringBuilder mSpannableString;

	private PicUrl mPicUrl;
	
	private int mState;
	
	private int mPid;
	
	/**
	 * Defaults to "Android" followed by TimeUtil.getServerSeconds() at construction; a "key" from
	 * JSON or setKey replaces it. Two comments created while that call returns the same value get
	 * equal keys and compare equal.
	 */
	@SerializedName("key")
	private String mKey = "Android"+TimeUtil.getServerSeconds();
	
	public int getPid() {
		return mPid;
	}

	public void setPid(int pid) {
		this.mPid = pid;
	}

	@Override
	public boolean equals(Object o) {
		
		if (this==o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PwComment pwComment = (PwComment) o;

        return mKey.equals(pwComment.mKey);

	}

	public String getAvatar() {
		return mAvatar;
	}

	public String getContent() {
		return mContent;
	}

	public String getFromName() {
		return mFromName;
	}

	public int getFromUid() {
		return mFromUid;
	}

	public int getId() {
		return mId;
	}
	
	public String getKey(){
		return mKey;
	}

	public PicUrl getPicUrl() {
		if (mPicUrl == null)
			mPicUrl = PicUrl.newPicUrl(mAvatar);
		return mPicUrl;
	}
	
	/**
	 * When mToUid is positive, the text becomes "回复 " plus the target name plus " : " plus the
	 * content. The three characters of "回复 " put the name at offsets 3 up to length plus 3, so
	 * "Amy" gets a span over 3 to 6. In that case con must be an Activity because of the cast.
	 * Only the first call builds the text, so later field changes do not show.
	 */
	public SpannableStringBuilder getSpannableString(Context con) {
		if (mSpannableString == null) {
			String content = mContent;
			if(mToUid > 0){
				content = "回复 "+mToName+" : " + mContent;
			}
			
			mSpannableString = EmotionParser.buildDefaultEmotionSpannable(content, false);
			if(mToUid > 0){
			mSpannableString.setSpan(new Trends.UserLinkSpan((Activity)con,Color.parseColor("#586c94"),
					mToUid,mToName,mAvatar), 3,mToName.length()+3, 17);
			}
		}
		return mSpannableString;
	}
	
	public int getState() {
		return mState;
	}

	public long getTime() {
		return mTime;
	}
	
	public String getTimeStr(){
		return TimeUtil.formatDateWithinMonth(mTime);
	}
	
	public int getToId(){
		return mToId;
	}
	
	public String getToName(){
		return mToName;
	}
	
	public int getToUid(){
		return mToUid;
	}

	@Override
	public int hashCode() {
		return mKey.hashCode();
	}
	
	public void setAvatar(String avatar) {
		mAvatar = avatar;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public void setFromName(String fromName) {
		mFromName = fromName;
	}

	public void setFromUid(int fromUid) {
		mFromUid = fromUid;
	}

	public void setId(int id) {
		mId = id;
	}
	
	public void setKey(String key){
		mKey = key;
	}

	public void setPicUrl(PicUrl picUrl) {
		mPicUrl = picUrl;
	}

	public void setState(int state) {
		mState = state;
	}

	public void setTime(long time) {
		mTime = time;
	}
	
	public void setToId(int toId){
		mToId = toId;
	}
	
	public void setToName(String toName){
		mToName = toName;
	}
	
	public void setToUid(int toUid){
		mToUid = toUid;
	}
	
	

}
