/*
 * Builds a chat input bar from an inflated layout: a single-line text field, an emotion keyboard,
 * a photo strip, extra tool buttons and a send button, with a collapsible footer panel below them.
 * The show*Mode methods move the bar between text, emotion, photo and at-friend modes. Each one
 * checks inputMode first, so a repeated call does nothing. The non-text modes hide the soft
 * keyboard and then schedule a task to run 100 ms later. photoCount, atCount and the trimmed text
 * are the state that updateSendButton reads to enable sending. The host supplies a
 * KeyBoardListener, which also serves as the photo strip's delegate.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.models.Draft;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.KeyboardUtil;
import com.zallarix.widget.emotionkbd.EmotionKeyBoard;
import com.zallarix.widget.emotionkbd.util.EmotionTextWatcher;
import com.zallarix.widget.ngview.PhotoHorizontalScrollView;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

public class ChatKeyBoard extends LinearLayout {
    /**
     * Set by setListener, which also hands the same object to the photo strip as its delegate; it
     * is null until then.
     */
    KeyBoardListener listener;

    /**
     * Extends the photo strip's Delegate, so one host object can take both the strip's callbacks
     * and the send and at-friend actions.
     */
    public interface KeyBoardListener extends PhotoHorizontalScrollView.Delegate {
        void send(String text);
        void addAtFriends();
    }

    /**
     * Starts at 0, so the first call to any show*Mode method always runs its body.
     */
    int inputMode = 0; //{0: init 1: input 2: emoji 3: photo 4: atFriends}
    MyEditeText editText;
    EmotionKeyBoard emotionKeyBoard;

    private RelativeLayout footFuncLayout;
    private PhotoHorizontalScrollView photoScrollView;
    private Button sendButton;

    private ImageView faceImage;
    private ImageView toolImage;
    private ImageView addPhotoImage;
    private ImageView atImage;

    private View moreToolLayout;

    private TextView addPhotoNum;
    private TextView moreAddPhotoNum;//工具条上面的区域也会有一个显示图片选择数的textview

    int defaultMoreHeight = 216;
    /**
     * The watcher built in initView already uses 1000, because field initializers run before the
     * constructor body calls initView. Change the limit through setMaxTextNumber so the watcher is
     * rebuilt.
     */
    int maxTextNumber = 1000;
    int atCount = 0;
    /**
     * Never negative, because setPhotoCount clamps it. It drives both photo badges and the send
     * button.
     */
    private int photoCount = 0;
    private EmotionTextWatcher textWatcher;

    public ChatKeyBoard(Context context) {
        super(context);
        initView();
    }

    public ChatKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Makes the footer panel visible, then shows only child item and hides its siblings. If item
     * is not below the child count, the panel is shown but its children keep their state. A
     * negative item hides every child, since no index matches it.
     */
    final void showFuncItem(int item) {
        if (footFuncLayout != null) {
            if (footFuncLayout.getVisibility() != View.VISIBLE) {
                footFuncLayout.setVisibility(View.VISIBLE);
            }
            int count = footFuncLayout.getChildCount();
            if (item < count) {
                for (int i = 0; i < count; i++) {
                    if (item == i) {
                        footFuncLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    } else {
                        footFuncLayout.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Normal state uses the navigation colour, disabled uses the dark theme colour, and pressed
     * uses a shade darkened by darkenColor with factor 1.2, all with 4 dp corners.
     */
    private void applySendButtonStyle() {
        int bgColor = HomeTabManager.getInstance().getNavigationBgColor();
        int disableColor = HomeTabManager.getInstance().getThemeDarkColor();
        int pressedColor = DrawableUtil.darkenColor(bgColor, 1.2f);
        int radius = ScreenUtil.dipToPx(4f);
        DrawableUtil.setBackgroundColorsWithDisabled(sendButton, radius, Integer.valueOf(bgColor), Integer.valueOf(disableColor), Integer.valueOf(pressedColor));
    }

    /**
     * Must run after initView has found every view, or these calls hit null fields. This text
     * watcher is added after the limit watcher from initView, so it is notified second.
     */
    private void bindListeners() {
        faceImage.setOnClickListener(new ChatKeyBoardToggleListener(this));
        toolImage.setOnClickListener(new ChatKeyBoardModeClickListener(this));
        addPhotoImage.setOnClickListener(new ChatKeyBoardClickListener(this));
        atImage.setOnClickListener(new ChatKeyBoardAtFriendsListener(this));
        editText.addTextChangedListener(new ChatKeyBoardInputWatcher(this));
        sendButton.setOnClickListener(new ChatKeyBoardSendListener(this));
        editText.setOnTouchListener(new ChatKeyBoardTouchListener(this));
    }


    /**
     * Puts the emotion icon on the face button and the add icon on the tool button, and shows the
     * photo badge again if there are photos. It then focuses the field, shows the soft keyboard
     * and collapses the footer to 0 height.
     */
    final void showTextMode() {
        if (inputMode != 1) {
            inputMode = 1;
            faceImage.setImageResource(R.drawable.chat_expression);
            toolImage.setImageResource(R.drawable.chat_add);
            addPhotoNum.setVisibility(photoCount > 0 ? View.VISIBLE : View.GONE);
            updateSendButton();
            editText.requestFocus();
            KeyboardUtil.toggleAndShowKeyboard((View) editText);
            setMoreLayoutHeight(0);
        }
    }

    /**
     * The soft keyboard is hidden at once; the rest of the work is left to a task run 100 ms
     * later.
     */
    final void showEmotionMode() {
        if (inputMode != 2) {
            inputMode = 2;
            faceImage.setImageResource(R.drawable.chat_expression_);
            toolImage.setImageResource(R.drawable.chat_add);
            addPhotoNum.setVisibility(photoCount > 0 ? View.VISIBLE : View.GONE);
            updateSendButton();
            KeyboardUtil.hideKeyboard(editText);
            TaskManager.runUIDelayed(new ChatKeyBoardResetTask(this), 100);
        }
    }

    /**
     * Turns the tool icon into a keyboard icon and hides the main-bar photo badge. The badge stays
     * hidden even if setPhotoCount runs later, since that method skips it in modes 3 and 4.
     */
    final void showPhotoMode() {
        if (inputMode != 3) {
            inputMode = 3;
            faceImage.setImageResource(R.drawable.chat_expression);
            toolImage.setImageResource(R.drawable.chat_keyboard);
            addPhotoNum.setVisibility(View.GONE);
            updateSendButton();
            KeyboardUtil.hideKeyboard(editText);
            TaskManager.runUIDelayed(new ChatKeyBoardShowTask(this), 100);
        }
    }

    /**
     * Same steps as photo mode, but a different task is scheduled after the 100 ms delay.
     */
    final void showAtMode() {
        if (inputMode != 4) {
            inputMode = 4;
            faceImage.setImageResource(R.drawable.chat_expression);
            toolImage.setImageResource(R.drawable.chat_keyboard);
            addPhotoNum.setVisibility(View.GONE);
            updateSendButton();
            KeyboardUtil.hideKeyboard(editText);
            TaskManager.runUIDelayed(new ChatKeyBoardShowMoreTask(this), 100);
        }
    }

    /**
     * atCount, photoCount and the trimmed input text decide this. Any one of them enables the
     * button.
     */
    final void updateSendButton() {
        // Trimmed text is what counts here. A field holding only spaces, with no photos and no at
        // entries, leaves the button disabled.
        sendButton.setEnabled((atCount > 0) || (photoCount > 0) || (getContentText().length() > 0));
    }

    /**
     * Called from every constructor. The layout is inflated with no parent and attached by addView
     * only at the end, after all lookups, styling and listeners are in place.
     */
    protected void initView() {
        View keyboardView = LayoutInflater.from(getContext()).inflate(R.layout.tieba_bottom_edit_layout, null);
        this.footFuncLayout = (RelativeLayout) keyboardView.findViewById(R.id.foot_func_ly);
        this.emotionKeyBoard = (EmotionKeyBoard) keyboardView.findViewById(R.id.emotion_keyboard);
        this.moreToolLayout = keyboardView.findViewById(R.id.more_tool_layout);
        this.photoScrollView = (PhotoHorizontalScrollView) keyboardView.findViewById(R.id.photo_horizontal_scrollview);
        this.faceImage = (ImageView) keyboardView.findViewById(R.id.face_image);
        this.toolImage = (ImageView) keyboardView.findViewById(R.id.tool_image_lable);

        this.editText = (MyEditeText) keyboardView.findViewById(R.id.text_edit);
        this.sendButton = (Button) keyboardView.findViewById(R.id.send_button);
        // Needs sendButton, so it can only run after the lookup above.
        applySendButtonStyle();

        View horizontalLine = keyboardView.findViewById(R.id.line_horizontal);
        horizontalLine.setBackgroundColor(HomeTabManager.getInstance().getNavigationBgColor());

        this.addPhotoNum = (TextView) keyboardView.findViewById(R.id.add_photo_num);
        // Looked up inside moreToolLayout, so this badge is the copy in the tool area rather than
        // whatever keyboardView's own search returns first.
        this.moreAddPhotoNum = (TextView) this.moreToolLayout.findViewById(R.id.add_photo_num);
        this.addPhotoImage = (ImageView) this.moreToolLayout.findViewById(R.id.add_photo_iv);
        this.atImage = (ImageView) this.moreToolLayout.findViewById(R.id.at_iv);
        // The emotion keyboard writes into the same field that the send button and the watchers
        // read.
        this.emotionKeyBoard.setEditText(this.editText);
        this.emotionKeyBoard.setBuilder(EmotionParser.createKeyboardConfig(new String[]{"baozi", "emotion"}));

        this.editText.setSingleLine(true);
        this.editText.setHintTextColor(ContextCompat.getColor(getContext(),R.color.cl_cc));
        // Kept in a field so that setMaxTextNumber can remove this exact watcher before adding its
        // replacement.
        textWatcher = new EmotionTextWatcher(getContext(), 20, maxTextNumber);
        this.editText.addTextChangedListener(textWatcher);

        // With empty text and zero counts, the button starts disabled.
        updateSendButton();
        bindListeners();
        addView(keyboardView);

    }

    /**
     * Negative input is clamped to 0, so -2 hides both badges. A positive count writes its number
     * into both badges. The main-bar badge becomes visible only outside photo and at modes, while
     * the tool-area badge always does. The send button is checked again at the end.
     */
    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount < 0 ? 0 : photoCount;
        if (this.photoCount > 0) {
            addPhotoNum.setText(String.valueOf(photoCount));
            moreAddPhotoNum.setText(String.valueOf(photoCount));
            if ((inputMode != 3) && (inputMode != 4)) {
                addPhotoNum.setVisibility(View.VISIBLE);
            }
            moreAddPhotoNum.setVisibility(View.VISIBLE);
        } else {
            addPhotoNum.setVisibility(View.GONE);
            moreAddPhotoNum.setVisibility(View.GONE);
        }
        updateSendButton();
    }

    public void setListener(KeyBoardListener listener) {
        this.listener = listener;
        this.photoScrollView.setDelegate(listener);
    }

    /**
     * The count grows by the list size: 2 photos plus a list of 3 gives 5. photos must not be
     * null, since size() is called on it.
     */
    public void addPhotos(List<String> photos) {
        this.photoScrollView.addPhotos(photos);
        setPhotoCount(this.photoCount + photos.size());
    }

    /**
     * Unlike showTextMode, this sets mode 1 unconditionally and only collapses the panel and swaps
     * the icons. It leaves focus, the soft keyboard, the badge and the send button as they are.
     */
    public void resetTextMode() {
        setMoreLayoutHeight(0);
        inputMode = 1;
        faceImage.setImageResource(R.drawable.chat_expression);
        toolImage.setImageResource(R.drawable.chat_add);
    }

    /**
     * Setting the text fires the attached text watchers. setPhotoCount(0) then hides both badges
     * and checks the send button again.
     */
    public void clearInput() {
        this.editText.setText("");
        this.photoScrollView.clearPhotos();
        setPhotoCount(0);
    }

    /**
     * Leading and trailing whitespace is dropped, so "  hi " gives "hi".
     */
    public String getContentText() {
        return this.editText.getText().toString().trim();
    }

    public EditText getEditText() {
        return this.editText;
    }

    /**
     * A null listener is ignored, so this method cannot clear a listener that is already set.
     */
    public void setEditTextOnKeyListener(View.OnKeyListener listener) {
        if (listener != null) {
            editText.setOnKeyListener(listener);
        }
    }

    public void setHint(String hint) {
        this.editText.setHint(hint);
    }

    public void setMaxTextNumber(int maxTextNumber) {
        this.maxTextNumber = maxTextNumber;
        // replace the old watcher so the new limit applies and it is not registered twice
        if (textWatcher != null) {
            this.editText.removeTextChangedListener(textWatcher);
        }
        textWatcher = new EmotionTextWatcher(getContext(), 20, maxTextNumber);
        this.editText.addTextChangedListener(textWatcher);
    }

    /**
     * height is in dp and is converted to pixels. Layout params are reapplied only when the pixel
     * height actually changes. A positive height also makes the panel visible, while 0 shrinks it
     * but leaves its visibility alone. The cast requires the panel's parent to give it
     * LinearLayout params.
     */
    public void setMoreLayoutHeight(int height) {
        if (footFuncLayout != null) {
            LayoutParams layoutParams = (LayoutParams) footFuncLayout.getLayoutParams();
            int newHeight = ScreenUtil.dipToPx(height);
            if (layoutParams.height != newHeight) {
                layoutParams.height = newHeight;
                footFuncLayout.setLayoutParams(layoutParams);
            }
            if ((height > 0) && (footFuncLayout.getVisibility() != View.VISIBLE)) {
                footFuncLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes a View visibility constant and skips the call when the value already matches.
     */
    public void setToolImageVisible(int visibleType) {
        if (visibleType != toolImage.getVisibility()) {
            toolImage.setVisibility(visibleType);
        }
    }

    public void setView(Draft draft) {
        if (draft != null) {
            String content = draft.getContent();
            // Text is set only when the isBlank check on the content returns false. Emotion codes are
            // turned into spans before display.
            if (!com.nostra13.universalimageloader.b.StringUtil.isBlank(content)) {
                SpannableStringBuilder spannable = EmotionParser.buildDefaultEmotionSpannable(content, true);
                this.editText.setText(spannable);
            }
            // Each picture contributes its local path, and addPhotos then adds them to the strip
            // and to photoCount. A null list adds nothing.
            List<PicUrl> picList = draft.getPicUrls();
            if (picList != null) {
                List<String> pics = new ArrayList<>();
                for (PicUrl pic: picList) {
                    pics.add(pic.getLocalImagePath());
                }
                addPhotos(pics);
            }
        }
    }

    /**
     * After the normal visibility change, becoming VISIBLE also focuses the field, shows the soft
     * keyboard and collapses the panel. inputMode is not changed, and any other value only changes
     * visibility.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            editText.requestFocus();
            KeyboardUtil.toggleAndShowKeyboard((View) editText);
            setMoreLayoutHeight(0);
        }
    }

}
