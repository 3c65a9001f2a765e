/*
 * Carries a tId, its favor state and favor count.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

public class EBZanTiezi {
    public int tId;
    public int favor;
    public int favorCount;
}
