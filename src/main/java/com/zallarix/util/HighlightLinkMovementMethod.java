/*
 * Link handling for TextViews that fires a ClickableSpan only when the finger lifts within 500 ms
 * of pressing it, and shows press feedback in between. A press over a link selects the span's
 * text, sets a white background on multi-line views and posts BackgroundResetTask to restore the
 * selector background after 300 ms. Touches outside links clear the selection and fall through to
 * LinkMovementMethod.
 */
package com.zallarix.util;

import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cyrovel.kxzd.R;

public class HighlightLinkMovementMethod extends LinkMovementMethod {
	/**
	 * Created on the first getInstance call and then shared, so lastClickTime is shared by every
	 * widget using this method.
	 */
	private static HighlightLinkMovementMethod instance;
	private long lastClickTime;

	public static HighlightLinkMovementMethod getInstance() {
		if (instance == null) {
			instance = new HighlightLinkMovementMethod();
		}
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		widget.setHighlightColor(Color.rgb(217, 217, 217));
		// The scroll is reset first, so the getScrollX and getScrollY terms added below are zero.
		widget.scrollTo(0, 0);

		int action = event.getAction();
		
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Converts the touch point from view coordinates to layout coordinates before finding
			// the character offset under it.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					long timeInterval = System.currentTimeMillis() - lastClickTime;
					// A press at 1000 ms and a release at 1300 ms give 300, so the link fires; a
					// release at 1600 ms gives 600, and only the background is reset.
					if (timeInterval < 500) {
						link[0].onClick(widget);
					}
					else {
						widget.setBackgroundResource(R.drawable.bg_selector_textview); 
					}	
				} else if (action == MotionEvent.ACTION_DOWN) {
					// 多行
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						if (widget.getMaxLines() > 1) {
							widget.setBackgroundResource(R.drawable.bg_textview_white); 
						}
					}
					else {
						if (widget.getLineCount() > 1) {
							widget.setBackgroundResource(R.drawable.bg_textview_white); 
						}
					}
					Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
					//延迟300ms
					widget.postDelayed(new BackgroundResetTask(this, widget), 300);
					lastClickTime = System.currentTimeMillis();
					
				} 				
				// Returning here for both press and release on a link skips the superclass, so
				// LinkMovementMethod does not handle the click as well.
				return true;
			} else {
				// 多行
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					if (widget.getMaxLines() > 1) {
						widget.setBackgroundResource(R.drawable.bg_selector_textview); 
					}
				}
				else {
					if (widget.getLineCount() > 1) {
						widget.setBackgroundResource(R.drawable.bg_selector_textview); 
					}
				}
				
				Selection.removeSelection(buffer);
			}
		}
		
		return super.onTouchEvent(widget, buffer, event);
	}
}
