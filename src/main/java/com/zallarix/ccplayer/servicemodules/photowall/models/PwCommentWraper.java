/*
 * Wraps the "comments" array of a response. The list has no initializer, so it stays null when the
 * key is absent.
 */
package com.zallarix.ccplayer.servicemodules.photowall.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PwCommentWraper implements Serializable{
	private static final long serialVersionUID = 2516399120187863022L;
	@SerializedName("comments")
	private ArrayList<PwComment> mComments;

	public ArrayList<PwComment> getComments() {
		return mComments;
	}

	public void setComments(ArrayList<PwComment> comments) {
		this.mComments = comments;
	}
	
	
	
}
