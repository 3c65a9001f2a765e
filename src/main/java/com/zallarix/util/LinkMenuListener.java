/*
 * Handles a choice from the link menu that LinkSpan shows. Position 0 opens the span's url in
 * WebActivity, position 1 copies it to the clipboard, and any other position does nothing, so this
 * order has to follow the items in R.array.items_link.
 */
package com.zallarix.util;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.me.activities.WebActivity;

class LinkMenuListener implements AdapterView.OnItemClickListener {
	
	final LinkSpan span;
	final Context context;
	
	LinkMenuListener(LinkSpan span, Context context) {
		this.span = span;
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			WebActivity.start(context, span.url);
			break;
		case 1:
			ColumnUtil.copyToClipboard(context, span.url);
			break;
		default:
			break;
		}
	}
}
