/*
 * Posts a SettingEvent with code 2 on the default EventBus and then finishes the update activity,
 * in that order, on any click.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.setting.data.SettingEvent;

import de.greenrobot.event.EventBus;

class UpdateEventClickListener implements View.OnClickListener {

	final SettingUpdateActivity activity;

	UpdateEventClickListener(SettingUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EventBus.getDefault().post(new SettingEvent(2));
		activity.finish();
	}

}
