/*
 * UI-thread step posted by the contact loader. It shows the side bar, appends the cached contacts
 * to the activity's list, refreshes the list and reports success.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.session.models.PhoneContact;

import java.util.ArrayList;

class PhoneContactAddTask implements Runnable {

	final PhoneContactLoader loader;

	final ArrayList<PhoneContact> contacts;

	PhoneContactAddTask(PhoneContactLoader loader, ArrayList<PhoneContact> contacts) {
		this.loader = loader;
		this.contacts = contacts;
	}

	@Override
	public void run() {
		loader.activity.sideBar.setVisibility(View.VISIBLE);
		// This appends rather than replaces; the replace task clears the list before adding the
		// server result.
		loader.activity.contacts.addAll(contacts);
		loader.activity.refreshListData();
		loader.activity.succeed();
	}
}
