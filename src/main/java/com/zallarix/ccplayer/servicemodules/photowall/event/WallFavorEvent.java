package com.zallarix.ccplayer.servicemodules.photowall.event;

/**
 * A wall was liked (favor true) or unliked in its detail; lists move its count by one.
 */
public class WallFavorEvent {
    public final int wallId;
    public final boolean favor;

    public WallFavorEvent(int wallId, boolean favor) {
        this.wallId = wallId;
        this.favor = favor;
    }
}
