package com.zallarix.util.gif2;

import android.text.SpannableStringBuilder;

/** Chat text whose emoticon spans may be animated. */
public class GifSpannableString extends SpannableStringBuilder {

    public GifSpannableString(CharSequence text) {
        super(text);
    }
}
