/*
 * Shows or hides the add-friend bar in a private chat once the friend record loads. Errors leave
 * the bar as it was.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;

class PersonalFriendVisibilityCallback implements CommonData.ResultCallback<GoodFriend> {

	final PersonalWhisperActivity activity;

	PersonalFriendVisibilityCallback(PersonalWhisperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int errorCode, String memo) {

	}

	@Override
	public void onSuccess(GoodFriend friend) {
		// The bar is hidden only when a friend exists and its gid is 500; a null friend or any
		// other gid shows it.
		activity.addFriendLayout.setVisibility(friend != null && friend.getGid() == 500 ? View.GONE : View.VISIBLE);
	}
}
