// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): the player. No media is fetched or decoded here: a prepared
// source becomes ready with one seekable window of unknown duration, and the position advances
// with the clock while playing.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.TextRenderer;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {
    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();

        void onVideoTracksDisabled();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final LoadControl loadControl;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long playingSinceMs = -1;
    private Timeline timeline;

    SimpleExoPlayer(LoadControl loadControl) {
        this.loadControl = loadControl;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * The video listener, text output and surfaces are ignored and nothing is rendered, so their
     * callbacks never come, unlike the real player.
     */
    public void setVideoListener(VideoListener listener) {
    }

    public void setTextOutput(TextRenderer.Output output) {
    }

    public void setVideoSurface(Surface surface) {
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    public void setVideoTextureView(TextureView textureView) {
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    /**
     * The media source is never read and nothing loads. After one main-thread post the state goes
     * ready with a fixed one-window timeline, where the real player fetches the media and can
     * report errors.
     */
    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetTimeline) {
        if (resetPosition) {
            positionMs = 0;
        }
        loadControl.onPrepared();
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                timeline = new Timeline() {
                    @Override
                    public int getWindowCount() {
                        return 1;
                    }

                    @Override
                    public Window getWindow(int windowIndex, Window window) {
                        window.isSeekable = true;
                        window.isDynamic = false;
                        return window;
                    }

                    @Override
                    public int getPeriodCount() {
                        return 1;
                    }

                    @Override
                    public Period getPeriod(int periodIndex, Period period) {
                        return period;
                    }
                };
                for (EventListener listener : listeners) {
                    listener.onTimelineChanged(timeline, null);
                }
                setState(STATE_READY);
            }
        });
    }

    private void setState(int newState) {
        positionMs = getCurrentPosition();
        state = newState;
        playingSinceMs = playWhenReady && state == STATE_READY ? SystemClock.elapsedRealtime() : -1;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            positionMs = getCurrentPosition();
            this.playWhenReady = playWhenReady;
            setState(state);
        }
    }

    public boolean isPlaying() {
        return playWhenReady && state == STATE_READY;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Ignores the window index and goes to 0.
     */
    @Override
    public void seekToDefaultPosition(int windowIndex) {
        seekTo(0);
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
        if (playingSinceMs >= 0) {
            playingSinceMs = SystemClock.elapsedRealtime();
        }
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity();
        }
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        seekTo(positionMs);
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        loadControl.onReleased();
        listeners.clear();
        state = STATE_IDLE;
        playingSinceMs = -1;
    }

    @Override
    public Timeline getCurrentTimeline() {
        return timeline;
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    /**
     * Always TIME_UNSET, even after prepare, where the real player gives the duration once it is
     * known.
     */
    @Override
    public long getDuration() {
        return C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        return playingSinceMs < 0 ? positionMs : positionMs + SystemClock.elapsedRealtime() - playingSinceMs;
    }
}
