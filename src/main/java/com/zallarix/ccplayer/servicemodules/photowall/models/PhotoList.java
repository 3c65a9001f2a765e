/*
 * Holds a titled list of YellowPhoto entries read from the "title" and "pics" JSON keys.
 */
package com.zallarix.ccplayer.servicemodules.photowall.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoList implements Serializable{
	private static final long serialVersionUID = 3515051837206715286L;
	@SerializedName("title")
	private String mTitle;
	
	@SerializedName("pics")
	private ArrayList<YellowPhoto> mPics = new ArrayList<YellowPhoto>();
	
	public PhotoList(){}
	
	/**
	 * Copies the given list, so later changes to the caller's list do not reach this one.
	 */
	public PhotoList(ArrayList<YellowPhoto> pics){
		mPics = new ArrayList<YellowPhoto>(pics);
	}
	
	public ArrayList<YellowPhoto> getData() {
		return mPics;
	}
	
	public String getTitle(){
		return mTitle;
	}
	

}
