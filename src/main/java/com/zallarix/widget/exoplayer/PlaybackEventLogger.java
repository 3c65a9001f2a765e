/*
 * Debug logger for ExoPlayer that implements the player, renderer, track-selector, metadata and
 * media-source listener interfaces and writes each callback as a line in the Android log under one
 * tag. Timestamps are seconds since this logger was created, printed by a shared two-decimal
 * formatter. Static helpers turn integer codes such as playback states, format support and
 * adaptive support into short labels, and describe a Format using only its known fields. One
 * Window and one Period object are reused for every timeline dump rather than allocated for each
 * entry.
 */
package com.zallarix.widget.exoplayer;

import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelections;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.metadata.id3.*;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Several callbacks are empty and log nothing: first frame, video size change, downstream format
 * change, and adaptive load start, completion and cancel.
 */
public class PlaybackEventLogger implements com.google.android.exoplayer2.audio.AudioRendererEventListener,
        TrackSelector.EventListener<MappingTrackSelector.MappedTrackInfo>, ExoPlayer.EventListener,
        com.google.android.exoplayer2.video.VideoRendererEventListener,
        com.google.android.exoplayer2.metadata.MetadataRenderer.Output<List<Id3Frame>>,
        ExtractorMediaSource.EventListener, AdaptiveMediaSourceEventListener {
    private static final String DEFAULT_TAG = "EventLogger";
    /**
     * Shared formatter for elapsed times and durations, set up once in the static block below.
     */
    private static final NumberFormat TIME_FORMAT;

    static {
        // Locale.US makes the decimal separator a dot, whatever the device locale is.
        TIME_FORMAT = NumberFormat.getInstance(Locale.US);
        // Exactly two fraction digits and no grouping, so 12345.678 seconds prints as 12345.68,
        // not 12,345.68.
        TIME_FORMAT.setMinimumFractionDigits(2);
        TIME_FORMAT.setMaximumFractionDigits(2);
        TIME_FORMAT.setGroupingUsed(false);
    }

    /**
     * Scratch objects filled in place by getPeriod and getWindow while a timeline is dumped.
     */
    private final Timeline.Window window = new Timeline.Window();
    private final Timeline.Period period = new Timeline.Period();
    /**
     * Captured at construction. Every elapsed-time string is measured from here on the
     * elapsedRealtime clock, which does not move with wall-clock changes.
     */
    private final long startElapsedMs = SystemClock.elapsedRealtime();

    /**
     * A group with fewer than two tracks cannot switch between tracks, so it prints N/A whatever
     * the support flag says; unknown flags print '?'.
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
        // C.TIME_UNSET prints as "?". Otherwise milliseconds become seconds with two
        // decimals, e.g. 1500 prints "1.50".
        return timeMs == C.TIME_UNSET ? "?" : TIME_FORMAT.format((float) timeMs / 1000.0F);
    }

    /**
     * Prints [X] only when the selection is non-null, refers to this very group object (a
     * reference comparison), and contains the given track index; a null selection always prints [
     * ].
     */
    private static String getTrackStatus(TrackSelection mappedTrackInfo, TrackGroup group, int trackGroupIndex) {
        return getCheckString(mappedTrackInfo != null && mappedTrackInfo.getTrackGroup() == group && mappedTrackInfo.indexOf(trackGroupIndex) != -1);
    }

    private static String getCheckString(boolean condition) {
        return condition ? "[X]" : "[ ]";
    }

    /**
     * Logged at error level with the elapsed time and a label. The exception may be null, as for
     * audio underruns, in which case no stack trace follows the message.
     */
    private void logInternalError(String type, Exception error) {
        Log.e(DEFAULT_TAG, "internalError [" + this.getElapsedTimeString() + ", " + type + "]", error);
    }

    /**
     * Elapsed milliseconds since construction, shown as seconds; for example, 2340 ms later gives
     * '2.34'.
     */
    private String getElapsedTimeString() {
        return formatTime(SystemClock.elapsedRealtime() - this.startElapsedMs);
    }

    /**
     * One-letter labels for ExoPlayer's idle, buffering, ready and ended states keep each state
     * line short.
     */
    private static String getStateString(int state) {
        String result;
        switch (state) {
            case ExoPlayer.STATE_IDLE:
                result = "I";
                break;
            case ExoPlayer.STATE_BUFFERING:
                result = "B";
                break;
            case ExoPlayer.STATE_READY:
                result = "R";
                break;
            case ExoPlayer.STATE_ENDED:
                result = "E";
                break;
            default:
                result = "?";
        }

        return result;
    }

    /**
     * Maps format-support values 0 to 3 to labels; any other value gives '?'.
     */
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
                result = "?";
        }

        return result;
    }

    /**
     * A value of -1 marks an unset numeric field, so only known values are added. For example,
     * audio with bitrate 128000 and 2 channels prints 'id=…, mimeType=audio/mp4a-latm,
     * bitrate=128000, channels=2'.
     */
    private static String getFormatString(Format format) {
        if (format == null) {
            return "null";
        } else {
            StringBuilder builder = new StringBuilder();
            // id and mimeType are always printed, and show as 'null' when absent.
            builder.append("id=").append(format.id).append(", mimeType=").append(format.sampleMimeType);
            if (format.bitrate != -1) {
                builder.append(", bitrate=").append(format.bitrate);
            }

            // Resolution is printed only when both width and height are known.
            if (format.width != -1 && format.height != -1) {
                builder.append(", res=").append(format.width).append("x").append(format.height);
            }

            if (format.frameRate != -1.0F) {
                builder.append(", fps=").append(format.frameRate);
            }

            if (format.channelCount != -1) {
                builder.append(", channels=").append(format.channelCount);
            }

            if (format.sampleRate != -1) {
                builder.append(", sample_rate=").append(format.sampleRate);
            }

            if (format.language != null) {
                builder.append(", language=").append(format.language);
            }

            return builder.toString();
        }
    }

    @Override
    public void onLoadError(IOException e) {
        // Extractor-source load errors take the same error path as the adaptive-source load errors
        // further down.
        this.logInternalError("loadError", e);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        Log.d(DEFAULT_TAG, "loading [" + loading + "]");
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        Log.d(DEFAULT_TAG, "audioSessionId [" + audioSessionId + "]");
    }

    @Override
    public void onAudioInputFormatChanged(Format format) {
        Log.d(DEFAULT_TAG, "audioFormatChanged [" + this.getElapsedTimeString() + ", " + getFormatString
                (format) + "]");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e(DEFAULT_TAG, "playerFailed [" + this.getElapsedTimeString() + "]", error);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        // A null timeline logs nothing at all.
        if (timeline != null) {
            int periodCount = timeline.getPeriodCount();
            int windowCount = timeline.getWindowCount();
            // The bracket opened here is closed by the last log line, with at most three periods
            // and three windows listed in between.
            Log.d(DEFAULT_TAG, "sourceInfo [periodCount=" + periodCount + ", windowCount=" + windowCount);

            int i;
            // Only the first three periods are printed and '...' shows that more exist; for
            // example, 5 periods print indices 0 to 2 and then '...'.
            for (i = 0; i < Math.min(periodCount, 3); ++i) {
                timeline.getPeriod(i, this.period);
                Log.d(DEFAULT_TAG, "  period [" + formatTime(this.period.getDurationMs()) + "]");
            }

            if (periodCount > 3) {
                Log.d(DEFAULT_TAG, "  ...");
            }

            for (i = 0; i < Math.min(windowCount, 3); ++i) {
                timeline.getWindow(i, this.window);
                // Each window line gives its duration, then whether it is seekable and whether it
                // is dynamic.
                Log.d(DEFAULT_TAG, "  window [" + formatTime(this.window.getDurationMs()) + ", " + this.window.isSeekable +
                        ", " + this.window.isDynamic + "]");
            }

            if (windowCount > 3) {
                Log.d(DEFAULT_TAG, "  ...");
            }

            Log.d(DEFAULT_TAG, "]");
        }
    }

    @Override
    public void onPositionDiscontinuity() {
        Log.d(DEFAULT_TAG, "positionDiscontinuity");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(DEFAULT_TAG, "state [" + this.getElapsedTimeString() + ", " + playWhenReady + ", " + getStateString
                (playbackState) + "]");
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        Log.d(DEFAULT_TAG, "videoFormatChanged [" + this.getElapsedTimeString() + ", " + getFormatString
                (format) + "]");
    }

    @Override
    public void onAudioDisabled(DecoderCounters decoderCounters) {
        Log.d(DEFAULT_TAG, "audioDisabled [" + this.getElapsedTimeString() + "]");
    }

    @Override
    public void onAudioEnabled(DecoderCounters decoderCounters) {
        Log.d(DEFAULT_TAG, "audioEnabled [" + this.getElapsedTimeString() + "]");
    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferedDurationMs, long elapsedSinceLastFeedMs) {
        // An underrun has no exception, so its numbers go into the label and null is passed
        // instead.
        this.logInternalError("audioTrackUnderrun [" + bufferSize + ", " + bufferedDurationMs + ", " +
                elapsedSinceLastFeedMs + "]", null);
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
        // The timing arguments are not logged; only the decoder name is.
        Log.d(DEFAULT_TAG, "videoDecoderInitialized [" + this.getElapsedTimeString() + ", " + decoderName +
                "]");
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    @Override
    public void onVideoEnabled(DecoderCounters decoderCounters) {
        Log.d(DEFAULT_TAG, "videoEnabled [" + this.getElapsedTimeString() + "]");
    }

    @Override
    public void onVideoDisabled(DecoderCounters decoderCounters) {
        Log.d(DEFAULT_TAG, "videoDisabled [" + this.getElapsedTimeString() + "]");
    }

    @Override
    public void onDroppedFrames(int droppedFrameCount, long elapsedMs) {
        // Only the count is logged; elapsedMs is left out.
        Log.d(DEFAULT_TAG, "droppedFrames [" + this.getElapsedTimeString() + ", " + droppedFrameCount + "]");
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
        Log.d(DEFAULT_TAG, "audioDecoderInitialized [" + this.getElapsedTimeString() + ", " + decoderName +
                "]");
    }

    @Override
    public void onTrackSelectionsChanged(TrackSelections<? extends MappingTrackSelector.MappedTrackInfo> trackSelections) {
        Log.d(DEFAULT_TAG, "Tracks [");
        // info holds each renderer's track groups and support levels, and the loop walks every
        // renderer slot in the selections.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelections.info;

        for (int rendererIndex = 0; rendererIndex < trackSelections.length; ++rendererIndex) {
            TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            TrackSelection trackSelection = trackSelections.get(rendererIndex);
            // A renderer with no track groups prints nothing, not even its header.
            if (rendererTrackGroups.length > 0) {
                Log.d(DEFAULT_TAG, "  Renderer:" + rendererIndex + " [");

                for (int groupIndex = 0; groupIndex < rendererTrackGroups.length; ++groupIndex) {
                    TrackGroup trackGroup = rendererTrackGroups.get(groupIndex);
                    // false leaves tracks that exceed the renderer's capabilities out of the
                    // adaptive-support check.
                    String adaptiveSupport = getAdaptiveSupportString(trackGroup.length, mappedTrackInfo.getAdaptiveSupport
                            (rendererIndex, groupIndex, false));
                    Log.d(DEFAULT_TAG, "    Group:" + groupIndex + ", adaptive_supported=" + adaptiveSupport + " [");

                    for (int trackIndex = 0; trackIndex < trackGroup.length; ++trackIndex) {
                        // Whether this renderer's current selection includes the track, checked
                        // per track against this group.
                        String status = getTrackStatus(trackSelection, trackGroup, trackIndex);
                        String formatSupport = getFormatSupportString(mappedTrackInfo.getTrackFormatSupport(rendererIndex, groupIndex, trackIndex));
                        Log.d(DEFAULT_TAG, "      " + status + " Track:" + trackIndex + ", " + getFormatString(trackGroup
                                .getFormat(trackIndex)) + ", supported=" + formatSupport);
                    }

                    Log.d(DEFAULT_TAG, "    ]");
                }

                Log.d(DEFAULT_TAG, "  ]");
            }
        }

        // Groups that no renderer can play are listed under Renderer:None. They cannot be
        // selected, so each of their tracks is printed unchecked with support 0, which prints as
        // NO.
        TrackGroupArray unassociatedTrackGroups = mappedTrackInfo.getUnassociatedTrackGroups();
        if (unassociatedTrackGroups.length > 0) {
            Log.d(DEFAULT_TAG, "  Renderer:None [");

            for (int groupIndex = 0; groupIndex < unassociatedTrackGroups.length; ++groupIndex) {
                Log.d(DEFAULT_TAG, "    Group:" + groupIndex + " [");
                TrackGroup trackGroup = unassociatedTrackGroups.get(groupIndex);

                for (int trackIndex = 0; trackIndex < trackGroup.length; ++trackIndex) {
                    String status = getCheckString(false);
                    String formatSupport = getFormatSupportString(0);
                    Log.d(DEFAULT_TAG, "      " + status + " Track:" + trackIndex + ", " + getFormatString(
                            trackGroup.getFormat(trackIndex)) + ", supported=" + formatSupport);
                }

                Log.d(DEFAULT_TAG, "    ]");
            }

            Log.d(DEFAULT_TAG, "  ]");
        }

        // Closes the 'Tracks [' bracket opened at the start of this method.
        Log.d(DEFAULT_TAG, "]");
    }

    @Override
    public void onDownstreamFormatChanged(int trackType, Format format, int trackSelectionReason, Object trackSelectionData,
                  long mediaTimeMs) {
    }

    @Override
    public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format
            trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long
            mediaEndTimeMs, long elapsedRealtimeMs) {
    }

    @Override
    public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format
            trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long
            mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
    }

    @Override
    public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format
            trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long
            mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
    }

    /**
     * Of the adaptive load callbacks, only the error one logs; wasCanceled, the timings and the
     * byte count are not printed.
     */
    @Override
    public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format
            trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long
            mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException
            error, boolean wasCanceled) {
        this.logInternalError("loadError", error);
    }

    @Override
    public void onMetadata(List<Id3Frame> metadata) {
        // Each frame is logged at info level, with fields chosen by its concrete ID3 type in the
        // order checked below; any other type prints only its id.
        for (Id3Frame elem : metadata) {
            if (elem instanceof TxxxFrame) {
                TxxxFrame id3Frame = (TxxxFrame) elem;
                Log.i(DEFAULT_TAG, String.format("ID3 TimedMetadata %s: description=%s, value=%s",
                        id3Frame.id, id3Frame.description, id3Frame.value));
            } else if (elem instanceof PrivFrame) {
                PrivFrame id3Frame = (PrivFrame) elem;
                Log.i(DEFAULT_TAG, String.format("ID3 TimedMetadata %s: owner=%s", id3Frame.id,
                        id3Frame.owner));
            } else if (elem instanceof GeobFrame) {
                GeobFrame id3Frame = (GeobFrame) elem;
                Log.i(DEFAULT_TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
                        id3Frame.id, id3Frame.mimeType, id3Frame.filename, id3Frame.description));
            } else if (elem instanceof ApicFrame) {
                ApicFrame id3Frame = (ApicFrame) elem;
                Log.i(DEFAULT_TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, description=%s",
                        id3Frame.id, id3Frame.mimeType, id3Frame.description));
            } else if (elem instanceof TextInformationFrame) {
                TextInformationFrame id3Frame = (TextInformationFrame) elem;
                Log.i(DEFAULT_TAG, String.format("ID3 TimedMetadata %s: description=%s", id3Frame.id,
                        id3Frame.description));
            } else {
                Log.i(DEFAULT_TAG, String.format("ID3 TimedMetadata %s", elem.id));
            }
        }
    }
}
