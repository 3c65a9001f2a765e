package com.zallarix.widget.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zallarix.util.ClickSpanMovementMethod;

/**
 * Text with emotion images and link spans laid out in line (setMText); links are clickable
 * through linkMovementMethod without triggering the view's own click.
 */
public class MTextView extends CommentTextView {

    public final ClickSpanMovementMethod linkMovementMethod = new ClickSpanMovementMethod();

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMText(CharSequence text) {
        setText(text);
    }

    public void setBgId(int resId) {
        setBackgroundResource(resId);
    }

    public void setEllipsize(boolean ellipsize) {
        setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
    }
}
