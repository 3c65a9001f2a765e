// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): a renderer.
package com.google.android.exoplayer2;

public interface Renderer {
    int getTrackType();
}
