/*
 * On click, posts a SettingEvent with code 2 on the default EventBus, then finishes the update
 * activity; the event is posted before the finish call.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.setting.data.SettingEvent;

import de.greenrobot.event.EventBus;

class ConfirmEventClickListener implements View.OnClickListener {

	final SettingUpdateActivity activity;

	ConfirmEventClickListener(SettingUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EventBus.getDefault().post(new SettingEvent(2));
		activity.finish();
	}

}
