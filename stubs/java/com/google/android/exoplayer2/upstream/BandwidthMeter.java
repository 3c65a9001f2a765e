// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): a bandwidth estimate.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
    long NO_ESTIMATE = -1;

    long getBitrateEstimate();
}
