// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): an ID3 frame.
package com.google.android.exoplayer2.metadata.id3;

public final class PrivFrame extends Id3Frame {
    public final String owner;

    public PrivFrame(String id, String owner) {
        super(id);
        this.owner = owner;
    }
}
