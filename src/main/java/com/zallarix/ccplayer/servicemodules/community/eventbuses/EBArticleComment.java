/*
 * Event object pairing an action code with the affected comment. newInstance fills both public
 * fields in one call, and subscribers read the fields directly without getters.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

import com.zallarix.ccplayer.servicemodules.community.models.CommentList;

/**
 * An article comment changed; action 1 means it was deleted.
 */
public class EBArticleComment {
    public int mAction;
    public CommentList.Comment mComment;

    public static EBArticleComment newInstance(int action, CommentList.Comment comment) {
        EBArticleComment event = new EBArticleComment();
        event.mAction = action;
        event.mComment = comment;
        return event;
    }
}
