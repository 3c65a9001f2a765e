package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The reply input of the post keyboard (ChatKeyBoard).
 */
public class MyEditeText extends EditText {

    public MyEditeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
