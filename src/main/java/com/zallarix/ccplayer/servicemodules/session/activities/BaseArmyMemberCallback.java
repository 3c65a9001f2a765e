/*
 * Handles the loaded group member map for the detail activity. It looks up the signed-in account's
 * own entry and copies its nickname and its manager and master flags onto the activity. It then
 * refreshes the exit label and trims the member list. Errors are ignored, so the earlier flags
 * stay in place.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.util.AppLogger;

class BaseArmyMemberCallback implements CommonData.ResultCallback<SparseArray<GroupMember>> {

	final BaseArmyDetailActivity activity;

	BaseArmyMemberCallback(BaseArmyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int errorCode, String memo) {

	}

	@Override
	public void onSuccess(SparseArray<GroupMember> map) {
		GroupMember gm = map.get(AppContext.getInstance().getAccount().getUid());
		// If the current user is not in the map, the flags keep their earlier values, but the
		// label refresh and trim still run.
		if (gm != null) {
			// A null or empty nick is shown as an empty string.
			activity.setNickText(TextUtils.isEmpty(gm.nick) ? "" : gm.nick);
			activity.isGroupMgr = gm.member_type == GroupMember.MEMBER_TYPE.MEMBER_MGR.getMembertype();
			activity.isMaster = gm.member_type == GroupMember.MEMBER_TYPE.MEMBER_MASTER.getMembertype();
		}
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logInfo("HomeActivity", BaseArmyDetailActivity.TAG + " updateMemberViews isGroupMaster=" + activity.isMaster + "    isGroupMgr=" + activity.isGroupMgr);
		}
		activity.refreshExitLabel();
		activity.trimMembers();
	}
}
