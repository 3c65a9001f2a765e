// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): a media source.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
