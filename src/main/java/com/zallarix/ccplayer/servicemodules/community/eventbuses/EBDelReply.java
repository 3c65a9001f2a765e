/*
 * Identifies a reply by its tId, commentId and replyId.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

public class EBDelReply {

    public int tId;
    public int commentId;
    public int replyId;
}
