/*
 * Wraps one PhotoWall in a public, mutable field, so a wall can be passed around as a single
 * object.
 */
package com.zallarix.ccplayer.servicemodules.photowall.event;

import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;

public class PhotoWallHolder {
    public PhotoWall photoWall;

    public PhotoWallHolder(PhotoWall wall) {
        photoWall = wall;
    }
}
