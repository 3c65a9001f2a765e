/*
 * UI-thread step for a run with no contact rows. It drops the cached phone friends, empties the
 * list, hides the side bar and still reports success, so an empty book is not treated as a
 * failure.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.util.cache.AppCache;

class PhoneContactEmptyTask implements Runnable {

	final PhoneContactLoader loader;

	PhoneContactEmptyTask(PhoneContactLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		AppCache.removePhoneFriends();
		loader.activity.contacts.clear();
		loader.activity.getAdapter().notifyDataSetChanged();
		loader.activity.sideBar.setVisibility(View.GONE);
		loader.activity.succeed();
	}
}
