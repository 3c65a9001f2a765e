// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): decoder counters.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
    public int renderedOutputBufferCount;
}
