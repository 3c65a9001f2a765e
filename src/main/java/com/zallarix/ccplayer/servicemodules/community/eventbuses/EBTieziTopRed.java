/*
 * Carries a tId and its top value.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

public class EBTieziTopRed {

    public int tId;
    public int top;
}
