/*
 * Runs after a group icon upload. On success it writes the activity's current group icon and gid
 * into the shared cache and marks the activity as changed. Failures are ignored.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.util.sendsystem.UploadCallback;
import com.zallarix.util.sendsystem.UploadImageItem;

import java.util.List;

class BaseArmyUploadCallback implements UploadCallback<Group> {

	final BaseArmyDetailActivity activity;

	BaseArmyUploadCallback(BaseArmyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int errorCode, Group group, String memo) {

	}

	@Override
	public void onSuccess(Group group, List<UploadImageItem> data, String memo) {
		// The values come from the activity's group, not from the group passed to this callback.
		CommonData.getInstance().setGroupIcon(activity.group.icon, activity.group.gid);
		activity.isChanged = true;
	}
}
