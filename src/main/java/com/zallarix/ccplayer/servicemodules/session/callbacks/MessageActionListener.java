/*
 * Three action callbacks, each receiving uid, vid and a MessageStatusCallback; only onViewAction
 * also receives a View.
 */
package com.zallarix.ccplayer.servicemodules.session.callbacks;

import android.view.View;

public interface MessageActionListener {
	public void onAction(String uid, String vid, MessageStatusCallback msc);
	public void onViewAction(View view, String uid, String vid, MessageStatusCallback msc);
	public void onSecondaryAction(String uid, String vid, MessageStatusCallback msc);
}
