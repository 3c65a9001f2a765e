/*
 * Touch listener that switches the chat panel to its none mode on any touch. It returns false so
 * the touched view still handles the event.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.MotionEvent;
import android.view.View;

class BaseWhisperTouchListener implements View.OnTouchListener {

	final BaseWhisperActivity activity;

	BaseWhisperTouchListener(BaseWhisperActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.chatLayout.showNoneMode();
		return false;
	}
}
