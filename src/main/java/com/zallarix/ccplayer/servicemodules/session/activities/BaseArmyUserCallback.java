/*
 * Rebuilds the member grid once user profiles arrive. The item list is cleared and the add entry
 * is put back. Each member then becomes a two-entry map of its user and its member record, and the
 * layout receives the new list.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.support.v4.util.ArrayMap;
import android.util.SparseArray;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;

class BaseArmyUserCallback implements CommonData.ResultCallback<SparseArray<User>> {

	final BaseArmyDetailActivity activity;

	BaseArmyUserCallback(BaseArmyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int errorCode, String memo) {

	}

	@Override
	public void onSuccess(SparseArray<User> userSparseArray) {
		activity.memberItems.clear();
		activity.addAddItem();
		// Walking backwards and inserting at index 0 keeps member order and places members ahead
		// of the add entry. For example, members [A,B] give [A,B,add].
		for (int i = activity.members.size() - 1; i >= 0; i--) {
			GroupMember gm = activity.members.get(i);
			// Members keyed "add" get no item here.
			if ("add".equals(gm.key)) {
				continue;
			}
			ArrayMap<String, Object> arrayMap = new ArrayMap<>(2);
			User user = userSparseArray.get(gm.uid);
			// A member with no matching user still gets an item, holding only "groupMember".
			if (user != null) {
				arrayMap.put("user", user);
			}
			arrayMap.put("groupMember", gm);
			activity.memberItems.add(0, arrayMap);
		}
		activity.memberLayout.setData(activity.memberItems);
	}
}
