/*
 * Handles a choice in a per-item dialog. Option 0 sends a delete request for the activity's
 * deletingId, and ItemActionCallback handles the reply; other options are ignored.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.api.ApiRequests;

/**
 * 列表项点击
 * 
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final NewsActivity activity;
    final int position;
    
    ItemClickListener(NewsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
		switch (which) {
		case 0:
			// Returns without a request when the stored position is outside newsList, for example
			// after the list has shrunk.
			if(!(position >= 0 && position < activity.newsList.size())) {
				return;
			}
			
			ApiRequests.deleteNews(activity, activity.getTypeName(), activity.deletingId,  null, new ItemActionCallback(this));
			break;
		}
	}
}
