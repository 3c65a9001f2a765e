/*
 * Chat-style input bar that combines a text field, an emoji keyboard panel and a send button,
 * inflated from a layout that can be chosen through an XML attribute. Constructors resolve
 * layoutId first and then call initViews. initViews wires click, touch and text listeners onto the
 * inflated children and caps input at 140 characters. onMeasure infers the soft keyboard's height
 * from how much of the screen the view has lost and reports shown/hidden changes to a
 * KeyboardStateListener. Changing visibility through setVisibility hides the keyboard and clears
 * panelShown; for GONE it also notifies the DismissListener.
 */
package com.zallarix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.KeyboardUtil;
import com.zallarix.widget.emotionkbd.EmotionKeyBoard;
import com.zallarix.widget.emotionkbd.util.EmotionTextWatcher;
import com.cyrovel.res.attrs.StyleableIds;
import com.cyrovel.kxzd.R;

public class SendView extends LinearLayout {
    EmotionEditText inputEdit;
    Button sendButton;
    ImageView emotionButton;
    EmotionKeyBoard emotionKeyBoard;
    private KeyboardStateListener sizeListener;
    View.OnClickListener sendClickListener;
    private DismissListener dismissListener;
    private int lastHeight = 0;
    /**
     * Default layout, overridable by the first attribute of the SendView styleable; it must be
     * settled before initViews inflates it.
     */
    int layoutId = R.layout.input_game_hub;
    int grayColor;
    int whiteColor;
    Rect contentRect = new Rect();
    boolean panelShown = false;
    boolean sendEnabled = true;

    private void initViews(Context context) {
        View view = inflateView(context);
        inputEdit = (EmotionEditText) view.findViewById(R.id.et_input);
        sendButton = (Button) view.findViewById(R.id.btn_send);
        emotionButton = (ImageView) view.findViewById(R.id.emotion_iv);
        emotionKeyBoard = (EmotionKeyBoard) view.findViewById(R.id.ly_emotion);
        emotionKeyBoard.setEditText(inputEdit);
        addView(view);
        // Layout params exist only after addView, so the width is forced here to the screen's
        // shorter side, e.g. 1080 px on a 1080x1920 screen in either orientation.
        view.getLayoutParams().width = ScreenUtil.getMinScreenSize();
        grayColor = Color.parseColor("#bbbbbb");
        whiteColor = Color.parseColor("#ffffff");
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new SendViewClickListener(this));
        emotionButton.setOnClickListener(new SendEmojiClickListener(this));
        inputEdit.setOnTouchListener(new SendTouchListener(this));
        inputEdit.addTextChangedListener(new SendViewTextWatcher(this));
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
    }

    /**
     * Subclasses can override this to inflate a different tree; that tree must still contain the
     * ids looked up in initViews, because the casts and calls there assume they exist.
     */
    protected View inflateView(Context context) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public SendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.SendView, 0, 0);
            try {
                // Index 0 is the first attribute of the styleable; when it is absent the current
                // default is kept, and recycle in finally returns the array even if the lookup
                // throws.
                layoutId = typedArray.getResourceId(0, layoutId);
            } finally {
                typedArray.recycle();
            }
        }
        initViews(context);
    }

    public SendView(Context context) {
        super(context);
        initViews(context);
    }

    public void showInput() {
        inputEdit.requestFocus();
        emotionKeyBoard.setVisibility(GONE);
        // The keyboard work is posted so it runs after focus has been taken and the emoji panel
        // has been removed from layout.
        post(new SendViewKeyboardTask(this));
    }

    public void setEmotionWatcher(int textSize, int margin) {
        if (inputEdit != null) {
            // Clearing the filters removes the 140-character cap set in initViews, and the emoji
            // watcher is added alongside the existing text watcher rather than replacing it.
            inputEdit.setFilters(new InputFilter[]{});
            inputEdit.addTextChangedListener(new EmotionTextWatcher(getContext(), margin, textSize));
        }
    }

    public void setHintOrText(String hint, String text) {
        emotionButton.setImageResource(R.drawable.chat_expression);
        if (TextUtils.isEmpty(text)) {
            // The hint is cut with an ellipsis to the screen's shorter side minus 121dp, measured
            // with the input's own paint, so a long hint stays on one line; when text is given the
            // hint is left as is and the cursor moves to the end.
            CharSequence ellipsizedText = TextUtils.ellipsize(hint,
                    inputEdit.getPaint(), ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(121),
                    TextUtils.TruncateAt.END);
            inputEdit.setHint(ellipsizedText);
        } else {
            inputEdit.setText(text);
            inputEdit.setSelection(text.length());
        }
    }

    public void showKeyboard() {
        KeyboardUtil.hideKeyboard(inputEdit);
    }

    public boolean isPanelShown() {
        return panelShown;
    }

    public void resetEmotion() {
        emotionButton.setImageResource(R.drawable.chat_expression);
        emotionKeyBoard.setVisibility(View.GONE);
    }

    public void clearInput() {
        if (!TextUtils.isEmpty(inputEdit.getText().toString()))
            inputEdit.setText("");
    }

    /**
     * Returns the input field's top y-coordinate on screen in pixels, or 0 when inputEdit is null.
     */
    public int getPanelHeight() {
        if (inputEdit == null) return 0;
        int[] location = new int[2];
        inputEdit.getLocationOnScreen(location);
        return location[1];
    }

    public String getSendText() {
        return inputEdit.getText().toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int maxHeight = ScreenUtil.getMaxScreenSize();
        int offset = contentRect.top;
        // The screen's long side minus the content top minus the height offered to this view is
        // taken as the keyboard height, e.g. 1920 - 0 - 1100 = 820, which exceeds 128 and reports
        // the keyboard as shown.
        int keyboardHeight = maxHeight - offset - height;
        // The listener fires only when the computed height changes, so repeated measure passes at
        // the same height report nothing.
        if (lastHeight != keyboardHeight) {
            if (sizeListener != null) sizeListener.onKeyboardStateChanged(keyboardHeight > 128);
            lastHeight = keyboardHeight;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setEmotionHeight(int panelSize) {
        emotionKeyBoard.getLayoutParams().height = panelSize;
    }

    public void setListener(KeyboardStateListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setSendListenter(View.OnClickListener sendListener) {
        sendClickListener = sendListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Runs for every visibility value, so even making the view visible hides the soft keyboard
        // and resets panelShown.
        KeyboardUtil.hideKeyboard(inputEdit);
        if (dismissListener != null && visibility == GONE) {
            dismissListener.onDismiss();
        }
        panelShown = false;
        super.setVisibility(visibility);
    }

    public interface DismissListener {
        public void onDismiss();
    }

    public interface KeyboardStateListener {
        public void onKeyboardStateChanged(boolean isShown);
    }
}
