/*
 * Callback holding a name given at construction. On success it passes that name and the loaded
 * group to the activity's refreshTitle; on error it does nothing.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.models.Group;

class GroupNameCallback implements CommonData.ResultCallback<Group> {

	final GroupWhisperActivity activity;

	final String name;

	GroupNameCallback(GroupWhisperActivity activity, String name) {
		this.activity = activity;
		this.name = name;
	}

	@Override
	public void onError(int errorCode, String memo) {
	}

	@Override
	public void onSuccess(Group group) {
		activity.refreshTitle(name, group);
	}
}
