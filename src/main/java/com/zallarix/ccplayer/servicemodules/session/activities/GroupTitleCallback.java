/*
 * Sets the group chat's title bar from a loaded group. A load error, a null group or a group of
 * another type sends the session name to handleBanned instead.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.text.TextUtils;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.models.Group;

class GroupTitleCallback implements CommonData.ResultCallback<Group> {

	final GroupWhisperActivity activity;

	GroupTitleCallback(GroupWhisperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int errorCode, String memo) {
		activity.handleBanned(activity.sessionName);
	}

	@Override
	public void onSuccess(Group group) {
		// Only types 2 and 0 count as usable; any other value, such as 1, takes the banned path.
		if (group != null && (group.type == 2 || group.type == 0)) {
			// A non-empty session name takes priority over the group's own name.
			if (TextUtils.isEmpty(activity.sessionName)) {
				activity.setTitleBarTitle(group.name);
			} else {
				activity.setTitleBarTitle(activity.sessionName);
			}
		} else {
			activity.handleBanned(activity.sessionName);
		}
	}
}
