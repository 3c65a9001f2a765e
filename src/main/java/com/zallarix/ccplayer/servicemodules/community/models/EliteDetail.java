/*
 * Gson-mapped elite section: "eliteTagList" fills a nested object holding common and default label
 * lists, and "allPostsList" fills the posts. The label getters read straight through the nested
 * object. EliteList is a non-static inner class, so each instance is tied to an enclosing
 * EliteDetail; the field initializer supplies one until Gson or setEliteList replaces it.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 精华对象
 *
 */
public class EliteDetail implements Serializable {

    private static final long serialVersionUID = 3846842299617185025L;

    @SerializedName("eliteTagList")
    private EliteList mEliteList = new EliteList();

    @SerializedName("allPostsList")
    private List<Post> mPosts;

    /**
     * Returns null when "commonLabel" was absent from the parsed data.
     */
    public ArrayList<Label> getCommentLabels() {
        return mEliteList.mCommentLabels;
    }

    public ArrayList<Label> getDefaultLabels() {
        return mEliteList.mDefaultLabels;
    }

    public EliteList getEliteList() {
        return mEliteList;
    }

    public List<Post> getPosts() {
        return mPosts;
    }

    public void setEliteList(EliteList eliteList) {
        this.mEliteList = eliteList;
    }

    public void setPosts(List<Post> posts) {
        this.mPosts = posts;
    }

    /**
     * 代表精华，有默认帖子标签的数据和普通标签的数据
     */
    public class EliteList implements Serializable {

        private static final long serialVersionUID = 5330046413441216093L;

        @SerializedName("commonLabel")
        private ArrayList<Label> mCommentLabels;

        @SerializedName("defaultLabel")
        private ArrayList<Label> mDefaultLabels;
    }
}
