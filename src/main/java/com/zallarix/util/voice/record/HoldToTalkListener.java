/*
 * Touch listener for a hold-to-talk button that drives a VoiceRecorder and a floating tips popup.
 * ACTION_DOWN requests audio focus, starts recording and starts a Timer whose CountdownTask and
 * CountdownTick steps count down a 60-second limit. When cancelling is enabled, ACTION_MOVE
 * switches between send and cancel tips depending on whether the finger is inside a screen
 * rectangle. ACTION_UP or ACTION_CANCEL stops recording, cancelling it if the finger was outside.
 * The recorder reports volume levels and too-short recordings back through RecordHandler.
 */
package com.zallarix.util.voice.record;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.callback.RecordCallback;
import com.zallarix.widget.FloatToast;
import com.cyrovel.kxzd.R;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class HoldToTalkListener implements AudioManager.OnAudioFocusChangeListener, View.OnTouchListener{
    FragmentActivity activity;
    FloatToast tipsPopup;
    View contentView;
    ImageView microphoneImage;
    ImageView cancelImage;
    TextView timeText;
    ClipDrawable levelDrawable;
    private int touchSlop;
    RecordCallback callback = null;
    private float startY;
    /**
     * Seconds left before recording stops automatically; reset to 60 on each start and decremented
     * by CountdownTick.
     */
    int countdown = 60;
    Timer timer = null;
    TimerTask timerTask = null;
    int layoutRes;
    AudioManager audioManager;
    public HoldToTalkListener(FragmentActivity activity, int layout, TextView hintView, RecordCallback result) {
        this(activity, layout, hintView, null, result);
    }

    public HoldToTalkListener(FragmentActivity activity, int layout, TextView hintView, String requestPermission, RecordCallback result) {
        this.activity = activity;
        this.callback = result;
        this.layoutRes = layout;
        audioManager = (AudioManager) AppContext.getInstance().getSystemService(Context.AUDIO_SERVICE);
        this.hintView = hintView;
        // Minimum vertical travel, in pixels, before ACTION_MOVE re-evaluates the finger position.
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

        // initViews needs activity and layoutRes, which are set above.
        initViews();
        // Field initialisers run before the constructor body, so handler is already a
        // RecordHandler for this listener when it is passed here.
        recorder = new VoiceRecorder(handler);
    }

    public HoldToTalkListener(FragmentActivity activity, TextView hintView, RecordCallback result){
        this(activity, R.layout.view_microphone_wave, hintView, result);
    }

    VoiceRecorder recorder;
    private void startVoiceRecord() {
        AppLogger.logDebug(TAG, "start record: record isbusy=" + recorder.running);
        // recorder.running becomes true only once the recording thread runs, and startRecord
        // itself also refuses to start unless its state is idle.
        if (!recorder.running) {
            requestAudioFocus();

            recorder.startRecord(callback);

            recording = true;
            countdown = 60;
            // 启动计时器
            timer = new Timer();
            timerTask = new CountdownTask(this);
            // The first tick comes after 2 s, then one every second, so countdown reaches 10 at
            // about 51 s and 1 at about 60 s, when CountdownTick stops the recording.
            timer.schedule(timerTask, 2000, 1000);
        }
    }

    void vibrate(int duration) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(duration);
        }
    }

    public static final String TAG = HoldToTalkListener.class.getSimpleName();




    /**
     * 触屏位置是否仍在按住说话的区域内，在区域外松手则取消发送
     * @param event 触屏事件
     * @return 是否在该区域内
     */
    private boolean isInsideCancelArea(MotionEvent event) {
        // The rectangle is built on first use and reused for every later move event.
        if (cancelArea == null) {
            computeCancelArea();
        }
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(TAG, "rawX,rawY=" + rawX + "," + rawY);
            AppLogger.logInfo(TAG, cancelArea.toString());
        }
        // Raw coordinates are screen-based, matching the global rectangle, and edges count as
        // inside. True means the finger is inside; onTouch treats false as the cancel position.
        boolean inCancelArea = rawX >= cancelArea.left && rawX <= cancelArea.right && rawY >= cancelArea.top && rawY <= cancelArea.bottom;
        return inCancelArea;
    }

    final void updateCountdownText() {
        if (timeText != null) {
            // Called only from CountdownTick when 10 or fewer seconds remain and the finger is not
            // in the cancel position.
            timeText.setText(String.format(Locale.getDefault(), "还可以说%ds", countdown));
        }
    }

    private void initViews() {
        // Inflated without a parent because the view is handed to the FloatToast. The layout must
        // provide microphone_image, whose drawable must be a ClipDrawable, plus
        // microphone_cancel_image and time_text.
        contentView = LayoutInflater.from(activity).inflate(layoutRes, null);
        microphoneImage = (ImageView) contentView.findViewById(R.id.microphone_image);
        cancelImage = (ImageView) contentView.findViewById(R.id.microphone_cancel_image);
        timeText = (TextView) contentView.findViewById(R.id.time_text);

        microphoneImage.setScaleType(ImageView.ScaleType.FIT_START);
        levelDrawable = (ClipDrawable) microphoneImage.getDrawable();
        // The level runs from 0 to 10000 and RecordHandler later sets it from VoiceRecorder's
        // volume level, so 0 shows the microphone fully clipped.
        levelDrawable.setLevel(0);
    }

    /**
     * This only signals the recorder; its thread ends the loop and delivers the callback later.
     * With cancel true the recorder discards the result.
     */
    final void stopVoiceRecord(boolean cancel) {
        AppLogger.logDebug(TAG, "stop record");
        abandonAudioFocus();

        recorder.stopRecord(cancel);

        dismissTips();
        // Cancelling the Timer stops further countdown ticks, and both references are cleared so
        // the next press creates fresh ones.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        recording = false;
    }

    /**
     * Shared by the press and by moving back inside the rectangle. It resets the cancel styling
     * set by showCancelTips and reattaches contentView, which showRecordFailTips may have
     * replaced.
     */
    private void showSlideUpTips() {
        if (tipsPopup == null) {
            tipsPopup = new FloatToast(activity);
        }

        cancelImage.setVisibility(View.GONE);
        microphoneImage.setVisibility(View.VISIBLE);
        timeText.setText(canCancel ? SLIDE_UP_TIP : "至少得录1秒哦");
        timeText.setBackgroundResource(0);
        tipsPopup.setView(contentView);
        tipsPopup.show();
    }

    private void showCancelTips() {
        if (tipsPopup == null) {
            tipsPopup = new FloatToast(activity);
        }

        cancelImage.setBackgroundResource(R.drawable.chat_popup_cancel);
        cancelImage.setVisibility(View.VISIBLE);
        microphoneImage.setVisibility(View.GONE);
        timeText.setBackgroundResource(R.drawable.shape_voice_record_tips);
        timeText.setText(LOOSE_TO_CANCEL_TIP);
        tipsPopup.setView(contentView);
        tipsPopup.show();
    }

    final void showRecordFailTips() {
        if (tipsPopup == null) {
            tipsPopup = new FloatToast(activity);
        }

        // A separate view is inflated here, so the popup no longer shows contentView until one of
        // the other tip methods sets it again.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.record_fail_tips, null);
        tipsPopup.setView(contentView);
        tipsPopup.show();

        HideTipsTask task = new HideTipsTask(this);

        // The fail tip is hidden 450 ms later through HideTipsTask.
        TaskManager.runUIDelayed(task, 450);
    }

    final void dismissTips(){
        if (tipsPopup != null) {
            tipsPopup.cancel();
        }
    }

    /**
     * Resolved once when the class loads, so later changes to string resources do not reach these
     * texts.
     */
    private static final String SLIDE_UP_TIP = AppInfoUtil.getString(R.string.slide_up_to_cancel);
    private static final String LOOSE_TO_SEND_TIP = AppInfoUtil.getString(R.string.loose_to_send);
    private static final String LOOSE_TO_CANCEL_TIP = AppInfoUtil.getString(R.string.loose_to_cancel);
    private static final String HOLD_TO_TALK_TIP = AppInfoUtil.getString(R.string.hold_to_talk);

    /**
     * When false, ACTION_MOVE is ignored and every release sends.
     */
    boolean canCancel = false;
    /**
     * True while the finger is outside the rectangle. It decides whether release cancels, and it
     * suppresses the countdown text.
     */
    boolean inCancelZone = false;
    /**
     * Screen rectangle of the hold-to-talk zone, built lazily by computeCancelArea.
     */
    Rect cancelArea;
    TextView hintView;
    /**
     * 计算按住说话的判定区域：优先取提示控件的可见区域，否则取屏幕底部一条
     */
    private void computeCancelArea() {
        // Example with an 85 dp minimum of 255 px: a hint view with top 1800 and bottom 1840 is 40
        // px tall, so its top moves up by 215 to 1585.
        cancelArea = new Rect();
        int cancelHeight = ScreenUtil.dipToPx(85.0F);
        boolean fromHintView = false;
        if (hintView != null) {
            hintView.getGlobalVisibleRect(cancelArea);

            if (cancelArea.width() > 0 && cancelArea.height() > 0) {
                if (cancelArea.height() < cancelHeight) {
                    cancelArea.top -= (cancelHeight - cancelArea.height());
                }
                fromHintView = true;
            }
        }
        // Used when hintView is null, not visible or has an empty rectangle.
        if (!fromHintView) {
            cancelArea.set(0, 0, ScreenUtil.getMinScreenSize(), cancelHeight);
            // Example: a max size of 1920 and a height of 255 give an offset of 1665, so the strip
            // spans y 1665 to 1920 across the min-size width.
            int bottom = ScreenUtil.getMaxScreenSize() - cancelArea.height();
            cancelArea.offset(0, bottom);
        }
    }

    /**
     * 请求获取音频焦点
     */
    private void requestAudioFocus() {
        // The result is only logged, so recording starts even if focus is refused.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(TAG, "request audio focus result: " + result);
        }
    }

    /**
     * 抛弃音频焦点
     */
    final void abandonAudioFocus() {
        int result = audioManager.abandonAudioFocus(this);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(TAG, "abandon audio focus result: " + result);
        }
    }

    /**
     * Milliseconds; recordings shorter than this end with a too-short message instead of a result.
     * The recorder's default is 1000.
     */
    public void setMinDuration(long minDuration) {
        if (recorder != null) {
            recorder.minDuration = minDuration;
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    private boolean recording = false;
    /**
     * Created with Handler's no-argument constructor, so it is bound to the Looper of the thread
     * that constructs this listener.
     */
    private Handler handler = new RecordHandler(this);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(TAG, "event Action=" + event.getAction());
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reference point for the touch-slop check in ACTION_MOVE.
                startY = event.getY();
                showSlideUpTips();
                v.setPressed(true);
                startVoiceRecord();
                // With cancelling enabled, the press starts in the send position.
                if (canCancel) {
                    if (hintView != null) {
                        hintView.setText(LOOSE_TO_SEND_TIP);
                        hintView.setBackgroundResource(R.drawable.bg_chat_voice_press);
                    }
                    inCancelZone = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release outside the rectangle cancels; a release anywhere else sends, subject to
                // the recorder's minimum duration.
                if (inCancelZone) {
                    stopVoiceRecord(true);
                } else {
                    stopVoiceRecord(false);
                }
                v.setPressed(false);
                inCancelZone = false;
                if (hintView != null) {
                    hintView.setText(HOLD_TO_TALK_TIP);
                    hintView.setBackgroundResource(R.drawable.bg_chat_voice_updown);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (canCancel) {
                    float currentY = event.getY();
                    // Moves smaller than touchSlop since the last evaluated point are ignored; for
                    // example, with a slop of 24 px, going from y 500 to 510 does nothing.
                    if (Math.abs(currentY - startY) < touchSlop) {
                        return true;
                    }

                    // Reset so that the next slop check is measured from this position rather than
                    // from the press.
                    startY = currentY;

                    if (!isInsideCancelArea(event)) {//移出区域，松手即取消
                        // At countdown 1 or below the timer has already stopped recording, so no
                        // tips are shown, but the flag is still updated.
                        if (countdown > 1) {
                            showCancelTips();
                            if (hintView != null) {
                                hintView.setText(LOOSE_TO_CANCEL_TIP);
                            }
                        }
                        inCancelZone = true;
                    } else {
                        if (countdown > 1) {
                            AppLogger.logDebug(TAG, "MotionEvent.ACTION_MOVE");
                            showSlideUpTips();
                            if (hintView != null) {
                                hintView.setText(LOOSE_TO_SEND_TIP);
                            }
                        }
                        inCancelZone = false;
                    }
                }
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this
        // listener.
        return true;
    }

    /**
     * Also sets the default timeText text, which showSlideUpTips shows again on each press.
     */
    public void setCanCancel(boolean canCancel) {
        AppLogger.logDebug(TAG, "setCanCancel");
        this.canCancel = canCancel;
        if (canCancel) {
            timeText.setText(SLIDE_UP_TIP);
        } else {
            timeText.setText("至少得录1秒哦");
        }
    }

    /**
     * When true, the recorder makes a Speex file from the WAV after each successful recording.
     */
    public void setNeedSpeex(boolean needSpeex) {
        if (recorder != null){
            recorder.needSpeex = needSpeex;
        }
    }
}
