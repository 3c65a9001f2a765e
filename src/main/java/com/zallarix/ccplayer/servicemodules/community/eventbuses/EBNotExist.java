/*
 * Says what was not found, tagged TYPE_NOT_TIEZI or TYPE_NOT_FLOOR, with an id.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

public class EBNotExist {
    public int type;
    public static final int TYPE_NOT_TIEZI = 1;
    public static final int TYPE_NOT_FLOOR = 2;

    public int id;

}
