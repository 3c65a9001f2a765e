/*
 * A video player view built on FrameLayout. It hosts an ExoPlayer surface, a controller view,
 * subtitles, loading and play overlays and a blurred cover. setVideoCover stores sourceType and
 * paints the cover. A play request goes through togglePlayback or fetchVideoUrl to ApiRequests.
 * onVideoUrlResolved then passes the URL to playVideo, and play() builds the SimpleExoPlayer and
 * prepares a source from createMediaSource. PlayerListener keeps the overlays and controller in
 * step with player events, and GestureListener turns drags into seeks, volume or brightness
 * changes. releasePlayer writes the position to AppSettings under "video_" plus videoId, and
 * playVideo reads it back from the same key.
 */
package com.zallarix.widget.exoplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.TimeUtil;
import com.zallarix.util.bitmap.blur.BitmapBlurer;
import com.zallarix.util.bitmap.blur.BlurOptions;
import com.zallarix.widget.util.ToastUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@TargetApi(16)
public final class YouXinPlayer extends FrameLayout {

    /**
     * One static meter is shared by every instance of this view. It feeds the adaptive track
     * selection in play() and the first data source factory, so bandwidth estimates carry over
     * between players.
     */
    private static final com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
    //收集播放信息
    PlaybackEventLogger eventLogger;
    /**
     * Stays null until play() creates it, and is set back to null by releasePlayer. Most methods
     * check it before use.
     */
    com.google.android.exoplayer2.SimpleExoPlayer player;
    com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    /**
     * A null URI means no address has been fetched yet, so togglePlayback and play() start a fetch
     * instead of preparing a source.
     */
    Uri videoUri;
    /**
     * Forms the AppSettings key "video_" + videoId. onVideoUrlResolved passes sourceType here, so
     * the key is built from that value.
     */
    int videoId;
    /**
     * Set by setVideoCover and sent with the URL request in fetchVideoUrl.
     */
    private int sourceType;
    private final PlayerListener playerListener;
    private final View surfaceView;
    private final ImageView loadingView;
    private final ImageView playButton;
    private final AspectRatioFrameLayout videoFrame;
    private final View shutter;
    private final SubtitleView subtitleView;
    private final MyControllerView controlView;
    private final ImageView initPlayButton;
    /**
     * The auto-hide delay the controller uses while playback is running. updateControllerState
     * swaps in 0 when the controller must stay up.
     */
    private int controllerShowTimeoutMs;
    private com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;
    private Timeline.Window timelineWindow = new Timeline.Window();
    private boolean useController = true;
    /**
     * Created together with player in play(), so it is non-null whenever player is. pause, resume
     * and togglePlayback toggle its disabled flag.
     */
    private BufferLoadControl controlHelper;
    /**
     * Blocks a second request while one is in flight. onVideoUrlResolved and getLinkFail clear it.
     */
    boolean isFetchingUrl = false;
    /**
     * Set only by togglePlayback. play() and onVideoUrlResolved check it so that the view starts
     * playing or drops the cover only after the user asked.
     */
    private boolean userPlayRequested = false;
    protected ProgressBar progressBar;
    protected TextView currentTimeText;
    protected TextView durationText;
    protected ImageView durationTipImage;
    protected Dialog progressDialog;
    /**
     * Updated in onTimelineChanged. It is negated into both reset flags of prepare, so it stays
     * false until a timeline arrives and those flags are true.
     */
    private boolean seekable;
    /**
     * -1 means the gesture has no baseline yet. The first brightness drag captures one, and
     * stopPlayback resets it to -1.
     */
    private float screenBrightness = -1;
    /**
     * Same -1 sentinel as screenBrightness. It holds the music stream volume read at the start of
     * a vertical drag.
     */
    private int baseVolume = -1;
    private int maxVolume;
    private AudioManager audioManager;
    /**
     * True when the current gesture was judged horizontal. seekPosition then holds the target in
     * milliseconds until stopPlayback applies it.
     */
    private boolean isSeeking;
    private int seekPosition;
    private BitmapDrawable blurDrawable;
    private final View blurView;
    /**
     * Saved by releasePlayer. savedPosition equal to C.TIME_UNSET means "start from the default
     * position".
     */
    private int savedWindowIndex;
    private long savedPosition;
    /**
     * Bound to the thread that builds the view. The media sources and the track selector use it
     * for their callbacks.
     */
    Handler mainHandler = new Handler();

