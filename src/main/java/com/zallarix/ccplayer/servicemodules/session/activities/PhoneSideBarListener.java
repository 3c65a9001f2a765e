/*
 * Jumps the contact list to the first contact whose alpha equals the touched side bar letter,
 * skipping contacts with status 1. The "↑" entry scrolls to the top.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.widget.SideBar;

class PhoneSideBarListener implements SideBar.LetterChangeListener {

	final PhoneFriendActivity activity;

	PhoneSideBarListener(PhoneFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		if (!s.equals("↑")) {
			int position = -1;
			for (int i = 0; i < activity.contacts.size(); i++) {
				if (activity.contacts.get(i).alpha.equals(s)
						&& activity.contacts.get(i).status != 1) {
					position = i;
					break;
				}
			}
			// When nothing matches, the list stays where it is.
			if (position != -1) {
				activity.getListView().setSelection(position);
			}
		} else {
			activity.getListView().setSelection(0);
		}
	}

}
