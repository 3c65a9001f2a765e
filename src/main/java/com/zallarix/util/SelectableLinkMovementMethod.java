/*
 * Link handling for TextViews that fires a ClickableSpan only when the finger lifts within 500 ms
 * of pressing it, and highlights the span's text from the press onward. It follows
 * HighlightLinkMovementMethod's touch logic without the background changes. Touches off a link
 * clear the selection and go to LinkMovementMethod.
 */
package com.zallarix.util;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SelectableLinkMovementMethod extends LinkMovementMethod {
	/**
	 * Created on first use and then shared, so one lastClickTime serves every widget.
	 */
	private static SelectableLinkMovementMethod instance;
	private long lastClickTime;

	public static SelectableLinkMovementMethod getInstance() {
		if (instance == null) {
			instance = new SelectableLinkMovementMethod();
		}
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		widget.setHighlightColor(Color.rgb(195, 221, 247));
		widget.scrollTo(0, 0);

		int action = event.getAction();
		
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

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
					// A release 700 ms after the press skips onClick but still consumes the event,
					// and the selection set on the press stays.
					if (timeInterval < 500) {
						link[0].onClick(widget);
					}
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
					lastClickTime = System.currentTimeMillis();
				} 				
				return true;
			} else {
				Selection.removeSelection(buffer);
			}
		}
		
		// Actions other than press and release, such as moves, reach this call directly.
		return super.onTouchEvent(widget, buffer, event);
	}
}
