package com.zallarix.widget.exoplayer;

import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.c_2;
import com.google.android.exoplayer2.p;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.a_2;
import com.google.android.exoplayer2.source.t;
import com.google.android.exoplayer2.source.u_2;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Logs player, renderer, track-selection, metadata and load callbacks under one tag; the callbacks
 * with empty bodies log nothing.
 */
public class PlaybackEventLogger implements com.google.android.exoplayer2.audio.c,
        com.google.android.exoplayer2.b.i.a<com.google.android.exoplayer2.b.f.a>, c_2.a,
        com.google.android.exoplayer2.c.e,
        com.google.android.exoplayer2.metadata.b.a<List<com.google.android.exoplayer2.metadata.a.e>>,
        ExtractorMediaSource.a, a_2 {
    private static final String DEFAULT_TAG = "EventLogger";
    /**
     * Shared by all instances. The US locale keeps the decimal point a '.', and with grouping off,
     * 1234500 ms prints as "1234.50", not "1,234.50".
     */
    private static final NumberFormat TIME_FORMAT;

    static {
        TIME_FORMAT = NumberFormat.getInstance(Locale.US);
        TIME_FORMAT.setMinimumFractionDigits(2);
        TIME_FORMAT.setMaximumFractionDigits(2);
        TIME_FORMAT.setGroupingUsed(false);
    }

    /**
     * Kept for the life of the logger and reused on every source-info call instead of being
     * allocated per call.
     */
    private final p.b window = new p.b();
    private final p.a period = new p.a();
    /**
     * Elapsed times in the log are measured from when this logger was constructed.
     */
    private final long startElapsedMs = SystemClock.elapsedRealtime();

    /**
     * With fewer than two tracks the support value is not consulted and "N/A" is printed. Values
     * other than 0, 4 and 8 print "?".
     */
    private static String getAdaptiveSupportString(int trackCount, int adaptiveSupport) {
        String result;
        if (trackCount < 2) {
            result = "N/A";
        } else {
            switch (adaptiveSupport) {
                case 0:
                    result = "NO";
                    break;
                case 4:
                    result = "YES_NOT_SEAMLESS";
                    break;
                case 8:
                    result = "YES";
                    break;
                default:
                    result = "?";
            }
        }

        return result;
    }

    private static String formatTime(long timeMs) {
        // Long.MIN_VALUE + 1 prints as "?". Otherwise milliseconds become seconds with two
        // decimals, e.g. 1500 prints "1.50".
        return timeMs == -9223372036854775807L ? "?" : TIME_FORMAT.format((float) timeMs / 1000.0F);
    }

    private static String getTrackStatus(com.google.android.exoplayer2.b.g mappedTrackInfo, t group, int trackGroupIndex) {
        // The group is matched with ==, so a different group object with equal content shows as
        // unchecked. A null mappedTrackInfo also shows unchecked.
        return getCheckString(mappedTrackInfo != null && mappedTrackInfo.d() == group && mappedTrackInfo.c(trackGroupIndex) != -1);
    }

    private static String getCheckString(boolean condition) {
        return condition ? "[X]" : "[ ]";
    }

    private void logInternalError(String type, Exception error) {
        // error may be null, as it is from the underrun callback.
        Log.e(DEFAULT_TAG, "internalError [" + this.getElapsedTimeString() + ", " + type + "]", error);
    }

    private String getElapsedTimeString() {
        // elapsedRealtime is monotonic and keeps counting through deep sleep, so the difference
        // never goes negative.
        return formatTime(SystemClock.elapsedRealtime() - this.startElapsedMs);
    }

    private static String getStateString(int state) {
        String result;
        switch (state) {
            case 1:
                result = "I";
                break;
            case 2:
                result = "B";
                break;
            case 3:
                result = "R";
                break;
            case 4:
                result = "E";
                break;
            default:
                // Any state outside 1..4 prints "?" instead of throwing.
                result = "?";
        }

        return result;
    }

    private static String getFormatSupportString(int formatSupport) {
        String result;
        switch (formatSupport) {
            case 0:
                result = "NO";
                break;
            case 1:
                result = "NO_UNSUPPORTED_TYPE";
                break;
            case 2:
                result = "NO_EXCEEDS_CAPABILITIES";
                break;
            case 3:
                result = "YES";
                break;
            default:
                // Values outside 0..3 print "?".
                result = "?";
        }

        return result;
    }

    private static String getFormatString(Format format) {
        if (format == null) {
            // A null format still yields text, so callers can concatenate it directly.
            return "null";
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("id=").append(format.a).append(", mimeType=").append(format.e);
            // Fields equal to -1 (-1.0F for the float) are left out of the string.
            if (format.b != -1) {
                builder.append(", bitrate=").append(format.b);
            }

            // The res pair is printed only when neither value is -1.
            if (format.i != -1 && format.j != -1) {
                builder.append(", res=").append(format.i).append("x").append(format.j);
            }

            if (format.k != -1.0F) {
                builder.append(", fps=").append(format.k);
            }

            if (format.p != -1) {
                builder.append(", channels=").append(format.p);
            }

            if (format.q != -1) {
                builder.append(", sample_rate=").append(format.q);
            }

            if (format.w != null) {
                builder.append(", language=").append(format.w);
            }

            return builder.toString();
        }
    }

    @Override
    public void a(IOException e) {
        // Logged the same way as the detailed load-error callback below, under the type
        // "loadError".
        this.logInternalError("loadError", e);
    }

    @Override
    public void a(boolean loading) {
        Log.d(DEFAULT_TAG, "loading [" + loading + "]");
    }

    @Override
    public void a(int audioSessionId) {
        Log.d(DEFAULT_TAG, "audioSessionId [" + audioSessionId + "]");
    }

    @Override
    public void a(Format format) {
        Log.d(DEFAULT_TAG, "audioFormatChanged [" + this.getElapsedTimeString() + ", " + getFormatString
                (format) + "]");
    }

    @Override
    public void a(ExoPlaybackException error) {
        Log.e(DEFAULT_TAG, "playerFailed [" + this.getElapsedTimeString() + "]", error);
    }

    @Override
    public void a(p timeline, Object manifest) {
        // A null timeline logs nothing at all.
        if (timeline != null) {
            int periodCount = timeline.b();
            int windowCount = timeline.a();
            // The bracket opened here is closed by the single "]" logged at the end of this
            // method.
            Log.d(DEFAULT_TAG, "sourceInfo [periodCount=" + periodCount + ", windowCount=" + windowCount);

            int i;
            // At most three periods and three windows are logged. "..." marks that more exist.
            for (i = 0; i < Math.min(periodCount, 3); ++i) {
                // this.period is overwritten on each pass, so only the values read right after
                // this call are used.
                timeline.a(i, this.period);
                Log.d(DEFAULT_TAG, "  period [" + formatTime(this.period.a()) + "]");
            }

            if (periodCount > 3) {
                Log.d(DEFAULT_TAG, "  ...");
            }

            for (i = 0; i < Math.min(windowCount, 3); ++i) {
                timeline.a(i, this.window);
                Log.d(DEFAULT_TAG, "  window [" + formatTime(this.window.b()) + ", " + this.window.d +
                        ", " + this.window.e + "]");
            }

            if (windowCount > 3) {
                Log.d(DEFAULT_TAG, "  ...");
            }

            Log.d(DEFAULT_TAG, "]");
        }
    }

    @Override
    public void a() {
        Log.d(DEFAULT_TAG, "positionDiscontinuity");
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        Log.d(DEFAULT_TAG, "state [" + this.getElapsedTimeString() + ", " + playWhenReady + ", " + getStateString
                (playbackState) + "]");
    }

    @Override
    public void a(Surface surface) {
    }

    @Override
    public void b(Format format) {
        Log.d(DEFAULT_TAG, "videoFormatChanged [" + this.getElapsedTimeString() + ", " + getFormatString
                (format) + "]");
    }

    @Override
    public void b(com.google.android.exoplayer2.a.d decoderCounters) {
        Log.d(DEFAULT_TAG, "audioDisabled [" + this.getElapsedTimeString() + "]");
    }

    @Override
    public void a(com.google.android.exoplayer2.a.d decoderCounters) {
        Log.d(DEFAULT_TAG, "audioEnabled [" + this.getElapsedTimeString() + "]");
    }

    @Override
    public void a(int bufferSize, long bufferedDurationMs, long elapsedSinceLastFeedMs) {
        // Underruns go through the error path with no exception, so Log.e prints only the message.
        this.logInternalError("audioTrackUnderrun [" + bufferSize + ", " + bufferedDurationMs + ", " +
                elapsedSinceLastFeedMs + "]", null);
    }

    @Override
    public void b(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
        Log.d(DEFAULT_TAG, "videoDecoderInitialized [" + this.getElapsedTimeString() + ", " + decoderName +
                "]");
    }

    @Override
    public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    @Override
    public void c(com.google.android.exoplayer2.a.d decoderCounters) {
        Log.d(DEFAULT_TAG, "videoEnabled [" + this.getElapsedTimeString() + "]");
    }

    @Override
    public void d(com.google.android.exoplayer2.a.d decoderCounters) {
        Log.d(DEFAULT_TAG, "videoDisabled [" + this.getElapsedTimeString() + "]");
    }

    @Override
    public void a(int droppedFrameCount, long elapsedMs) {
        Log.d(DEFAULT_TAG, "droppedFrames [" + this.getElapsedTimeString() + ", " + droppedFrameCount + "]");
    }

    @Override
    public void a(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
        Log.d(DEFAULT_TAG, "audioDecoderInitialized [" + this.getElapsedTimeString() + ", " + decoderName +
                "]");
    }

    @Override
    public void a(com.google.android.exoplayer2.b.h<? extends com.google.android.exoplayer2.b.f.a> trackSelections) {
        // The output nests renderer, then group, then track, and each level's opening bracket gets
        // its own closing line.
        Log.d(DEFAULT_TAG, "Tracks [");
        com.google.android.exoplayer2.b.f.a mappedTrackInfo = trackSelections.a;

        for (int rendererIndex = 0; rendererIndex < trackSelections.b; ++rendererIndex) {
            u_2 rendererTrackGroups = mappedTrackInfo.a(rendererIndex);
            com.google.android.exoplayer2.b.g trackSelection = trackSelections.a(rendererIndex);
            // Renderers with no track groups are skipped entirely.
            if (rendererTrackGroups.a > 0) {
                Log.d(DEFAULT_TAG, "  Renderer:" + rendererIndex + " [");

                for (int groupIndex = 0; groupIndex < rendererTrackGroups.a; ++groupIndex) {
                    t trackGroup = rendererTrackGroups.a(groupIndex);
                    // The boolean passed here is false; the result matters only when the group has
                    // at least two tracks.
                    String adaptiveSupport = getAdaptiveSupportString(trackGroup.a_4, mappedTrackInfo.a
                            (rendererIndex, groupIndex, false));
                    Log.d(DEFAULT_TAG, "    Group:" + groupIndex + ", adaptive_supported=" + adaptiveSupport + " [");

                    for (int trackIndex = 0; trackIndex < trackGroup.a_4; ++trackIndex) {
                        String status = getTrackStatus(trackSelection, trackGroup, trackIndex);
                        String formatSupport = getFormatSupportString(mappedTrackInfo.a(rendererIndex, groupIndex, trackIndex));
                        Log.d(DEFAULT_TAG, "      " + status + " Track:" + trackIndex + ", " + getFormatString(trackGroup
                                .a(trackIndex)) + ", supported=" + formatSupport);
                    }

                    Log.d(DEFAULT_TAG, "    ]");
                }

                Log.d(DEFAULT_TAG, "  ]");
            }
        }

        // These groups belong to no renderer, so every track is shown unchecked with support 0
        // ("NO").
        u_2 unassociatedTrackGroups = mappedTrackInfo.a();
        if (unassociatedTrackGroups.a > 0) {
            Log.d(DEFAULT_TAG, "  Renderer:None [");

            for (int groupIndex = 0; groupIndex < unassociatedTrackGroups.a; ++groupIndex) {
                Log.d(DEFAULT_TAG, "    Group:" + groupIndex + " [");
                t trackGroup = unassociatedTrackGroups.a(groupIndex);

                for (int trackIndex = 0; trackIndex < trackGroup.a_4; ++trackIndex) {
                    String status = getCheckString(false);
                    String formatSupport = getFormatSupportString(0);
                    Log.d(DEFAULT_TAG, "      " + status + " Track:" + trackIndex + ", " + getFormatString(
                            trackGroup.a(trackIndex)) + ", supported=" + formatSupport);
                }

                Log.d(DEFAULT_TAG, "    ]");
            }

            Log.d(DEFAULT_TAG, "  ]");
        }

        Log.d(DEFAULT_TAG, "]");
    }

    @Override
    public void a(int trackType, Format format, int trackSelectionReason, Object trackSelectionData,
                  long mediaTimeMs) {
    }

    @Override
    public void a(com.google.android.exoplayer2.upstream.f dataSpec, int dataType, int trackType, Format
            trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long
            mediaEndTimeMs, long elapsedRealtimeMs) {
    }

    @Override
    public void a(com.google.android.exoplayer2.upstream.f dataSpec, int dataType, int trackType, Format
            trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long
            mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
    }

    @Override
    public void b(com.google.android.exoplayer2.upstream.f dataSpec, int dataType, int trackType, Format
            trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long
            mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
    }

    @Override
    public void a(com.google.android.exoplayer2.upstream.f dataSpec, int dataType, int trackType, Format
            trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long
            mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException
            error, boolean wasCanceled) {
        // Cancelled loads are logged here too; wasCanceled is not checked.
        this.logInternalError("loadError", error);
    }

    @Override
    public void a(List<com.google.android.exoplayer2.metadata.a.e> metadata) {
        // The first instanceof match decides the format. Any other entry logs only its e field.
        for (com.google.android.exoplayer2.metadata.a.e elem : metadata) {
            if (elem instanceof com.google.android.exoplayer2.metadata.a.h) {
                com.google.android.exoplayer2.metadata.a.h id3Frame = (com.google.android.exoplayer2.metadata.a.h) elem;
                Log.i(DEFAULT_TAG, String.format("ID3 TimedMetadata %s: description=%s, value=%s",
                        id3Frame.e, id3Frame.a, id3Frame.b));
            } else if (elem instanceof com.google.android.exoplayer2.metadata.a.f) {
                com.google.android.exoplayer2.metadata.a.f id3Frame = (com.google.android.exoplayer2.metadata.a.f) elem;
                Log.i(DEFAULT_TAG, String.format("ID3 TimedMetadata %s: owner=%s", id3Frame.e,
                        id3Frame.a));
            } else if (elem instanceof com.google.android.exoplayer2.metadata.a.c) {
                com.google.android.exoplayer2.metadata.a.c id3Frame = (com.google.android.exoplayer2.metadata.a.c) elem;
                Log.i(DEFAULT_TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
                        id3Frame.e, id3Frame.a, id3Frame.b, id3Frame.c));
            } else if (elem instanceof com.google.android.exoplayer2.metadata.a.a) {
                com.google.android.exoplayer2.metadata.a.a id3Frame = (com.google.android.exoplayer2.metadata.a.a) elem;
                Log.i(DEFAULT_TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, description=%s",
                        id3Frame.e, id3Frame.a, id3Frame.b));
            } else if (elem instanceof com.google.android.exoplayer2.metadata.a.g) {
                com.google.android.exoplayer2.metadata.a.g id3Frame = (com.google.android.exoplayer2.metadata.a.g) elem;
                Log.i(DEFAULT_TAG, String.format("ID3 TimedMetadata %s: description=%s", id3Frame.e,
                        id3Frame.a));
            } else {
                Log.i(DEFAULT_TAG, String.format("ID3 TimedMetadata %s", elem.e));
            }
        }
    }
}
