/*
 * Carries an itemId, tId, commentId and isMyComment for a comment deletion.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

public class EBDelTComment {
    public int itemId;
    public int isMyComment;
    public int tId;
    public int commentId;
}
