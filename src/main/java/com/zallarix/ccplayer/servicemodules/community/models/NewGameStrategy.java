/*
 * Holds one strategy response that Gson fills: a list of tag types and a list of articles. The
 * articles are exposed as search items.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NewGameStrategy implements Serializable {
	private static final long serialVersionUID = 8601116285047821326L;
	@SerializedName("types")
	private ArrayList<StrategyTag> mStrategyTags;
	@SerializedName("articles")
	private ArrayList<GameStrategy> mGameStrategies;
	/**
	 * Cache for getGameStrategies, built once from mGameStrategies.
	 */
	private ArrayList<ISearchItemModel> mISearchItemModels;

	public ArrayList<ISearchItemModel> getGameStrategies() {
		// The copy is made on the first call only, so setGameStrategies after that does not change
		// what is returned. The articles must be set by then, because addAll(null) throws
		// NullPointerException.
		if (mISearchItemModels == null) {
			mISearchItemModels = new ArrayList<ISearchItemModel>();
			mISearchItemModels.addAll(mGameStrategies);
		}
		return mISearchItemModels;
	}

	public ArrayList<StrategyTag> getStrategyTags() {
		return mStrategyTags;
	}

	public void setGameStrategies(ArrayList<GameStrategy> gameStrategies) {
		this.mGameStrategies = gameStrategies;
	}

	public void setStrategyTags(ArrayList<StrategyTag> strategyTags) {
		this.mStrategyTags = strategyTags;
	}
}
