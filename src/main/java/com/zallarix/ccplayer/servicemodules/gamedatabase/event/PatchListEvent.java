/*
 * Event carrying a patch list and its total byte size. create fills both public fields in one
 * call, storing the values as given, with null or empty lists passed through unchanged.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase.event;

import com.zallarix.ccplayer.servicemodules.gamedatabase.models.Patch;

import java.util.List;

public class PatchListEvent {
    public long contentLength;
    public List<Patch> patches;

    /**
     * The patches to download and their total size in bytes.
     */
    public static PatchListEvent create(long contentLength, List<Patch> patches) {
        PatchListEvent event = new PatchListEvent();
        event.contentLength = contentLength;
        event.patches = patches;
        return event;
    }
}
