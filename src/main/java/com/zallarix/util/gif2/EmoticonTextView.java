package com.zallarix.util.gif2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Text view for chat text whose emoticons come in as image spans of the text set on it. */
public class EmoticonTextView extends TextView {

    public EmoticonTextView(Context context) {
        super(context);
    }

    public EmoticonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
