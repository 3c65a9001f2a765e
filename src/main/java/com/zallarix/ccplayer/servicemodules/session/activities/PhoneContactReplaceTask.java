/*
 * UI-thread step that swaps the activity's contact list for the server result. It shows the side
 * bar, clears old entries including any cached ones added earlier, adds the sorted contacts,
 * refreshes and reports success.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.session.models.PhoneContact;

import java.util.ArrayList;

class PhoneContactReplaceTask implements Runnable {

	final PhoneContactLoader loader;

	final ArrayList<PhoneContact> contacts;

	PhoneContactReplaceTask(PhoneContactLoader loader, ArrayList<PhoneContact> contacts) {
		this.loader = loader;
		this.contacts = contacts;
	}

	@Override
	public void run() {
		loader.activity.sideBar.setVisibility(View.VISIBLE);
		loader.activity.contacts.clear();
		loader.activity.contacts.addAll(contacts);
		loader.activity.refreshListData();
		loader.activity.succeed();
	}
}
