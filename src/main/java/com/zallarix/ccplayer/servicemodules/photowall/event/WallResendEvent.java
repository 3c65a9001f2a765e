package com.zallarix.ccplayer.servicemodules.photowall.event;

import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;

/**
 * A wall built on the publish screen, to be sent by the photo wall list.
 */
public class WallResendEvent {
    public final PhotoWall photoWall;

    public WallResendEvent(PhotoWall photoWall) {
        this.photoWall = photoWall;
    }
}
