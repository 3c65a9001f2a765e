// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): the default bandwidth meter; nothing is measured here.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {
    @Override
    public long getBitrateEstimate() {
        return NO_ESTIMATE;
    }
}
