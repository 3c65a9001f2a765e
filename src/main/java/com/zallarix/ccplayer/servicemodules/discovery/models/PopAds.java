/*
 * PopAds pairs a list of Ad items with an interval, both read by Gson from the interval and ads
 * keys; the interval has no setter. getAds returns a new list typed as ISearchItemModel, so
 * callers can treat the ads as search items without changing mAds.
 */
package com.zallarix.ccplayer.servicemodules.discovery.models;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PopAds implements Serializable{
	private static final long serialVersionUID = -8322720740816282949L;
	@SerializedName("interval")
	private int mInterval;
	@SerializedName("ads")
	private List<Ad> mAds = new ArrayList<Ad>();
	
	public PopAds(){}
	/**
	 * Each Ad is added by reference, so the returned list is new but its elements are the same
	 * objects held in mAds.
	 */
	public List<ISearchItemModel> getAds() {
		List<ISearchItemModel> arr = new ArrayList<ISearchItemModel>(mAds.size());
		for(int i=0;i<mAds.size();i++) arr.add(mAds.get(i));return arr;
	}

	public void setAds(List<Ad> arry) {
		mAds =arry;
	}
	
	public int getInterval() {
		return mInterval;
	}
	   
}
