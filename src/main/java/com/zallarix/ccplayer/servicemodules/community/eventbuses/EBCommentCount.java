/*
 * Carries a count, a tId and an isMyComment flag as ints.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

public class EBCommentCount {

    public int count;
    public int tId;
    public int isMyComment;
}
