/*
 * When the send box is dismissed, saves its text as a draft for the current comment position and
 * collapses the spacer.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import com.zallarix.widget.SendView;

class SendViewListener implements SendView.DismissListener {
	final BaseGameHubRefreshListViewFragment fragment;

	SendViewListener(BaseGameHubRefreshListViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		fragment.saveDraft(fragment.commentPosition);
		fragment.setSpacerHeight(0);
	}
}
