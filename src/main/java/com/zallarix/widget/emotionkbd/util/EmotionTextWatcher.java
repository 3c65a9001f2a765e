package com.zallarix.widget.emotionkbd.util;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;

/**
 * Shows the emotion codes typed or pasted into an input as images, and cuts the text where it
 * passes maxCount emotions or maxLength width units (an emotion counts 2, see
 * EmotionParser.buildLimitedSpannable).
 */
public class EmotionTextWatcher implements TextWatcher {

    private final Context context;
    private final int maxCount;
    private final int maxLength;
    private boolean applying;

    public EmotionTextWatcher(Context context, int maxCount, int maxLength) {
        this.context = context;
        this.maxCount = maxCount;
        this.maxLength = maxLength;
    }

    public EmotionTextWatcher(Context context, EditText editText, int maxCount, int maxLength) {
        this(context, maxCount, maxLength);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (applying) {
            return;
        }
        applying = true;
        try {
            boolean[] over = new boolean[2];
            SpannableStringBuilder limited = EmotionParser.buildLimitedSpannable(context, s.toString(), maxCount, maxLength, over);
            if (over[0]) {
                s.delete(limited.length(), s.length());
            }
            for (ImageSpan old : s.getSpans(0, s.length(), ImageSpan.class)) {
                s.removeSpan(old);
            }
            for (ImageSpan span : limited.getSpans(0, limited.length(), ImageSpan.class)) {
                s.setSpan(span, limited.getSpanStart(span), limited.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } finally {
            applying = false;
        }
    }
}
