package com.zallarix.widget.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView whose own click is skipped when the touch landed on a link span
 * (ClickSpanMovementMethod sets containLinkSpans then), so a link tap does not also open the item.
 */
public class CommentTextView extends TextView {

    public boolean containLinkSpans = false;

    public CommentTextView(Context context) {
        super(context);
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            containLinkSpans = false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (containLinkSpans) {
            return true;
        }
        return super.performClick();
    }

    @Override
    public boolean performLongClick() {
        if (containLinkSpans) {
            return true;
        }
        return super.performLongClick();
    }
}
