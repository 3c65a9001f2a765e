/*
 * Input filter that passes incoming text through EmotionParser to build emotion spans, sized by
 * the edit text's spanHeight and isSp settings.
 */
package com.zallarix.widget;

import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;

class EmotionInputFilter implements InputFilter {
    final EmotionEditText text;

    EmotionInputFilter(EmotionEditText text) {
        this.text = text;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        SpannableStringBuilder result = EmotionParser.buildEmotionSpannable(source, text.spanHeight, text.isSp);
        // For spannable input, the parsed spans are copied onto the original source, which is
        // returned so the text keeps its own spans as well. Plain input is replaced by the parsed
        // builder.
        if (source instanceof Spannable) {
            TextUtils.copySpansFrom(result, 0, result.length(), null, (Spannable) source, 0);
            return source;
        }
        return result;
    }
}
