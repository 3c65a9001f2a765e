/*
 * Runnable that HighlightLinkMovementMethod posts 300 ms after a press on a link; it puts the
 * selector background back on text views that can span several lines.
 */
package com.zallarix.util;

import android.os.Build;
import android.widget.TextView;

import com.cyrovel.kxzd.R;

class BackgroundResetTask implements Runnable {
	final HighlightLinkMovementMethod owner;
	final TextView textView;
	
	BackgroundResetTask(HighlightLinkMovementMethod owner, TextView textView) {
		this.owner = owner;
		this.textView = textView;
	}
	
	@Override
	public void run() {
		// getMaxLines exists only from API 16, so older releases test the current line count
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if (textView.getMaxLines() > 1) {
				textView.setBackgroundResource(R.drawable.bg_selector_textview); 
			}
		}
		else {
			if (textView.getLineCount() > 1) {
				textView.setBackgroundResource(R.drawable.bg_selector_textview); 
			}
		}		
	}
}
