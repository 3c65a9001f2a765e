/*
 * Reads the details of a deleted-comment notice from the nested comment object: its ccid, content
 * and deleteTime.
 */
package com.zallarix.ccplayer.servicemodules.trends.models;

import com.zallarix.util.AppLogger;

import org.json.JSONObject;

/**
 * 评论被删除消息通知
 * 
 * 
 */
public class TrendsCommentNews extends TrendsNews {

	private static final long serialVersionUID = -3710245930205599841L;

	public int cmtId;
	public String cmtContent;
	public long deleteTime;

	@Override
	public void initDetail(JSONObject json) {
		JSONObject comment = json.optJSONObject("comment");
		// Without a comment object the fields keep 0, null and 0; with one, a missing content key
		// becomes an empty string.
		if (comment != null) {
			cmtId = comment.optInt("ccid");
			cmtContent = comment.optString("content");
			deleteTime = comment.optLong("deleteTime");
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logInfo("TrendsCommentNews", "content= " + cmtContent + " " + cmtId);
			}
		}
	}

}
