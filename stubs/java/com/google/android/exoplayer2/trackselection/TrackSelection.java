// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): a track selection.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

public interface TrackSelection {
    interface Factory {
    }

    TrackGroup getTrackGroup();

    int indexOf(int indexInTrackGroup);
}
