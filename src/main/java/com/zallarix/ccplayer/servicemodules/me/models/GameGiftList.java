/*
 * Holds one page of gift results as Gson reads them: a page count beside an overall total, and the
 * list of GameGift entries.
 */
package com.zallarix.ccplayer.servicemodules.me.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 礼包列表
 */
public class GameGiftList implements Serializable {

	private static final long serialVersionUID = 233611623470164053L;
	@SerializedName("total")
	private int mTotal;// 总的礼包数量
	@SerializedName("count")
	private int mCount;// 当前页面加载数量
	@SerializedName("data")
	private ArrayList<GameGift> mGameGifts;// 礼包列表

	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the field itself, so changes made by callers alter this model; it is null when the
	 * response has no data key.
	 */
	public ArrayList<GameGift> getGameGifts() {
		return mGameGifts;
	}

	public int getTotal() {
		return mTotal;
	}

	public void setCount(int count) {
		mCount = count;
	}

	public void setGameGifts(ArrayList<GameGift> gameGifts) {
		mGameGifts = gameGifts;
	}

	public void setTotal(int total) {
		mTotal = total;
	}

}
