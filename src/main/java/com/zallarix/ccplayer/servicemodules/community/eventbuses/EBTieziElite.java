/*
 * Carries an elite string, a tId, an id and an oldId.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

public class EBTieziElite {

    public String elite;
    public int tId;
    public int id;
    public int oldId;
}
