/*
 * Click handler that asynchronously deletes the private chat session with the activity's user,
 * passing false as the third argument. It does not update the screen itself.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

class SessionDetailClickListener implements View.OnClickListener {

	final SessionDetailActivity activity;

	SessionDetailClickListener(SessionDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		WhisperDao.deleteSessionAsync(activity.userId, Whisper.P_CHAT, false);
	}
}
