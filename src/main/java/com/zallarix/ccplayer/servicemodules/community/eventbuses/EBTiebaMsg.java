/*
 * Carries a single message count.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

public class EBTiebaMsg {

    public int count;
}
