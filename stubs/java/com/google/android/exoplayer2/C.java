// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): constants.
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
