/*
 * Wraps a single Post for sending over the event bus.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

import com.zallarix.ccplayer.servicemodules.community.models.Post;

public class EBTieziSend {

    private Post mPost;


    /**
     * Stores the post reference as passed, with no copy and no null check.
     */
    public static EBTieziSend getInstance(Post post) {
        EBTieziSend ebTieziSend = new EBTieziSend();
        ebTieziSend.mPost = post;
        return ebTieziSend;
    }

    public Post getPost() {
        return mPost;
    }
}
