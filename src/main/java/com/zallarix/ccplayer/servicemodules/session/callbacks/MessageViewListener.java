/*
 * Two click callbacks keyed by uid and vid; onViewClick also receives a View.
 */
package com.zallarix.ccplayer.servicemodules.session.callbacks;

import android.view.View;

public interface MessageViewListener {
	public void onViewClick(View v, String uid, String vid);
	public void onItemClick(String uid, String vid);
}
