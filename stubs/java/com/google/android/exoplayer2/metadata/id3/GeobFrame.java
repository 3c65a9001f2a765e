// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): an ID3 frame.
package com.google.android.exoplayer2.metadata.id3;

public final class GeobFrame extends Id3Frame {
    public final String mimeType;
    public final String filename;
    public final String description;

    public GeobFrame(String id, String mimeType, String filename, String description) {
        super(id);
        this.mimeType = mimeType;
        this.filename = filename;
        this.description = description;
    }
}
