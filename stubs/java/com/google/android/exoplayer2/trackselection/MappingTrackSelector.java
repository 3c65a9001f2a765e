// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): a track selector over renderers.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector extends TrackSelector<MappingTrackSelector.MappedTrackInfo> {
    public static final class MappedTrackInfo {
        private final TrackGroupArray[] trackGroups;
        private final TrackGroupArray unassociated;

        public MappedTrackInfo(TrackGroupArray[] trackGroups, TrackGroupArray unassociated) {
            this.trackGroups = trackGroups;
            this.unassociated = unassociated;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        /**
         * Always 0 here, whatever the arguments; ExoPlayer reports the renderers' actual support
         * levels.
         */
        public int getAdaptiveSupport(int rendererIndex, int groupIndex, boolean includeCapabilitiesExceededTracks) {
            return 0;
        }

        public int getTrackFormatSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return 0;
        }

        public TrackGroupArray getUnassociatedTrackGroups() {
            return unassociated;
        }
    }
}
