/*
 * Gson model of one video topic, its id, name and video list, read from JSON keys of the same
 * names; the fixed serialVersionUID keeps stored copies readable after compatible class changes.
 */
package com.zallarix.ccplayer.servicemodules.videos.models;

import com.zallarix.ccplayer.servicemodules.home.models.RecommendData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @see com.zallarix.ccplayer.servicemodules.videos.fragments.VideoFragment
 */
public class YXVideo implements Serializable {

    private static final long serialVersionUID = -6578805209389651297L;

    @SerializedName("id")
    private int id;// 类别

    @SerializedName("topicName")
    private String topicName;// 类别名称

    @SerializedName("videoList")
    private List<RecommendData> videoList;


    public int getId() {
        return id;
    }

    public String getTopicName() {
        return topicName;
    }

    public List<RecommendData> getVideoList() {
        // Returns the field itself, so VideoFragment's topic map shares these RecommendData items.
        return videoList;
    }
}
