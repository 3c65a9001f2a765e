package com.zallarix.ccplayer.servicemodules.session.activities;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zallarix.util.callback.RecordCallback;
import com.zallarix.util.voice.record.HoldToTalkListener;

class BaseWhisperTouchHandler extends HoldToTalkListener {

	final BaseWhisperActivity activity2;

	BaseWhisperTouchHandler(BaseWhisperActivity activity, FragmentActivity activity1, TextView holdImage, RecordCallback onRecordListener) {
		super(activity1, holdImage, onRecordListener);
		this.activity2 = activity;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// applyPlayType runs on every touch before the hold-to-talk superclass sees the event.
		activity2.applyPlayType();
		return super.onTouch(arg0, event);
	}
}
