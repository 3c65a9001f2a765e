/*
 * Exposes a width and a height through read-only getters.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class SizePair {
    private int         width;
    private int         height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
