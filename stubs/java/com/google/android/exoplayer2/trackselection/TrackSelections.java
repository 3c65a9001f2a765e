// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): the selections per renderer.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelections<T> {
    public final T info;
    public final int length;
    private final TrackSelection[] selections;

    public TrackSelections(T info, TrackSelection... selections) {
        this.info = info;
        this.selections = selections;
        this.length = selections.length;
    }

    public TrackSelection get(int index) {
        return selections[index];
    }
}
