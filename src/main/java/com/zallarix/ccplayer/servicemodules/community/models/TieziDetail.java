/*
 * Gson-mapped post detail: one Post from lzTiezi and a list of posts from postsList. The getters
 * return the stored objects, which are null when the key is absent.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TieziDetail implements Serializable {
	
	private static final long serialVersionUID = 8475568394210969440L;

	@SerializedName("lzTiezi")
	private Post mPost;

	@SerializedName("postsList")
	private ArrayList<Post> mList;

	public ArrayList<Post> getList() {
		return mList;
	}

	public Post getPost() {
		return mPost;
	}
}
