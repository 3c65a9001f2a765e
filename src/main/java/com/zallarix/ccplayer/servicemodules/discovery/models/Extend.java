/*
 * Extend gathers pop-up content for one app, keyed by appId and popId: lists of apps, games and
 * option rows, an ad block, strategy articles and tip strings, all mapped by Gson from the
 * SerializedName keys. The lists start empty, so the list getters return null only if a setter or
 * the parsed JSON puts null in. getSgs hands out a new list typed as ISearchItemModel and leaves
 * the stored list as it was.
 */
package com.zallarix.ccplayer.servicemodules.discovery.models;

import com.zallarix.ccplayer.servicemodules.community.models.GameStrategy;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Extend implements Serializable {
	private static final long serialVersionUID = 5388412729998571478L;

	@SerializedName("name")
	private String mName;
	@SerializedName("appId")
	private int mAppId;
	@SerializedName("popId")
	private int mPopId;
	@SerializedName("popAppsA")
	private List<Apps> mAppses = new ArrayList<Apps>();
	@SerializedName("popGamesA")
	private List<Apps> mGames = new ArrayList<Apps>();
	@SerializedName("popOptsA")
	private List<Options> mOpts = new ArrayList<Options>();
	@SerializedName("popAds")
	private PopAds mPopAds;
	@SerializedName("popArts")
	private List<GameStrategy> mSgs = new ArrayList<GameStrategy>();
	@SerializedName("popTips")
	private List<String> mPoptips = new ArrayList<String>(2);

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName =name;
	}

	public int getAppId() {
		return mAppId;
	}

	public void setAppId(int id) {
		mAppId=id;
	}
	public int getPopId() {
		return mPopId;
	}

	public void setPopId(int id) {
		mPopId =id;
	}
	public List<Apps> getAppses() {
		return mAppses;
	}

	/**
	 * Keeps the caller's own ArrayList instance, so changes the caller makes to it afterwards show
	 * through getAppses.
	 */
	public void setAppses(ArrayList<Apps> arr) {
		mAppses=arr;
	}

	public List<Apps> getGames() {
		return mGames;
	}

	public void setGames(ArrayList<Apps> arr) {
		mGames=arr;
	}

	public List<Options> getOpts() {
		return mOpts;
	}

	public void setOpts(ArrayList<Options> arr) {
		mOpts=arr;
	}

	public List<String> getPoptips() {
		return mPoptips;
	}

	public void setPoptips(List<String> arr) {
		mPoptips=arr;
	}

	/**
	 * Copies each GameStrategy into a new list of ISearchItemModel, a conversion a plain cast of
	 * List<GameStrategy> would not allow; adding to or removing from the result leaves mSgs
	 * untouched, while the elements themselves are shared.
	 */
	public List<ISearchItemModel> getSgs() {
		List<ISearchItemModel> arr = new ArrayList<ISearchItemModel>(mSgs.size());
		for(int i=0;i<mSgs.size();i++) arr.add(mSgs.get(i));return arr;
	}

	public void setSgs(ArrayList<GameStrategy> arr) {
		mSgs=arr;
	}

	public void setPopAds(PopAds ca) {
		mPopAds=ca;
	}

	public PopAds getPopAds(){return mPopAds;}

}
