/*
 * Carries a state code and response message for a comment result.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

public class EBAddCommnet {

    public int state;
    public String responseMsg;
}
