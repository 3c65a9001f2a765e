// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): shows subtitle cues as text.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public final class SubtitleView extends TextView {
    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fixed white text with a black shadow here; ExoPlayer reads the user's captioning style from
     * the system.
     */
    public void setUserDefaultStyle() {
        setTextColor(0xFFFFFFFF);
        setShadowLayer(2f, 1f, 1f, 0xFF000000);
    }

    public void setUserDefaultTextSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    public void setCues(List<Cue> cues) {
        StringBuilder text = new StringBuilder();
        if (cues != null) {
            for (Cue cue : cues) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(cue.text);
            }
        }
        setText(text);
    }
}
