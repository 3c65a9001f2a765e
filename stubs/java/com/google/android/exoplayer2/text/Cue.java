// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): a subtitle cue.
package com.google.android.exoplayer2.text;

public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
