/*
 * Forwards a click on a comment row to SecondCommentsView's item-click listener, if one is set,
 * with the row's Trends placed in the clicked view's tag.
 */
package com.zallarix.ccplayer.servicemodules.trends.customviews;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.util.AppLogger;

class CommentClickListener implements View.OnClickListener {
	final SecondCommentsView commentsView;

	final Trends trends;

	final int position;

	CommentClickListener(SecondCommentsView commentsView, Trends trends, int position) {
		this.commentsView = commentsView;
		this.trends = trends;
		this.position = position;
	}

	public void onClick(View v) {
		if (commentsView.onItemClickListener != null) {
			try {
				// The parent is null and the position doubles as the id, so the listener reads the
				// item from the tag.
				v.setTag(trends);
				commentsView.onItemClickListener.onItemClick(null, v, position, position);
			} catch (Throwable t) {
				if (AppLogger.isDebugEnabled()) {
					AppLogger.logError("HomeActivity", t);
				}
			}
		}
	}
}
