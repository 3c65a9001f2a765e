/*
 * Carries the tId and commentId of a successful comment.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

public class EBCommentSuc {

    public int tId;
    public int commentId;
}
