/*
 * Sends the reply typed in the fragment's send box for the item position captured when the
 * listener was created.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import android.view.View;

class SendClickListener implements View.OnClickListener {
	final BaseGameHubRefreshListViewFragment fragment;
	final int position;

	SendClickListener(BaseGameHubRefreshListViewFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		String content = fragment.sendView.getSendText();
		// Nothing happens if canSend rejects the text, so the box stays open with its text.
		if (fragment.canSend(content)) {
			fragment.isCommentReply = true;
			fragment.hideSendBox();
			fragment.sendComment(content, position);
		}
	}
}