    public YouXinPlayer(Context context) {
        this(context, null);
    }

    public YouXinPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Starts from fixed defaults: 5 s controller timeout, 5 s rewind, 15 s fast-forward and resize
     * mode 0. XML attributes may override them, then the layout is inflated and the listeners are
     * wired.
     */
    public YouXinPlayer(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        int controllerShowTimeoutMs = 5000;
        int controllerRewindIncrementMs = 5000;
        int controllerFastForwardIncrementMs = 15000;
        int resizeMode = 0;


        boolean useTextureView = false;
        if (attrs != null) {
            // The values are read by position in the SimpleExoPlayerView styleable array, so each
            // index here must match the attribute order declared there.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SimpleExoPlayerView, 0, 0);

            try {
                useController = typedArray.getBoolean(4, useController);
                useTextureView = typedArray.getBoolean(5, useTextureView);
                resizeMode = typedArray.getInt(1, resizeMode);
                controllerRewindIncrementMs = typedArray.getInt(2, controllerRewindIncrementMs);
                controllerFastForwardIncrementMs = typedArray.getInt(0, controllerFastForwardIncrementMs);
                controllerShowTimeoutMs = typedArray.getInt(3, controllerShowTimeoutMs);
            } finally {
                // Recycling in finally returns the TypedArray even if one of the getters throws.
                typedArray.recycle();
            }
        }

        // Inflates into this view, so each id looked up below must exist in view_video.
        LayoutInflater.from(context).inflate(R.layout.view_video, this);

        playerListener = new PlayerListener();
        videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        videoFrame.setResizeMode(resizeMode);
        shutter = findViewById(R.id.shutter);

        subtitleView = (SubtitleView) findViewById(R.id.subtitles);
        subtitleView.setUserDefaultStyle();
        subtitleView.setUserDefaultTextSize();

        controlView = (MyControllerView) findViewById(R.id.control);
        // The controller starts hidden. updateControllerState shows it once a player and URI
        // exist.
        controlView.hide();
        controlView.setRewindIncrementMs(controllerRewindIncrementMs);
        controlView.setFastForwardIncrementMs(controllerFastForwardIncrementMs);
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;

        blurView = findViewById(R.id.blur_view);
        initPlayButton = (ImageView) findViewById(R.id.init_play);
        View view;
        // A TextureView is built only when the attribute asks for it; otherwise a SurfaceView is
        // used. setPlayer binds the player to whichever type this is.
        if (useTextureView) {
            view = new TextureView(context);
        } else {
            view = new SurfaceView(context);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        surfaceView = view;
        // Index 0 puts the video surface beneath the shutter and the other children of the frame,
        // so they draw on top of the video.
        videoFrame.addView(this.surfaceView, 0);
        loadingView = (ImageView) findViewById(R.id.loading_iv);
        playButton = (ImageView) findViewById(R.id.play_iv);
        playButton.setOnClickListener(new PlayerClickListener(this));
        blurView.setOnClickListener(new ControlClickListener(this));
        controlView.setVisibilityListener(new PlaybackVisibilityListener(this));

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Cached once. adjustVolume scales drag percentages by this maximum.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The detector is handed to PlayerTouchListener, which receives touches on this view. Its
        // callbacks are in GestureListener below.
        final GestureDetector gesture = new GestureDetector(context, new GestureListener());
        setOnTouchListener(new PlayerTouchListener(this, gesture));
        setOnClickViewListener(new PlayerControllerListener(this));
        setFullBtnListener(new OrientationToggleListener(this, context));
    }

    com.google.android.exoplayer2.source.MediaSource createMediaSource(Uri currentUri, String extension) {
        // A non-empty extension is turned into a suffix and checked in place of the URI path. Both
        // callers here pass "exoPlayer", so ".exoPlayer" decides the type and the URI path is
        // never looked at.
        int inferredType = Util.inferContentType(!TextUtils.isEmpty(extension) ? "." + extension : currentUri.getLastPathSegment());
        com.google.android.exoplayer2.source.MediaSource mediaSource;
        switch (inferredType) {
            case Util.TYPE_DASH:
                // DASH and SS get a second factory built without the bandwidth meter, while the
                // shared dataSourceFactory is wrapped for the other argument.
                mediaSource = new com.google.android.exoplayer2.source.dash.DashMediaSource(currentUri, createDataSourceFactory(false), new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(dataSourceFactory), mainHandler, null);
                break;
            case Util.TYPE_SS:
                mediaSource = new com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource(currentUri, createDataSourceFactory(false), new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(dataSourceFactory), mainHandler, null);
                break;
            case Util.TYPE_HLS:
                mediaSource = new com.google.android.exoplayer2.source.hls.HlsMediaSource(currentUri, dataSourceFactory, mainHandler, null);
                break;
            case Util.TYPE_OTHER:
                mediaSource = new ExtractorMediaSource(currentUri, dataSourceFactory, new DefaultExtractorsFactory(), mainHandler, null);
                break;
            // Any other value from Util.inferContentType throws, so this method never returns null.
            default:
                throw new IllegalStateException("Unsupported type: " + inferredType);
        }
        return mediaSource;
    }

    /**
     * true attaches the shared bandwidthMeter so transfers update its estimate. false builds a
     * factory that reports to no meter.
     */
    private com.google.android.exoplayer2.upstream.DataSource.Factory createDataSourceFactory(boolean isFirstTime) {
        return buildDataSourceFactory(isFirstTime ? bandwidthMeter : null);
    }

    /**
     * percent is the whole drag distance since the finger went down, so it is added to a baseline
     * fixed at the first event, not summed event by event. For example, a 0.5 baseline with
     * percent 0.3 gives 0.8, while 0.7 gives 1.2, which is capped at 1.0. A window value at or
     * below 0 falls back to 0.5. The context must be an Activity, because it is cast for its
     * window.
     */
    private void adjustBrightness(float percent) {
        if (screenBrightness < 0) {
            screenBrightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
            if (screenBrightness <= 0) {
                screenBrightness = 0.5f;
            } else if (screenBrightness < 0.01f) {
                screenBrightness = 0.01f;
            }
        }
        Log.d(this.getClass().getSimpleName(), "brightness:" + screenBrightness + ",percent:" + percent);
        WindowManager.LayoutParams lpa = ((Activity) getContext()).getWindow().getAttributes();
        lpa.screenBrightness = screenBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        ((Activity) getContext()).getWindow().setAttributes(lpa);
    }

    /**
     * 显示模糊的封面
     *
     * @param bitmap
     */
    void setBlurredBackground(Bitmap bitmap) {
        // The blur runs at the bitmap's own width and height with a half-transparent dark tint.
        // bitmap must not be null, since its size is read first.
        BlurOptions options = new BlurOptions();
        options.tintColor = Color.argb(0x7F, 0x03, 0x03, 0x03);
        options.width = bitmap.getWidth();
        options.height = bitmap.getHeight();
        bitmap = BitmapBlurer.blur(getContext(), bitmap, options);
        // The result is kept in blurDrawable as well as set as blurView's background.
        blurDrawable = new BitmapDrawable(getResources(), bitmap);
        blurView.setBackground(blurDrawable);
        return;
    }

    /**
     * A null or empty URL is treated as a failure through getLinkFail. Otherwise the shutter is
     * made transparent and playVideo gets the URL, with sourceType used as its id.
     */
    void onVideoUrlResolved(String videoUrl) {
        if (getContext() == null) {
            return;
        }

        isFetchingUrl = false;
        if (TextUtils.isEmpty(videoUrl)) {
            getLinkFail();
        } else {
            shutter.setBackgroundResource(R.color.transparent);
            // The cover is removed only if the user asked to play. Otherwise it stays until
            // togglePlayback hides it.
            if (userPlayRequested) {
                blurView.setVisibility(View.GONE);
            }

            playVideo(videoUrl, sourceType);
        }
    }

    /**
     * Like brightness, the volume is the baseline captured on the first event plus the whole drag
     * scaled by maxVolume. With maxVolume 15 and baseline 7, percent 0.4 gives 6 + 7 = 13, while
     * 0.8 gives 19, which is capped at 15. Flag 0 changes the volume without showing any system
     * UI.
     */
    private void adjustVolume(float percent) {
        if (baseVolume == -1) {
            baseVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (baseVolume < 0) {
                baseVolume = 0;
            }
        }
        int volume = (int) (maxVolume * percent) + baseVolume;
        if (volume > maxVolume) {
            volume = maxVolume;
        } else if (volume < 0) {
            volume = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Shows the playback controls when forced or when playback is not running.
     * Does nothing if playback controls are disabled.
     */
    private void updateControllerState(boolean forceShow) {
        if (!useController || player == null) {
            return;
        }

        int playbackState = player.getPlaybackState();
        // A show timeout of 0 keeps the controller visible until it is hidden explicitly. This
        // happens while the player is idle or ended, or while getPlayWhenReady() is false.
        boolean showIndefinitely = playbackState == ExoPlayer.STATE_IDLE || playbackState == ExoPlayer.STATE_ENDED || !player.getPlayWhenReady();
        // If the controller was already pinned with a timeout of 0, it is shown again so that the
        // new timeout set on the next line takes effect.
        boolean wasShowingIndefinitely = controlView.isVisible() && controlView.getShowTimeoutMs() <= 0;
        controlView.setShowTimeoutMs(showIndefinitely ? 0 : controllerShowTimeoutMs);
        if (forceShow || showIndefinitely || wasShowingIndefinitely) {
            // When the player is not set to play, state 2 brings back the centre play button,
            // unless the loading view is still showing.
            if (!player.getPlayWhenReady()) {
                setPlaybackState(2);
            }
            controlView.show();
        }
    }

    /**
     * On a mobile connection, playback waits for the user to confirm in a dialog whose choice goes
     * to PlayerSecondaryClickListener. If the context is not a BaseActivity, nothing happens. On
     * other networks togglePlayback runs at once.
     */
    final void checkMobileDataAndPlay() {
        if (NetworkUtils.isMobile()) {
            if (getContext() instanceof BaseActivity) {
                BaseActivity proxy = (BaseActivity) getContext();
                if (proxy == null) {
                    return;
                }

                proxy.showCommonDialog("\u662f\u5426\u9700\u8981\u4f7f\u7528\u624b\u673a\u6d41\u91cf\u7ee7\u7eed\u89c2\u770b\uff1f",
                        new PlayerSecondaryClickListener(this));
            }
        } else {
            togglePlayback();
        }

    }

    /**
     * Clearing isFetchingUrl lets the next tap start a new request. The cover is shown again after
     * a toast.
     */
    final void getLinkFail() {
        if (getContext() == null) {
            return;
        }

        isFetchingUrl = false;
        ToastUtils.showToast(getContext(), "\u83b7\u53d6\u89c6\u9891\u5730\u5740\u5931\u8d25");
        blurView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts, pauses or restarts playback depending on the player state.
     * Fetches the video URL first when there is no player or URL yet.
     */
    final void togglePlayback() {
        // The flag is set before any fetch so that play(), once the URL arrives, starts playback
        // instead of only preparing.
        userPlayRequested = true;
        blurView.setVisibility(View.GONE);
        if (videoUri == null || player == null) {
            fetchVideoUrl();
            return;
        }

        switch (player.getPlaybackState()) {
            case ExoPlayer.STATE_IDLE:
                // An idle player whose play flag is off is prepared again from videoUri, for
                // example after onPlayerError. The flag being set while idle is simply flipped.
                if (!player.getPlayWhenReady()) {
                    com.google.android.exoplayer2.source.MediaSource mediaSource = createMediaSource(videoUri, "exoPlayer");
                    player.prepare(mediaSource, !isSeekable(), !isSeekable());
                    // The load control is re-enabled before playback is requested, since pause()
                    // disabled it.
                    controlHelper.setDisabled(false);
                    player.setPlayWhenReady(true);
                } else {
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                }
                break;
            case ExoPlayer.STATE_ENDED:
                // Once getCurrentPosition() has reached getDuration(), the player seeks to 0 and
                // DelayedPlayRunnable is posted on controlView after 100 ms.
                if (player.getCurrentPosition() >= player.getDuration()) {    //拖到最后

                    //延迟执行
                    Runnable runnable = new DelayedPlayRunnable(this);
                    controlView.postDelayed(runnable, 100);

                    // Clearing savedPosition means a player rebuilt later starts from the default
                    // position rather than near the old end.
                    savedPosition = C.TIME_UNSET;
                    player.seekTo(0L);
                } else {
                    player.setPlayWhenReady(true);
                }
                break;
            // The buffering and ready states toggle between playing and paused.
            default:
                controlHelper.setDisabled(false);
                player.setPlayWhenReady(!player.getPlayWhenReady());
                break;
        }
    }

    /**
     * Ends a touch gesture. A horizontal drag's pending seek is applied once here. The brightness
     * and volume baselines are reset so the next drag reads them again.
     */
    final void stopPlayback() {
        dismissProgressDialog();
        if (isSeeking && player != null) {
            player.seekTo((long) seekPosition);
            AppLogger.logDebug("video", "newPosition : " + seekPosition);
        }
        isSeeking = false;
        controlView.onGestureFinished();
        seekPosition = 0;
        baseVolume = -1;
        screenBrightness = -1;
        return;
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the loading state and sends the request with this view, sourceType and a
     * PlayLinkCallback. Calls made while a request is running return at once.
     */
    final void fetchVideoUrl() {
        if (isFetchingUrl) {
            return;
        }
        isFetchingUrl = true;
        setPlaybackState(1);
        ApiRequests.fetchUrlById(this, sourceType, new PlayLinkCallback(this));
    }

    com.google.android.exoplayer2.upstream.DataSource.Factory buildDataSourceFactory(com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter) {
        // The same meter, or null, is given to both the outer factory and the HTTP factory it
        // wraps, so both use the same meter or none.
        return new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(getContext(), bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    public void play() {

        // The player and its helpers are built only once. Later calls reuse them until
        // releasePlayer clears player.
        boolean needNewPlayer = player == null;
        if (needNewPlayer) {
            dataSourceFactory = createDataSourceFactory(true);
            eventLogger = new PlaybackEventLogger();
            com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection.Factory trackSelectionFactory;
            trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
            trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(mainHandler, trackSelectionFactory);
            controlHelper = new BufferLoadControl();
            setPlayer(com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector, controlHelper));
            player.addListener(eventLogger);
            // When savedPosition equals the sentinel C.TIME_UNSET, only the window index
            // is passed; otherwise the saved position is passed as well.
            boolean haveStartPosition = savedPosition == C.TIME_UNSET;
            if (haveStartPosition) {
                player.seekToDefaultPosition(savedWindowIndex);
            } else {
                player.seekTo(savedWindowIndex, savedPosition);
            }
        }
        if (videoUri != null) {
            // Only a Wi-Fi connection prepares the source directly. On mobile, a dialog handled by
            // PlayPauseClickListener appears, and only when the user asked to play. Without any
            // connection a toast is shown.
            if (NetworkUtils.isWifiOrMobile()) {
                if ("WIFI".equals(NetworkUtils.getNetworkTypeName())) {
                    AppLogger.logDebug("video", videoUri.getPath());
                    com.google.android.exoplayer2.source.MediaSource mediaSource = createMediaSource(videoUri, "exoPlayer");
                    // Before the first timeline, seekable is false, so both reset flags passed
                    // here are true.
                    player.prepare(mediaSource, !isSeekable(), !isSeekable());
                    if (userPlayRequested) {
                        player.setPlayWhenReady(true);
                    }
                } else {
                    if (userPlayRequested) {
                        ((BaseActivity) getContext()).showCommonDialog(
                                "\u662f\u5426\u9700\u8981\u4f7f\u7528\u624b\u673a\u6d41\u91cf\u7ee7\u7eed\u89c2\u770b\uff1f",
                                new PlayPauseClickListener(
                                        this));
                    }
                }
            } else {
                ToastUtils.showToast(getContext(), AppInfoUtil.getString(R.string.net_error_tips));
            }
        } else {
            // With no URI yet, the address is fetched automatically only on Wi-Fi. On other
            // networks it waits for a user tap.
            if (NetworkUtils.isWifi()) {
                fetchVideoUrl();
            }
        }
    }

    HttpDataSource.Factory buildHttpDataSourceFactory(com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter) {
        // Both timeouts are 8000 ms. The final true lets redirects switch between HTTP and HTTPS.
        return new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(Util.getUserAgent(AppContext.getInstance(), "exoplayer"), bandwidthMeter, 8000,
                8000, true);
    }

    /**
     * The dialog is built on the first call and reused afterwards. Its window flags make it
     * neither focusable nor touchable, so drag events keep reaching the player underneath.
     */
    public void showSeekProgress(float deltaX, String newPositionStr, int newPositionInt, String durationStr,
                                 int durationInt) {
        if (progressDialog == null) {

            View layout = LayoutInflater.from(getContext()).inflate(R.layout.ff_progress_dialog, null);
            progressBar = (ProgressBar) layout.findViewById(R.id.duration_progressbar);
            currentTimeText = (TextView) layout.findViewById(R.id.tv_current);
            durationText = (TextView) layout.findViewById(R.id.tv_duration);
            durationTipImage = (ImageView) layout.findViewById(R.id.duration_image_tip);
            progressDialog = new Dialog(getContext(), R.style.video_style_dialog_progress);
            progressDialog.setContentView(layout);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // -2 is wrap_content in both directions.
                progressDialog.getWindow().setLayout(-2, -2);
                WindowManager.LayoutParams localLayoutParams = progressDialog.getWindow().getAttributes();
                localLayoutParams.gravity = 49;
                localLayoutParams.y = getResources().getDimensionPixelOffset(R.dimen.video_dialog);
                progressDialog.getWindow().setAttributes(localLayoutParams);
            }
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        currentTimeText.setText(newPositionStr);
        durationStr = " / " + durationStr;
        durationText.setText(durationStr);
        // The bar uses a 0 to 100 scale. For example, position 30000 of 120000 gives 25, and a
        // duration of 0 or less gives 0 instead of dividing by zero.
        int progress = (durationInt <= 0) ? 0 : (newPositionInt * 100 / durationInt);
        progressBar.setProgress(progress);
        // deltaX is the down point minus the current point, so a negative value means the finger
        // moved right, which is a forward seek.
        if (deltaX < 0) {
            durationTipImage.setBackgroundResource(R.drawable.forward_icon);
        } else {
            durationTipImage.setBackgroundResource(R.drawable.backward_icon);
        }
    }

    /**
     * 1 shows the loading state and hides the play button. 2 shows the play button only if the
     * loading view is not visible. Any value, including unlisted ones, makes the shutter visible.
     */
    public void setPlaybackState(int state) {
        switch (state) {
            case 1:
                controlView.showLoadingState();
                loadingView.setVisibility(VISIBLE);
                playButton.setVisibility(GONE);
                break;
            case 2:
                if (loadingView.getVisibility() != VISIBLE) {
                    loadingView.setVisibility(GONE);
                    playButton.setVisibility(VISIBLE);
                }
                break;
            default:
                break;
        }

        shutter.setVisibility(VISIBLE);
    }

    public void playVideo(String videoUrl, int videoId) {
        this.videoUri = Uri.parse(videoUrl);
        this.videoId = videoId;
        // The stored position is read by videoId and becomes savedPosition before play() runs.
        long lastPosition = AppSettings.getLongSetting("video_" + videoId);
        this.savedPosition = lastPosition;
        play();

        // Repeats the seek play() does on creation, so a player that already existed also moves to
        // the saved position.
        boolean haveStartPosition = savedPosition == C.TIME_UNSET;
        if (haveStartPosition) {
            player.seekToDefaultPosition(savedWindowIndex);
        } else {
            player.seekTo(savedWindowIndex, savedPosition);
        }
    }

    /**
     * The cache is checked by thumbUrl, while the loader is asked for url. A cached bitmap is
     * blurred at once; otherwise CoverImageListener receives the loaded image. An empty thumbUrl
     * gives a plain black cover.
     */
    public void setVideoCover(String url, String thumbUrl, int sourceType) {
        this.sourceType = sourceType;
        if (!TextUtils.isEmpty(thumbUrl)) {
            Bitmap bitmap = NetworkManager.getInstance().getBitmap(thumbUrl);
            if (bitmap != null) {
                setBlurredBackground(bitmap);
            } else {
                //加载出封面后显示模糊效果
                ImageLoader.getInstance().loadImage(url, new CoverImageListener(this));
            }
        } else {
            blurView.setBackgroundResource(R.color.black);
        }
        // The cover always ends in the idle look, with the loading view hidden and the centre play
        // button shown.
        loadingView.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        playButton.setImageResource(R.drawable.video_btn_play_center);
        //显示播放按钮
    }

    /**
     * savedPosition stays C.TIME_UNSET unless the timeline window is seekable. When the player has ended, 0
     * is stored instead of the position. Clearing player makes the next play() build a new
     * instance; controlHelper and dataSourceFactory are kept.
     */
    public void releasePlayer() {
        if (player != null) {
            savedWindowIndex = player.getCurrentWindowIndex();
            savedPosition = C.TIME_UNSET;
            Timeline timeline = player.getCurrentTimeline();
            if (timeline != null) {
                Timeline.Window window = timeline.getWindow(savedWindowIndex, getTLWindow());
                if (window.isSeekable) {
                    savedPosition = player.getCurrentPosition();
                }
            }

            // An ended video is stored as 0, so the next playVideo starts from the beginning.
            // Otherwise savedPosition is stored, which may be C.TIME_UNSET.
            if (player.getPlaybackState() == ExoPlayer.STATE_ENDED) {
                AppSettings.putLongValue("video_" + videoId, 0L);
            } else {
                AppSettings.putLongValue("video_" + videoId, savedPosition);
            }


            player.release();
            player = null;
            trackSelector = null;
            eventLogger = null;
        }
    }

    public boolean isSeekable() {
        return seekable;
    }

    /**
     * Hides both loading indicators and the shutter, uncovering the video surface.
     */
    public void hideOverlays() {
        controlView.hideLoadingState();
        loadingView.setVisibility(GONE);
        shutter.setVisibility(GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With the controller enabled, every key event is handed to it, and this view's own
        // dispatch is skipped.
        return useController ? controlView.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
    }

    /**
     * Pause the playback of video
     */
    public void pause() {
        // player and controlHelper are created together in play(), so the null check covers both.
        if (player != null) {
            controlHelper.setDisabled(true);
            player.setPlayWhenReady(false);
        }
    }

    /**
     * resume the playback of video
     */
    public void resume() {
        if (player != null) {
            controlHelper.setDisabled(false);
            player.setPlayWhenReady(true);
        }
    }

    public final int getControllerShowTimeoutMs() {
        return controllerShowTimeoutMs;
    }

    public final com.google.android.exoplayer2.SimpleExoPlayer getPlayer() {
        return player;
    }

    public final Timeline.Window getTLWindow() {
        return timelineWindow;
    }

    public final boolean getUseController() {
        return useController;
    }

    public final View getVideoSurfaceView() {
        return surfaceView;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Any trackball event forces the controller to show, and the event is consumed.
        if (!useController || player == null) {
            return false;
        }

        updateControllerState(true);
        return true;
    }

    public final void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
    }

    public final void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        controlView.setVisibilityListener(listener);
    }

    public final void setFastForwardIncrementMs(int fastForwardMs) {
        controlView.setFastForwardIncrementMs(fastForwardMs);
    }

    public final void setFullBtnListener(MyControllerView.FullBtnListener fullBtnListener) {
        controlView.setFullBtnListener(fullBtnListener);
    }

    public final void setOnClickViewListener(MyControllerView.OnClickViewListener clickListener) {
        controlView.setOnClickViewListener(clickListener);
    }

    /**
     * The old player is detached from the listeners and surface first, so it no longer renders
     * into or reports to this view.
     */
    public final void setPlayer(final com.google.android.exoplayer2.SimpleExoPlayer player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.setTextOutput(null);
            this.player.setVideoListener(null);
            this.player.removeListener(playerListener);
            this.player.setVideoSurface(null);
        }
        this.player = player;
        if (useController) {
            controlView.setPlayer(player);
        }

        if (player != null) {
            if (surfaceView instanceof TextureView) {
                player.setVideoTextureView((TextureView) surfaceView);
            } else if (surfaceView instanceof SurfaceView) {
                player.setVideoSurfaceView((SurfaceView) surfaceView);
            }
            player.setVideoListener(playerListener);
            player.addListener(playerListener);
            player.setTextOutput(playerListener);
            // The controller is updated only once a URI exists, so a player attached before any
            // URL leaves it hidden.
            if (videoUri != null) {
                updateControllerState(false);
            }
        } else {
            // A null player puts the view into its loading look and hides the controller.
            setPlaybackState(1);
            controlView.hide();
        }
    }

    public final void setResizeMode(int resizeMode) {
        videoFrame.setResizeMode(resizeMode);
    }

    public final void setRewindIncrementMs(int rewindMs) {
        controlView.setRewindIncrementMs(rewindMs);
    }

    public final void setUseController(boolean useController) {
        // The controller is given the player, or cleared from it, only when the setting actually
        // changes.
        if (this.useController != useController) {
            this.useController = useController;
            if (useController) {
                controlView.setPlayer(player);
            } else {
                controlView.hide();
                controlView.setPlayer(null);
            }
        }
    }

    /**
     * Receives player, video-size and subtitle events. It is attached in setPlayer and removed
     * when another player replaces this one.
     */
    private final class PlayerListener implements com.google.android.exoplayer2.ExoPlayer.EventListener, com.google.android.exoplayer2.SimpleExoPlayer.VideoListener,
            com.google.android.exoplayer2.text.TextRenderer.Output {

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            ToastUtils.showToast(getContext(), "\u64ad\u653e\u5931\u8d25");
            hideOverlays();
            player.setPlayWhenReady(false);
        }

        @Override
        public void onPositionDiscontinuity() {
            //do nothing
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            //do nothing
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // Overlays are hidden and the controller updated on every change. Then, while the play
            // flag is on, buffering brings the loading state back.
            AppLogger.logDebug("ExoPlayer", "onPlayerStateChanged: playWhenReady = " + playWhenReady
                    + ", playbackState = " + playbackState);
            hideOverlays();
            updateControllerState(false);
            if (playWhenReady) {
                switch (playbackState) {
                    case ExoPlayer.STATE_BUFFERING:
                        setPlaybackState(1);
                        break;
                    case ExoPlayer.STATE_ENDED:
                        // Clearing the flag triggers another callback with playWhenReady false,
                        // which pins the controller on screen through updateControllerState.
                        player.setPlayWhenReady(false);
                        hideOverlays();
                        break;
                    default:
                        hideOverlays();
                        break;
                }
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            hideOverlays();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            // Seeking counts as allowed only when the last window of the timeline is not dynamic.
            // A null or empty timeline makes it false.
            seekable = timeline != null && timeline.getWindowCount() > 0 && !timeline.getWindow(timeline.getWindowCount() - 1, timelineWindow).isDynamic;
        }

        @Override
        public void onVideoTracksDisabled() {
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // fixed 16:9 ratio once the height is known
            videoFrame.setAspectRatio(height == 0 ? 1.0F : 1.7777778F);
        }

        @Override
        public void onCues(List<Cue> cues) {
            subtitleView.setCues(cues);
        }
    }

    /**
     * Maps touches to controller toggling and drag actions. The axis and side are fixed at the
     * first scroll of each gesture, and stopPlayback finishes the gesture.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean isFirstScroll;
        private boolean controllerWasShown;

        private float lastY;
        private float lastX;

        private boolean isRightSide;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            isFirstScroll = true;
            // The visibility is captured on down, so a tap acts on the state from before the touch
            // began.
            controllerWasShown = controlView.isVisible();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap toggles the controller only once a URI exists. With no URI it only closes the
            // seek dialog.
            dismissProgressDialog();
            if (videoUri != null) {
                if (controllerWasShown) {
                    controlView.hide();
                } else {
                    updateControllerState(true);
                }
            }
            lastX = lastY = 0;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (player == null || e1 == null || e2 == null) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            // e1 is the down event, so every delta below is measured from where the finger first
            // touched, not from the previous event.
            lastX = e1.getX();
            lastY = e1.getY();

            float deltaY = e1.getY() - e2.getY();
            float fromX = lastX;
            float deltaX = fromX - e2.getX();

            if (isFirstScroll) {
                // A first step with distanceX 12 and distanceY 5 makes the whole gesture a seek.
                // Equal distances also count as a seek.
                isSeeking = Math.abs(distanceX) >= Math.abs(distanceY);
                // 判断是否移动右侧
                isRightSide = lastX > (getWidth() * 0.5f);
                isFirstScroll = false;
            }

            if (isSeeking) {
                // The base position is read again from getCurrentPosition() on every event. The
                // seek is only applied in stopPlayback, so the step is added to the current
                // position rather than to the previous seekPosition.
                int plat = (int) player.getCurrentPosition();
                int position = plat;
                int positionStep = 0;
                // 横向滑动快进 or 快退
                // 视频时长
                int duration = (int) player.getDuration();
                // A drag across the full width moves 100000 ms. For example, on a 1080 px wide
                // view, moving 540 px right gives deltaX -540 and a step of 50000 ms.
                float xMaxStep = 100000f;//滑过整个宽度对应的step
                positionStep = (int) (xMaxStep * (-deltaX) / getWidth());
                position += positionStep;
                seekPosition = position;
                // The target is clamped to the range 0 to duration, and seekPosition follows the
                // clamped value.
                if (position > duration) {
                    position = duration;
                    seekPosition = position;
                } else if (position <= 0) {
                    position = 0;
                    seekPosition = position;
                }

                String newPositionStr = TimeUtil.formatDuration(position);
                String durationStr = TimeUtil.formatDuration(duration);
                showSeekProgress(deltaX, newPositionStr, position, durationStr, duration);
            } else {
                // 竖向滑动调节声音或亮度

                float percent = deltaY / getHeight();

                if (isRightSide) {
                    adjustVolume(percent);
                } else {
                    adjustBrightness(percent);
                }
            }
            // The base implementation returns false, so a drag does not report itself consumed.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }
}
