// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): text output.
package com.google.android.exoplayer2.text;

import java.util.List;

public final class TextRenderer {
    private TextRenderer() {
    }

    public interface Output {
        void onCues(List<Cue> cues);
    }
}
