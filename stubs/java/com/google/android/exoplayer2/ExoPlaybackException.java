// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): a playback error.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
