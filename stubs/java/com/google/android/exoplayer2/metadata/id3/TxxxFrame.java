// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): an ID3 frame.
package com.google.android.exoplayer2.metadata.id3;

public final class TxxxFrame extends Id3Frame {
    public final String description;
    public final String value;

    public TxxxFrame(String id, String description, String value) {
        super(id);
        this.description = description;
        this.value = value;
    }
}
