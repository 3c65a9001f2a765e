// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): selects tracks.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector<T> {
    public interface EventListener<T> {
        void onTrackSelectionsChanged(TrackSelections<? extends T> trackSelections);
    }
}
