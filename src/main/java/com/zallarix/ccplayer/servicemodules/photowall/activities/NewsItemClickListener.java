/*
 * Routes taps on parts of a news row to actions on NewsActivity. The avatar or nickname opens the
 * sender's profile, the like view toggles the like, the more icon opens a popup menu, and any
 * other view starts a reply. A long press on an item that has a comment opens a copy/report
 * dialog. CopyReportListener handles that dialog and reaches the activity through this listener.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import android.text.TextUtils;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.activities.CommentActivity;
import com.zallarix.ccplayer.servicemodules.discovery.models.IPushNews;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.photowall.adapter.ArticleNewsAdapter;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.dialog.TipsDialog;
import com.cyrovel.kxzd.R;

/**
 * 消息项点击监听器
 * 
 * 
 */
class NewsItemClickListener implements ArticleNewsAdapter.NewsItemListener {
	
	final NewsActivity activity;
	
	NewsItemClickListener(NewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View arg0, IPushNews news) {
		switch (arg0.getId()) {
		case R.id.iv_head:
		case R.id.tv_nick:
			VisitUserActivity.startVisitUser(activity, news.getFromUid());
			break;

		case R.id.zan_view:
			activity.toggleFavor(news);
			break;

		case R.id.iv_more:
			activity.showPopupMenu(news, arg0, arg0.getWidth(), arg0.getHeight());
			break;

		default:// 如果有内容就是评论
			// Nothing happens for an item with no comment text, or when checkUserPan returns true.
			if (TextUtils.isEmpty(news.getComment()) || activity.checkUserPan()) {
				return;
			}
			
	    	// A sourceDelete value of 1 shows a tips dialog with a single confirm button instead
	    	// of opening the reply screen.
	    	if(news.getSourceDelete() == 1) {
	    		TipsDialog.showTipsDialog(activity.getContext(), 
	    				AppInfoUtil.getString(R.string.article_deleted), 
	    				null, 
	    				null, 
	    				null, 
	    				AppInfoUtil.getString(R.string.confirm), 
	    				
	    				new DismissDialogListener(this));
	    	} else {
	    		// Builds the reply prefix from the sender's name and passes it to the comment
	    		// screen with the sender, comment and object ids.
	    		String nick = "回复" + news.getFromName() + "：";
				CommentActivity.startToMe(activity, 20,
						 news.getFromUid(), news.getCommentId(), news.getObjId(), nick);
	    	}
			break;
		}

	}


	@Override
	public void onItemLongClick(IPushNews news) {
		
		// Items without comment text get no dialog on a long press.
		if (!TextUtils.isEmpty(news.getComment())){
			String[] orial = { AppInfoUtil.getString(R.string.copy), AppInfoUtil.getString(R.string.report) };
			
			activity.showMiddleDialog(orial, new CopyReportListener(this, news));
		}
	}
}
