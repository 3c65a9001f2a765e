/*
 * Link movement method that fires a ClickableSpan on ACTION_UP unless clicks are suppressed, and
 * highlights the span on ACTION_DOWN. It reports touches that miss every span as unhandled so the
 * TextView's own click handling can run. Touches outside the link logic are passed to Touch for
 * scrolling. suppressClick is set by callers and reset by the next ACTION_DOWN that lands on a
 * link.
 */
package com.zallarix.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zallarix.widget.text.CommentTextView;

public class ClickSpanMovementMethod extends LinkMovementMethod {

    boolean suppressClick = false;

    /**
     * 设置是否取消点击, 如果是, ACTION_UP 事件不会回调 onClick(View view)
     *
     * @param suppress 是否取消点击
     */
    public void setSuppressClick(boolean suppress) {
        suppressClick = suppress;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();
        boolean handled = true;
        // Only press and release are hit-tested. Move and cancel go to Touch.onTouchEvent, which
        // handles scrolling of the text.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // The touch point is in view coordinates. Subtracting the padding and adding the
            // scroll offset gives layout coordinates, so hits stay correct when the text is padded
            // or scrolled.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            // Finds the line under y, then the character offset nearest x on that line. Spans
            // covering that offset are the ones hit.
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] link = buffer.getSpans(off, off,
                    ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP && !suppressClick) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // A new press on a link clears any earlier suppression. The span's range is
                    // then selected so it shows as highlighted while pressed.
                    suppressClick = false;
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                // Tells a CommentTextView that this touch landed on a link.
                if (widget instanceof CommentTextView) {
                    CommentTextView clickableTextView = (CommentTextView) widget;
                    clickableTextView.containLinkSpans = true;
                }
            } else {
                // A miss clears any highlight left from a press and lets LinkMovementMethod run.
                // It then returns false so the TextView can treat the touch as a normal click.
                Selection.removeSelection(buffer);
                super.onTouchEvent(widget, buffer, event);
                handled = false;
            }
        } else
            handled = Touch.onTouchEvent(widget, buffer, event);
        return handled;
    }
}
