/*
 * Acts on a popup-menu choice for one news item. Option 2 deletes the item on the server through
 * MenuActionCallback, option 1 opens the report screen, and other options do nothing.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import android.view.View;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.servicemodules.discovery.models.IPushNews;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;
import com.zallarix.widget.popup.ActionPopupMenu;

/**
 * 弹出菜单点击
 * 
 */
class MenuItemClickListener implements ActionPopupMenu.ActionMenuListener {
	
	final NewsActivity activity;
    
	final IPushNews news;
	
    MenuItemClickListener(NewsActivity activity, IPushNews news) {
        this.activity = activity;
        this.news = news;
    }
	
	@Override
	public void onItemClick(ActionPopupMenu actionPopupMenu, View view, int position, int which) {

		// The action is chosen by the which argument, not by the row position.
		switch (which) {
		case 2:
			ApiRequests.deleteNews(activity, activity.getTypeName(), news.getId(), null, new MenuActionCallback(this));
			break;

		case 1:
			// A true result from redirectIfVisitor skips the report screen.
			if (!LoginControlActivity.redirectIfVisitor(activity.getContext())) {
				ReportActivity.start(activity, 1, 
						news.getFromUid(), news.getFromUid());
			}
			break;
		}
	}
}
