/*
 * Carries the tId of a post that has been read.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

public class EBTieziReaded {

    public int tId;
}
