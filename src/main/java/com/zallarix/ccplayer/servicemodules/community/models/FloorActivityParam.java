package com.zallarix.ccplayer.servicemodules.community.models;

/**
 * A floor-page request kept while the user logs in: floor id, reply id and input action.
 */
public class FloorActivityParam {
    public int pcId;
    public int pId;
    public int inputAction;

    public FloorActivityParam(int pcId, int pId, int inputAction) {
        this.pcId = pcId;
        this.pId = pId;
        this.inputAction = inputAction;
    }
}
