/*
 * Gson-mapped search result that holds two counted groups, strategy articles and posts, each read
 * from its own count key and its own list key.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.search.models.SearchTieziModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchTieziAndStrategyModel implements Serializable {
	
	private static final long serialVersionUID = -7946988558150153095L;

	/**
	 * The counts come from the JSON as separate values and are not worked out from the list sizes
	 * here.
	 */
	@SerializedName("artCount")
	private int mArtCount;

	@SerializedName("artInfos")
	private ArrayList<GameStrategy> mGameStrategies;
	
	@SerializedName("postCount")
	private int mPostCount;
	
	@SerializedName("postInfos")
	private ArrayList<SearchTieziModel> mSearchTieziModels;
	
	public int getArtCount() {
		return mArtCount;
	}

	/**
	 * Returns a new list typed as ISearchItemModel, so callers can mix both groups. It is empty
	 * when the stored list is null, and editing it leaves the stored list alone.
	 * getGameStrategies, by contrast, returns the stored list itself, which may be null.
	 */
	public ArrayList<ISearchItemModel> getGameModel(){
		return mGameStrategies == null ? new ArrayList<ISearchItemModel>()
				: new ArrayList<ISearchItemModel>(mGameStrategies);
	}

	public ArrayList<GameStrategy> getGameStrategies() {
		return mGameStrategies;
	}

	public int getPostCount() {
		return mPostCount;
	}

	/**
	 * Same copy-and-upcast as getGameModel, applied to the posts.
	 */
	public ArrayList<ISearchItemModel> getPostModel(){
		return mSearchTieziModels == null ? new ArrayList<ISearchItemModel>()
				: new ArrayList<ISearchItemModel>(mSearchTieziModels);
	}

	public ArrayList<SearchTieziModel> getSearchTieziModels() {
		return mSearchTieziModels;
	}

	public void setArtCount(int mArtCount) {
		this.mArtCount = mArtCount;
	}

	public void setGameStrategies(ArrayList<GameStrategy> mGameStrategies) {
		this.mGameStrategies = mGameStrategies;
	}

	public void setPostCount(int count) {
		this.mPostCount = count;
	}

	public void setSearchTieziModels(ArrayList<SearchTieziModel> searchTieziModels) {
		this.mSearchTieziModels = searchTieziModels;
	}
}
