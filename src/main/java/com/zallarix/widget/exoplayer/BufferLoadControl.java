/*
 * Decides for an ExoPlayer when to keep loading media and when to start playback, using time
 * thresholds held in microseconds and a byte target on a shared DefaultAllocator. onTracksSelected
 * adds up the default buffer size of each renderer that got a track and sets that total as the
 * allocator target. shouldContinueLoading then checks the bytes allocated against that total and
 * the buffered time against a min/max window. isBuffering carries the previous decision forward,
 * so the gap between the two thresholds acts as hysteresis, and setDisabled stops all further load
 * requests.
 */
package com.zallarix.widget.exoplayer;

import com.google.android.exoplayer2.source.TrackGroupArray;

public class BufferLoadControl implements com.google.android.exoplayer2.LoadControl {
    private final com.google.android.exoplayer2.upstream.DefaultAllocator allocator;
    private final long minBufferUs;
    private final long maxBufferUs;
    private final long minBufferPlaybackUs;
    private final long minBufferRebufferUs;
    private int allocatedSize;
    private boolean isBuffering;
    boolean disabled = false;

    public BufferLoadControl() {
        // DefaultAllocator with trimOnReset true and 65536-byte individual allocations.
        this(new com.google.android.exoplayer2.upstream.DefaultAllocator(true, 65536));
    }

    public BufferLoadControl(com.google.android.exoplayer2.upstream.DefaultAllocator allocator) {
        // Defaults: keep 15 s to 30 s buffered, start playback after 2.5 s, or after 5 s following
        // a rebuffer.
        this(allocator, 15000, 30000, 2500L, 5000L);
    }

    public BufferLoadControl(com.google.android.exoplayer2.upstream.DefaultAllocator allocator, int minBufferMs, int maxBufferMs, long
            bufferForPlaybackMs, long bufferForPlaybackAfterRebufferMs) {
        this.allocator = allocator;
        // Milliseconds become microseconds. The cast to long happens before the multiply, so the
        // product cannot overflow an int; for example, 15000 ms becomes 15,000,000 us.
        this.minBufferUs = (long) minBufferMs * 1000L;
        this.maxBufferUs = (long) maxBufferMs * 1000L;
        this.minBufferPlaybackUs = bufferForPlaybackMs * 1000L;
        this.minBufferRebufferUs = bufferForPlaybackAfterRebufferMs * 1000L;
    }

    private int getLoadingState(long bufferedDurationUs) {
        // Returns 0 above maxBufferUs, 2 below minBufferUs and 1 in between, both bounds included;
        // with the defaults, 20 s buffered gives 1.
        return bufferedDurationUs > this.maxBufferUs ? 0 : (bufferedDurationUs < this.minBufferUs ? 2 : 1);
    }

    /**
     * Passing false keeps the allocator's contents, while onStopped() and onReleased() pass true.
     */
    private void reset(boolean resetAllocator) {
        this.allocatedSize = 0;
        this.isBuffering = false;
        if (resetAllocator) {
            this.allocator.reset();
        }
    }

    @Override
    public void onPrepared() {
        this.reset(false);
    }

    /**
     * Takes effect on the next shouldContinueLoading call.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public void onTracksSelected(com.google.android.exoplayer2.Renderer[] renderers, TrackGroupArray trackGroups,
            com.google.android.exoplayer2.trackselection.TrackSelections<?> trackSelections) {
        // Cleared before summing, so a new selection replaces the previous target instead of
        // adding to it.
        this.allocatedSize = 0;
        for (int i = 0; i < renderers.length; ++i) {
            // A null selection means the renderer got no track, and it adds nothing to the target.
            if (trackSelections.get(i) != null) {
                this.allocatedSize += com.google.android.exoplayer2.util.Util.getDefaultBufferSize(renderers[i].getTrackType());
            }
        }
        this.allocator.setTargetBufferSize(this.allocatedSize);
    }

    @Override
    public boolean shouldContinueLoading(long bufferedDurationUs) {
        // While disabled, no further loading is requested.
        if (!this.disabled) {
            boolean targetBufferReached = this.allocator.getTotalBytesAllocated() >= this.allocatedSize;
            int loadingState = this.getLoadingState(bufferedDurationUs);
            // Below the minimum it always loads and above the maximum it stops. In between, it
            // keeps loading only if the last call was loading and the byte target is not yet
            // reached. For example, after stopping at 31 s, loading stays off until the buffer
            // falls under 15 s.
            boolean continueLoading = loadingState == 2 || (loadingState == 1 && this.isBuffering &&
                    !targetBufferReached);
            // The stored decision is what lets the next middle-band call either continue or stay
            // stopped.
            this.isBuffering = continueLoading;
            return this.isBuffering;
        } else {
            return false;
        }
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, boolean rebuffering) {
        long minBufferDurationUs = rebuffering ? this.minBufferRebufferUs : this.minBufferPlaybackUs;
        // A non-positive threshold starts playback at once. Otherwise, for example, 3 s buffered
        // starts a fresh playback (2.5 s) but not one after a rebuffer (5 s).
        return minBufferDurationUs <= 0L || bufferedDurationUs >= minBufferDurationUs;
    }

    @Override
    public void onStopped() {
        this.reset(true);
    }

    @Override
    public void onReleased() {
        this.reset(true);
    }

    @Override
    public com.google.android.exoplayer2.upstream.Allocator getAllocator() {
        return this.allocator;
    }
}
