// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): an adaptive media source.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class SsMediaSource implements MediaSource {
    public final Uri uri;

    /**
     * Only the URI is kept and every other argument is ignored; ExoPlayer's SsMediaSource uses the
     * factories to load the manifest and chunks and reports events through the handler.
     */
    public SsMediaSource(Uri uri, DataSource.Factory manifestDataSourceFactory, DefaultSsChunkSource.Factory chunkSourceFactory,
              Handler eventHandler, AdaptiveMediaSourceEventListener eventListener) {
        this.uri = uri;
    }
}
