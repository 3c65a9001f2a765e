// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): transfer events.
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
