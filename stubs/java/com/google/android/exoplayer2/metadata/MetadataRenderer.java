// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): metadata output.
package com.google.android.exoplayer2.metadata;

public final class MetadataRenderer {
    private MetadataRenderer() {
    }

    public interface Output<T> {
        void onMetadata(T metadata);
    }
}
