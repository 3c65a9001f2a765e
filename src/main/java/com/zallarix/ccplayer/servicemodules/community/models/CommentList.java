/*
 * Gson model for a list of comments. Each Comment carries its author, its target article
 * (SourceInfo) and an optional reply target (ToCommentInfo). The getters fall back to fixed values
 * when a nested object is null. The emoji-rendered texts are built on first use and cached in
 * transient fields, so they are not serialized and are rebuilt lazily after deserialization.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;
import com.zallarix.util.PostSpanUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class CommentList implements Serializable
{

	private static final long serialVersionUID = -8539021424956840263L;

	@SerializedName("comments")
	private ArrayList<Comment> mComments = new ArrayList<Comment>();
	
	public ArrayList<Comment> getComments()
	{
		return mComments;
	}

	
	public void setComments(ArrayList<Comment> comments)
	{
		this.mComments = comments;
	}

	
	public class Comment implements Serializable
	{
		private static final long serialVersionUID = 5777343960521852878L;

		@SerializedName("id")
		private int mId;
		@SerializedName("createTime")
		private long mCreateTime;
		@SerializedName("content")
		private String mContent;
		@SerializedName("fromUid")
		private int mFromUid;
        
        @SerializedName("sourceInfo")
        private SourceInfo mSourceInfo = new SourceInfo();

        @SerializedName("toCommentInfo")
		private ToCommentInfo mToCommentInfo = new ToCommentInfo();

		@SerializedName("rid")
		private int mRid;

		@SerializedName("hasFavorId")
		private int mIsFavor;// 赞id

		@SerializedName("toId")
		private int toId;
		
		@SerializedName("favorCount")
		private int mFavorCount;

		@SerializedName("type")
		private int mType;

		/**
		 * Only client-side state, set through setSeeAll. It has no SerializedName key.
		 */
		private boolean isSeeAll = false;

		private transient SpannableStringBuilder mSpannableString;

		private transient SpannableString mToSpannableString;

		public String getContent()
		{
			return mContent;
		}

		public long getCreateTime()
		{
			return mCreateTime;
		}

		public int getFavorCount()
		{
			return mFavorCount;
		}

		public int getFromUid()
		{
			return mFromUid;
		}

		public int getId()
		{
			return mId;
		}

		public int getRid()
		{
			return mRid;
		}

		/**
		 * A missing source object reports 1, the same value as a deleted source.
		 */
		public int getSourceDelete()
		{
			if (mSourceInfo == null)
				return 1;
			else
				return mSourceInfo.sourceDelete;
		}

		public PicUrl getSourcePicUrl()
		{
			if (mSourceInfo == null)
				return null;
			else
				return mSourceInfo.getPicUrl();
		}

		/**
		 * With no source object, this returns a fixed message in place of a title.
		 */
		public String getSourceTitle()
		{
			if (mSourceInfo == null)
				return "该文章已被删除";
			else
				return mSourceInfo.mTitle;
		}

		public String getSourceUrl()
		{
			if (mSourceInfo == null)
				return "";
			else
				return mSourceInfo.mUrl;
		}
		
		/**
		 * Parsed from the content on first use. Later setContent calls do not rebuild the cached
		 * text.
		 */
		public SpannableStringBuilder getSpannableString()
		{
			if (mSpannableString == null)
			{
				this.mSpannableString = EmotionParser
						.buildDefaultEmotionSpannable(this.getContent(), false);
			}
			return mSpannableString;
		}

		public String getToContent()
		{
			return mToCommentInfo == null ? "" : mToCommentInfo.getComment();
		}

		public int getToId()
		{
			return toId;
		}

		public String getToName()
		{
			// The remark wins over the nickname whenever it is non-empty.
			return mToCommentInfo == null ? "" : TextUtils.isEmpty(mToCommentInfo.mToRemark) ? 
					mToCommentInfo.mToNickName : mToCommentInfo.mToRemark;
		}


		/**
		 * Built once and cached. The Context from the first call stays inside the cached span.
		 */
		public SpannableString getToSpannableString(Context context)
		{
			SpannableString spannable = null;
			if (this.getToContent() != null)
			{
				if (mToSpannableString == null)
				{
					String string = this.getToName() + "：" + this.getToContent();
					mToSpannableString = new SpannableString(EmotionParser
							.buildDefaultEmotionSpannable(string, false));
					// The clickable user span covers only the name prefix, from 0 to the name
					// length. The colon and the quoted comment are not part of it.
					mToSpannableString.setSpan(new PostSpanUtil.VisitUserSpan(context, this.getToUid(),
							this.getToName(), ""), 0, this.getToName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				spannable = mToSpannableString;
			}
			return spannable;
		}

		public int getToUid()
		{
			return mToCommentInfo == null ? 0 : mToCommentInfo.mToUid;
		}

		public int getType()
		{
			return mType;
		}

		public boolean isFavor()
		{
			return mIsFavor > 0;
		}
		
		public boolean isSeeAll() {
			return isSeeAll;
		}

		public void setContent(String content)
		{
			this.mContent = content;
		}

		public void setCreateTime(long createTime)
		{
			this.mCreateTime = createTime;
		}

		public void setFavorCount(int favorCount)
		{
			// Negative counts are clamped to 0.
			mFavorCount = favorCount < 0 ? 0 : favorCount;
		}

		public void setFromUid(int fromUid)
		{
			this.mFromUid = fromUid;
		}

		public void setId(int id)
		{
			this.mId = id;
		}

		public void setIsFavor(int favor)
		{
			this.mIsFavor = favor;
		}

		public void setRid(int rid)
		{
			this.mRid = rid;
		}

		public void setSeeAll(boolean isSeeAll) {
			this.isSeeAll = isSeeAll;
		}

		public void setToId(int toId)
		{
			this.toId = toId;
		}

		public void setType(int type)
		{
			this.mType = type;
		}
	}

	/**
	 * Reply target: the user being answered, their display names and the quoted comment. Defaults
	 * are empty strings, so the getters above never return null just because a key was absent.
	 */
	private class ToCommentInfo implements Serializable
	{
		private static final long serialVersionUID = 3127959079835286070L;
		
		@SerializedName("toUid")
		private int mToUid;
		@SerializedName("toNickname")
		private String mToNickName = "";
		@SerializedName("toRemark")
		private String mToRemark = "";
		@SerializedName("toComment")
		private ToComment mToComment = new ToComment();
		
		public String getComment()
		{
			return mToComment == null ? "" : mToComment.mContent;
		}
	
	}
	
	private class ToComment implements Serializable
	{
		private static final long serialVersionUID = 206340343887136830L;
		
		@SerializedName("content")
		private String mContent = "";
	}
	
	private class SourceInfo implements Serializable
	{

		private static final long serialVersionUID = 8230610788572076727L;
		
		@SerializedName("title")
		private String mTitle = "";
		@SerializedName("img")
		private String mImg = "";
		@SerializedName("url")
		private String mUrl = "";
        @SerializedName("sourceDelete")
        private int sourceDelete;

		private PicUrl mPicUrl;

		/**
		 * The PicUrl is created from the image string on first access and reused afterwards.
		 */
		public PicUrl getPicUrl()
		{
			if (mPicUrl == null)
			{
				mPicUrl = PicUrl.newPicUrl(mImg);
			}
			return mPicUrl;
		}
		
	}
}
