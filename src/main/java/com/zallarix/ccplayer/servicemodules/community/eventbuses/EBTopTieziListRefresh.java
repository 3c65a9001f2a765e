/*
 * Carries the refreshed list of top posts.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

import com.zallarix.ccplayer.servicemodules.community.models.Post;

import java.util.List;

public class EBTopTieziListRefresh {

    private List<Post> mTopPostList;

    /**
     * Private, so getInstance is the only way to build the event.
     */
    private EBTopTieziListRefresh() {
    }

    public static EBTopTieziListRefresh getInstance(List<Post> result) {
        EBTopTieziListRefresh ebTopTieziListRefresh = new EBTopTieziListRefresh();
        ebTopTieziListRefresh.mTopPostList = result;
        return ebTopTieziListRefresh;
    }


    public List<Post> getTopPostList() {
        return mTopPostList;
    }

    /**
     * Lets a receiver replace the list after the event has been created.
     */
    public void setTopPostList(List<Post> topPostList) {
        mTopPostList = topPostList;
    }
}
