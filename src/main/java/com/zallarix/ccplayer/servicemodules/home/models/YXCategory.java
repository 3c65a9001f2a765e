/*
 * Holds one game topic category with its full name, a shortened display name, and selected and new
 * flags for list views.
 */
package com.zallarix.ccplayer.servicemodules.home.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class YXCategory implements OnGameCategory, Serializable {

	private static final long serialVersionUID = 503658007047115221L;

	@SerializedName("id")
	private int id;
	@SerializedName("topicName")
	private String fullName;
	@SerializedName("topicType")
	private int topicType;
	private String name;
	 
	 private boolean isSelected = false;
	 private boolean isNew = false;
	
	public String getFullName() {
		return fullName;
	}
	
	@Override
	public int getId() {
		return id;
	}

	/**
	 * Caches a short name on first use: a full name over six characters keeps its first five plus
	 * "...", so eight characters become five plus "...", while six or fewer are kept whole;
	 * setName overrides this.
	 */
	@Override
	public String getName() {
		if (TextUtils.isEmpty(name)) {
			int length = fullName.length();
			if (length > 6) {
				name = fullName.substring(0, 5) + "...";
			} else {
				name = fullName;
			}
		}
		
		return name;
	}
	
	public int getTopicType() {
		return topicType;
	}
	
	public boolean isNew() {
		return isNew;
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	
	/**
	 * Clears the new flag and returns true only if it was set, so a second call returns false.
	 */
	public boolean setOld() {
		boolean result = false;
		if (isNew) {
			isNew = false;
			result = true;
		}
		return result;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	 
	 
}
