/*
 * IPushNews is the read contract for one push notice between a sender and a receiver: their names,
 * avatars and uid, an action code, times, text, the related object and its ids, pictures, and
 * favor state. Only dealFavorCount, setSeeAll and setFavor change an item.
 */
package com.zallarix.ccplayer.servicemodules.discovery.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;

import java.util.ArrayList;

public interface IPushNews {

	String getFromName();
	PicUrl getFromAvatar();
	int getAction();
	String getToName();
	PicUrl getToAvatar();
	int getId();
	long getTime();
	String getContent();
	String getComment();
	String getObjContent();
	int getObjId();
	long getObjDelTime();
	long getDelTime();//刪除期限
	int getFavorCount();
	boolean isFavored();
	ArrayList<PicUrl> getPics();
	PicUrl getPic();
	int getCommentId();
	int getSourceDelete();
	String getReply();
	int getFromUid();
	/**
	 * Takes an amount to add to the favor count, not a new total.
	 */
	void dealFavorCount(int addcount);
	boolean isSeeAll();
	void setSeeAll(boolean isAll);
	void setFavor(int favor);

}
