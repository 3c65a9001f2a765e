/*
 * Handles a choice in the copy/report dialog that NewsItemClickListener opens on a long-pressed
 * comment. Row 0 copies the comment text and row 1 opens the report screen, both through the
 * owner's activity.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.discovery.models.IPushNews;
import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ColumnUtil;
import com.cyrovel.kxzd.R;

/**
 * 列表项点击监听器
 * 
 */
class CopyReportListener implements AdapterView.OnItemClickListener {

	final NewsItemClickListener owner;
	final IPushNews news;
	
	CopyReportListener(NewsItemClickListener owner, IPushNews news) {
		this.owner = owner;
		this.news = news;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order of the option array built in onItemLongClick, with copy first
		// and report second. Any other position does nothing.
		switch (position) {
		case 0:// 复制
			ColumnUtil.copyToClipboardWithMessage(owner.activity, news.getComment(), AppInfoUtil.getString(R.string.msg_copy_success));
			break;
		case 1:// 举报
			ReportActivity.start(owner.activity, 1, 
					news.getFromUid(), news.getFromUid());
			break;
		default:
			break;
		}
	}
}
