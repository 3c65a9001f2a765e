/*
 * Forwards a long press on a comment row to SecondCommentsView's long-click listener, if one is
 * set, with the row's Trends in the view's tag.
 */
package com.zallarix.ccplayer.servicemodules.trends.customviews;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.trends.models.Trends;

class CommentLongClickListener implements View.OnLongClickListener {
	final SecondCommentsView commentsView;

	final Trends trends;

	final int position;

	CommentLongClickListener(SecondCommentsView commentsView, Trends trends, int position) {
		this.commentsView = commentsView;
		this.trends = trends;
		this.position = position;
	}

	public boolean onLongClick(View v) {
		if (commentsView.onItemLongClickListener != null) {
			v.setTag(trends);
			// The id is fixed at 3.
			commentsView.onItemLongClickListener.onItemLongClick(null, v, position, 3l);
		}
		// The press is never reported as consumed.
		return false;
	}
}
