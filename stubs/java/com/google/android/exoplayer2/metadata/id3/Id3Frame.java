// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): an ID3 frame.
package com.google.android.exoplayer2.metadata.id3;

public abstract class Id3Frame {
    public final String id;

    protected Id3Frame(String id) {
        this.id = id;
    }
}
