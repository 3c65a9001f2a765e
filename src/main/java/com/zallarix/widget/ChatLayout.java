/*
 * Drives a chat input bar on top of AutoHeightLayout, which supplies inputType, the footer height
 * fields and the keyboard callbacks used here. inputType selects the mode: 0 idle, 1 text, 2
 * emotion, 3 media and 4 voice. Each show method checks it first, then updates the icons, the edit
 * field, the send/tool button pair and the footer page together. Footer pages are children of
 * footFuncLayout, shown one at a time by index. Clicks go through onClick, which ignores visitors
 * and toggles between a mode and text input. Soft keyboard callbacks keep inputType in step, and
 * the back key collapses an open panel.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.lib.localalbum.RecentImageLoader;
import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.lib.permission.PermissionRequest;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.KeyboardUtil;
import com.zallarix.widget.emotionkbd.EmotionKeyBoard;
import com.zallarix.widget.emotionkbd.EmotionsToolBarView;
import com.zallarix.widget.emotionkbd.util.EmotionTextWatcher;
import com.cyrovel.kxzd.R;

public class ChatLayout extends AutoHeightLayout implements View.OnClickListener, EmotionsToolBarView.ToolBarListener {
    /**
     * Footer page indices for showFootPage; text mode shows index 0. These indices hold only if
     * the pages are added to footFuncLayout in that order.
     */
    public static int modeEmotion = 1;//表情
    public static int modeMedia = 2;//多媒体
    /**
     * Index of the footer page last shown by showFootPage. It stays -1 until a page is shown and
     * is left unchanged when an index is out of range.
     */
    public int selectedIndex = -1;

    ImageView toolbarImage;
    PasteLsnEditText chatEdit;
    EmotionKeyBoard emotionKeyBoard;
    View bottomView;
    ImageSelectListener imageSelectListener;
    KeyBoardBarListener keyBoardBarListener;
    /**
     * Read by updateSendOrMediaIcon to choose between showing the send button and showing the tool
     * button.
     */
    boolean hasText = false;
    PopupWindow popupWindow;
    View popupView;
    ImageView toolImage;
    Context context;

    private Button sendButton;
    private ImageView faceImage;
    private ImageView voiceImage;
    private LinearLayout footFuncLayout;
    private TextView voiceRecordBtn;
    private View lineView;
    private RecentImageLoader cursorLoader;
    private boolean multimediaVisible = true;

    private Drawable keybdDrawable;
    private Drawable faceEnableDrawable;
    private Drawable faceDisableDrawable;
    private Drawable mediaDrawable;
    private Drawable voiceDrawable;

    /**
     * Given to the permission request for voice input. It is also called directly when the host is
     * not a BaseActivity.
     */
    private PermissionCallback permissionListener = new ChatLayoutPermissionListener(this);

    public interface ImageSelectListener {
        void onImageSelected(String imagePath);
    }

    public interface KeyBoardBarListener {
        void onPanelHeightChanged(int keyboardHeight, int panelHeight);

        void onDataSelected(Object item);

        void onSendText(String text);
    }

    /**
     * Inflates view_keyboardbar straight into this view, so initViews can find the children with
     * findViewById on itself. The string "layout_inflater" is the LAYOUT_INFLATER_SERVICE name.
     */
    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.view_keyboardbar, this);
        initViews();
    }

    /**
     * Focus is requested on every call, but the block below runs only when leaving another mode.
     * It restores the edit field and line, hides the record button, shows footer page 0, refreshes
     * the send/tool pair and opens the soft keyboard.
     */
    void showTextInput(boolean needKeyboard) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("", "lh---- 从 " + inputType + "  切换到text模式 ");
        }
        chatEdit.setFocusable(true);
        chatEdit.setFocusableInTouchMode(true);
        chatEdit.requestFocus();
        if (inputType != 1) {
            inputType = 1;
            faceImage.setImageDrawable(getFaceDisableDrawable());
            voiceImage.setImageDrawable(getVoiceDrawable());
            voiceRecordBtn.setVisibility(View.GONE);
            chatEdit.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            chatEdit.setFocusable(true);
            chatEdit.requestFocus();
            showFootPage(0);
            updateSendOrMediaIcon();
            KeyboardUtil.showKeyboard(chatEdit);
        }
    }

    /**
     * Each drawable getter loads its resource once, on first use, and returns the same instance on
     * later calls.
     */
    private Drawable getFaceDisableDrawable() {
        if (faceDisableDrawable == null) {
            faceDisableDrawable = ContextCompat.getDrawable(context, R.drawable.chat_expression);
        }
        return faceDisableDrawable;
    }

    private Drawable getFaceEnableDrawable() {
        if (faceEnableDrawable == null) {
            faceEnableDrawable = ContextCompat.getDrawable(context, R.drawable.chat_expression_);
        }
        return faceEnableDrawable;
    }

    private Drawable getKeybdDrawable() {
        if (keybdDrawable == null) {
            keybdDrawable = ContextCompat.getDrawable(context, R.drawable.chat_keyboard);
        }
        return keybdDrawable;
    }

    private Drawable getMediaDrawable() {
        if (mediaDrawable == null) {
            mediaDrawable = ContextCompat.getDrawable(context, R.drawable.chat_add);
        }
        return mediaDrawable;
    }

    private Drawable getVoiceDrawable() {
        if (voiceDrawable == null) {
            voiceDrawable = ContextCompat.getDrawable(context, R.drawable.chat_voice);
        }
        return voiceDrawable;
    }


    private void initToolBarSize() {
        int bgColor = HomeTabManager.getInstance().getNavigationBgColor();
        int disableColor = HomeTabManager.getInstance().getThemeDarkColor();
        int pressedColor = DrawableUtil.darkenColor(bgColor, 1.2f);
        int radius = ScreenUtil.dipToPx(4f);
        DrawableUtil.setBackgroundColorsWithDisabled(sendButton, radius, Integer.valueOf(bgColor), Integer.valueOf(disableColor), Integer.valueOf(pressedColor));
    }

    /**
     * Order matters here: sendButton must be found before initToolBarSize, and chatEdit before the
     * emotion keyboard is attached to it. The edit field gets two text watchers, a watcher with a
     * 5000 character limit and then ChatLayoutTextWatcher, in that order.
     */
    private void initViews() {
        bottomView = findViewById(R.id.chat_bottom);
        emotionKeyBoard = (EmotionKeyBoard) findViewById(R.id.whisper_keyboard);
        footFuncLayout = (LinearLayout) findViewById(R.id.ly_foot_func);
        faceImage = (ImageView) findViewById(R.id.face_image);
        voiceRecordBtn = (TextView) findViewById(R.id.voice_record_btn);
        voiceImage = (ImageView) findViewById(R.id.voice_image);
        toolImage = (ImageView) findViewById(R.id.tool_image_lable);
        sendButton = (Button) findViewById(R.id.send_button);
        initToolBarSize();
        chatEdit = (PasteLsnEditText) findViewById(R.id.chat_edit);
        chatEdit.addTextChangedListener(new EmotionTextWatcher(getContext(), chatEdit, 20, 5000));
        lineView = findViewById(R.id.line_horizontal);
        lineView.setBackgroundColor(HomeTabManager.getInstance().getNavigationBgColor());
        emotionKeyBoard.setEditText(chatEdit);
        emotionKeyBoard.setBuilder(EmotionParser.createDefaultKeyboardConfig());

        // Passes the footer to the base class before any mode method asks it to show or hide the
        // auto view.
        setAutoHeightLayoutView(footFuncLayout);

        toolImage.setOnClickListener(this);
        faceImage.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        voiceImage.setOnClickListener(this);
        chatEdit.setOnTouchListener(new ChatLayoutTouchListener(this));
        chatEdit.setOnFocusChangeListener(new ChatLayoutFocusListener(this));
        chatEdit.addTextChangedListener(new ChatLayoutTextWatcher(this));
    }

    /**
     * Creates the recent-image loader once, stamped with the current time, then restarts loader id
     * 0 on every call so each tap runs the query again. getContext() must be a FragmentActivity or
     * the cast throws. Always returns true.
     */
    private boolean loadAlbum() {
        if (cursorLoader == null) {
            cursorLoader = new RecentImageLoader(getContext(), System.currentTimeMillis());
            cursorLoader.setListener(new ChatLayoutImageSelectListener(this));
        }
        ((FragmentActivity) getContext()).getSupportLoaderManager().restartLoader(0, null, cursorLoader);
        return true;
    }

    /**
     * When there is text, the send button replaces the tool button. Without text the tool button
     * returns, showing a keyboard icon in media mode (a tap then goes back to text in onClick) and
     * the add icon otherwise.
     */
    final void updateSendOrMediaIcon() {
        if (hasText) {
            sendButton.setVisibility(View.VISIBLE);
            toolImage.setVisibility(View.GONE);
        } else {
            sendButton.setVisibility(View.GONE);
            toolImage.setVisibility(View.VISIBLE);
            if (inputType == 3) {
                toolImage.setImageDrawable(getKeybdDrawable());
            } else {
                toolImage.setImageDrawable(getMediaDrawable());
            }
        }
    }

    /**
     * Sets inputType to 2 before hiding the soft keyboard, so a later onKeyBoardHidden sees 2
     * rather than 1 and does not fall back to idle. autoViewHeight is raised to at least
     * minAutoViewHeight before the panel opens: if it were 0 and the minimum 300, the panel opens
     * at 300.
     */
    private void showFaceMode() {
        if (inputType != 2) {
            inputType = 2;
            faceImage.setImageDrawable(getFaceEnableDrawable());
            voiceImage.setImageDrawable(getVoiceDrawable());
            voiceRecordBtn.setVisibility(View.GONE);
            chatEdit.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            if (autoViewHeight < minAutoViewHeight) {
                autoViewHeight = minAutoViewHeight;
            }
            showAutoView();
            showFootPage(modeEmotion);
            updateSendOrMediaIcon();
            KeyboardUtil.hideKeyboard(chatEdit);
        }
    }

    /**
     * Same flow as emotion mode, using footer page modeMedia instead. With no text,
     * updateSendOrMediaIcon turns the tool icon into a keyboard icon.
     */
    private void showMediaMode() {
        if (inputType != 3) {
            inputType = 3;
            faceImage.setImageDrawable(getFaceDisableDrawable());
            voiceImage.setImageDrawable(getVoiceDrawable());
            chatEdit.setVisibility(View.VISIBLE);
            voiceRecordBtn.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            if (autoViewHeight < minAutoViewHeight) {
                autoViewHeight = minAutoViewHeight;
            }
            showAutoView();
            showFootPage(modeMedia);
            updateSendOrMediaIcon();
            KeyboardUtil.hideKeyboard(chatEdit);
        }
    }

    /**
     * Replaces the edit field with the record button and hides the footer panel. It sets the tool
     * and send buttons directly rather than through updateSendOrMediaIcon, so the tool button
     * shows even when there is text.
     */
    final void showVoiceMode() {
        if (inputType != 4) {
            inputType = 4;
            KeyboardUtil.hideKeyboard(chatEdit);
            faceImage.setImageDrawable(getFaceDisableDrawable());
            toolImage.setImageDrawable(getMediaDrawable());
            toolImage.setVisibility(View.VISIBLE);
            chatEdit.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            voiceRecordBtn.setVisibility(View.VISIBLE);
            voiceImage.setImageDrawable(getKeybdDrawable());
            hideAutoView();
        }
    }

    /**
     * Inside a BaseActivity, the activity's PermissionRequest is reused, or created and stored on
     * first use, and then asked for RECORD_AUDIO with its rationale text and permissionListener.
     * Any other context skips the request and calls onPermissionGranted at once.
     */
    private void requestAudioPermission() {
        Context context = getContext();
        if (context instanceof BaseActivity) {
            PermissionRequest permissionRequest;
            BaseActivity baseActivity = (BaseActivity) context;
            PermissionRequest helper = baseActivity.getPermissionHelper();
            if (helper == null){
                permissionRequest = new PermissionRequest(baseActivity);
                baseActivity.setPermissionHelper(permissionRequest);
            } else {
                permissionRequest = helper;
            }
            permissionRequest.setPermissions(new String[]{"android.permission.RECORD_AUDIO"}).setRationaleIds(new int[]{R.string.rationale_msg_of_audio}).setPermissionListener(permissionListener).setTarget(this);
            permissionRequest.start();
        } else {
            permissionListener.onPermissionGranted();
        }
    }

    /**
     * Passing false removes focusability entirely, so the field cannot take focus from a touch.
     * Passing true restores it and takes focus.
     */
    final void setEditableState(boolean canEdit) {
        if (canEdit) {
            chatEdit.setFocusable(true);
            chatEdit.setFocusableInTouchMode(true);
            chatEdit.requestFocus();
        } else {
            chatEdit.setFocusable(false);
            chatEdit.setFocusableInTouchMode(false);
        }
    }

    /**
     * The position task is posted with the keyboard height, so it runs later on the UI thread.
     * inputType is set to 1 directly, without the icon and panel changes that showTextInput makes.
     */
    @Override
    public void onKeyBoardShown(int i) {
        super.onKeyBoardShown(i);
        post(new ChatLayoutPositionTask(this, i));
        Log.i("emotionKey", "lh-- 键盘弹出");
        inputType = 1;
    }

    /**
     * Each page fills the footer, since -1 is MATCH_PARENT for both sizes. The order in which
     * pages are added sets their index, so page 0, modeEmotion and modeMedia must be added in that
     * order.
     */
    public void addFootView(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        footFuncLayout.addView(view, layoutParams);
    }

    /**
     * Only text mode falls back to idle. When emotion or media mode hid the keyboard, inputType is
     * already 2 or 3, so the panel stays open.
     */
    @Override
    public void onKeyBoardHidden(int height) {
        super.onKeyBoardHidden(height);
        Log.i("emotionKey", "lh-- 键盘关闭");
        if (inputType == 1) {
            showNoneMode();
        }
    }

    public void hideBottom() {
        bottomView.setVisibility(View.GONE);
    }

    @Override
    public void onKeyBoardHeightChanged(int height) {
        super.onKeyBoardHeightChanged(height);
        Log.i("emotionKey", "lh-- 键盘高度变化 " + height);
    }

    public void requestTextInput() {
        showTextInput(true);
    }

    /**
     * Shows only child pageIndex and records it in selectedIndex. An index at or beyond the child
     * count changes nothing, and a negative one hides every page. The refresh task is posted in
     * every case.
     */
    public void showFootPage(int pageIndex) {
        int count = footFuncLayout.getChildCount();
        if (pageIndex < count) {
            for (int i = 0; i < count; i++) {
                if (i == pageIndex) {
                    footFuncLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    selectedIndex = i;
                } else {
                    footFuncLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }
        post(new ChatLayoutRefreshTask(this));
    }

    /**
     * Key code 4 is KEYCODE_BACK. If the footer is visible and taller than 0, the panel is hidden,
     * the face icon is reset and the event is consumed. Otherwise the case falls through to
     * default and the event goes to normal dispatch. inputType is not changed here.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case 4:
                if (AppLogger.isDebugEnabled() && footFuncLayout != null) {
                    AppLogger.logDebug("HomeActivity", " EmotionsKeyBoard foot height = " + footFuncLayout.getHeight());
                }
                if (footFuncLayout != null && footFuncLayout.getVisibility() == View.VISIBLE && footFuncLayout.getHeight() > 0) {
                    hideAutoView();
                    faceImage.setImageDrawable(getFaceDisableDrawable());
                    return true;
                }
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Releases the loader only if loadAlbum or setCursorLoader has set one.
     */
    public void stopLoader() {
        if (cursorLoader != null) {
            cursorLoader.release();
        }
    }

    @Override
    public void onFootHeightChanged(int height) {
    }

    /**
     * Sets the footer height to 0. Text mode also drops to idle, while other modes keep their
     * inputType.
     */
    public void collapseFootPanel() {
        setAutoViewHeight(0);
        if (inputType == 1) {
            showNoneMode();
        }
    }

    /**
     * Does nothing when already idle. Otherwise it restores the edit field and line, hides the
     * record button, resets both icons, refreshes the send/tool pair and hides the footer.
     */
    public void showNoneMode() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("showTypeNone", "emotion before mInputType= " + inputType);
        }
        if (inputType != 0) {
            inputType = 0;
            voiceRecordBtn.setVisibility(View.GONE);
            chatEdit.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("showTypeNone", "emotion after mInputType= " + inputType);
            }
            faceImage.setImageDrawable(getFaceDisableDrawable());
            voiceImage.setImageDrawable(getVoiceDrawable());
            updateSendOrMediaIcon();
            hideAutoView();
        }
    }

    /**
     * Nothing runs for visitors, since redirectIfVisitor returns true for them. The face, tool and
     * voice buttons each toggle between their mode and text input. Send passes the raw, untrimmed
     * text to the listener and leaves the field as it is.
     */
    @Override
    public void onClick(View view) {
        if(!LoginControlActivity.redirectIfVisitor(context)) {
            int i = view.getId();
            if (i == R.id.face_image) {
                if (inputType != 2) {
                    showFaceMode();
                } else {
                    showTextInput(true);
                }
            } else if (i == R.id.send_button) {
                if (keyBoardBarListener != null) {
                    keyBoardBarListener.onSendText(chatEdit.getText().toString());
                }
            } else if (i == R.id.tool_image_lable) {
                if (inputType != 3) {
                    // The album query starts before the media page is shown.
                    loadAlbum();
                    showMediaMode();
                } else {
                    showTextInput(true);
                }
            } else if (i == R.id.voice_image) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logInfo("", "lh-- type " + inputType);
                }
                // From type 4 or 5 a tap returns to text. From any other type, the tap goes
                // through the audio permission request first.
                if (inputType == 4 || inputType == 5) {
                    showTextInput(true);
                } else {
                    requestAudioPermission();
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(EmotionKeyBoard.class.getSimpleName(), "lh---- h " + h + " old " + oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public RecentImageLoader getCursorLoader() {
        return this.cursorLoader;
    }

    public void setCursorLoader(RecentImageLoader pCursorLoader) {
        this.cursorLoader = pCursorLoader;
    }

    public PasteLsnEditText getEt_chat() {
        return this.chatEdit;
    }

    public ViewGroup getLyFootFunc() {
        return this.footFuncLayout;
    }

    public TextView getVoiceRecordBtn() {
        return this.voiceRecordBtn;
    }

    /**
     * Swaps the send and tool buttons directly; a later updateSendOrMediaIcon call chooses between
     * them by hasText again.
     */
    public void setMultimediaVisibility(boolean flag) {
        this.multimediaVisible = flag;
        if (this.multimediaVisible) {
            this.toolImage.setVisibility(View.VISIBLE);
            this.sendButton.setVisibility(View.GONE);
        } else {
            this.sendButton.setVisibility(View.VISIBLE);
            this.toolImage.setVisibility(View.GONE);
        }
    }

    /**
     * Hides only the emotion keyboard view; the soft keyboard and inputType are left alone.
     */
    public void hideKeyBoard() {
        if (emotionKeyBoard != null) {
            emotionKeyBoard.setVisibility(View.GONE);
        }
    }

    /**
     * The same listener is given to the emotion keyboard, so this bar and that keyboard both
     * report through it.
     */
    public void setOnKeyBoardBarViewListener(KeyBoardBarListener keyBoardBarListener) {
        this.keyBoardBarListener = keyBoardBarListener;
        emotionKeyBoard.setKeyBoardBarViewListener(keyBoardBarListener);
    }

    public void setOnSelectImage(ImageSelectListener imageSelectListener) {
        this.imageSelectListener = imageSelectListener;
    }

    /**
     * Shows or hides the record button, with the line always set the opposite way. inputType and
     * the edit field are not changed.
     */
    public void setVideoVisibility(boolean flag) {
        if (flag) {
            this.voiceRecordBtn.setVisibility(View.VISIBLE);
            this.lineView.setVisibility(View.GONE);
            return;
        }
        this.voiceRecordBtn.setVisibility(View.GONE);
        this.lineView.setVisibility(View.VISIBLE);
    }


}
