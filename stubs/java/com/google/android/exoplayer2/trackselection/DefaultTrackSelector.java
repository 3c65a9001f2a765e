// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): the default track selector.
package com.google.android.exoplayer2.trackselection;

import android.os.Handler;

public class DefaultTrackSelector extends MappingTrackSelector {
    public DefaultTrackSelector(Handler eventHandler, TrackSelection.Factory adaptiveVideoTrackSelectionFactory) {
    }
}
