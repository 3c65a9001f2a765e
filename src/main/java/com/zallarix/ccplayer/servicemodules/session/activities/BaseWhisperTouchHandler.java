/*
 * Hold-to-talk touch listener that calls the activity's applyPlayType on each touch event. It then
 * lets the base recorder listener handle the event and returns that result.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zallarix.util.callback.RecordCallback;
import com.zallarix.util.voice.record.HoldToTalkListener;

class BaseWhisperTouchHandler extends HoldToTalkListener {

	final BaseWhisperActivity whisperActivity;

	BaseWhisperTouchHandler(BaseWhisperActivity activity, FragmentActivity hostActivity, TextView holdImage, RecordCallback onRecordListener) {
		super(hostActivity, holdImage, onRecordListener);
		this.whisperActivity = activity;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// Runs for every event, including move and up, not only the first press.
		whisperActivity.applyPlayType();
		return super.onTouch(arg0, event);
	}
}
