// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): the windows and periods of the media; the stand-in has one of each.
package com.google.android.exoplayer2;

public abstract class Timeline {
    public abstract int getWindowCount();

    public abstract Window getWindow(int windowIndex, Window window);

    public abstract int getPeriodCount();

    public abstract Period getPeriod(int periodIndex, Period period);

    public static final class Window {
        public boolean isSeekable;
        public boolean isDynamic;
        long durationUs = C.TIME_UNSET;

        public long getDurationMs() {
            return durationUs == C.TIME_UNSET ? C.TIME_UNSET : durationUs / 1000;
        }
    }

    public static final class Period {
        long durationUs = C.TIME_UNSET;

        public long getDurationMs() {
            return durationUs == C.TIME_UNSET ? C.TIME_UNSET : durationUs / 1000;
        }
    }
}
