/*
 * Reports the outcome of a reply posted for NewsActivity as a toast. The reply-success string is
 * shown when the request succeeds, and the reply-failed string when it fails. The returned wrapper
 * is never read, so no item or count is updated here.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import com.zallarix.ccplayer.servicemodules.photowall.models.PwFCWrapper;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;
import okhttp3.Call;

/**
 * 画贴回复回调
 * 
 */
class ReplyCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<PwFCWrapper>> {
	
	final NewsActivity activity;
	
	ReplyCallback(NewsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(LzyResponse<PwFCWrapper> lzyResponse, Call call, Response response){
		replySucceeded(lzyResponse, call, response);
	}
	
	public void replySucceeded(LzyResponse<PwFCWrapper> lzyResponse, Call call, Response response){
		// Unlike the like callbacks, a reply neither touches the activity's state nor refreshes
		// the list.
		ToastUtils.showToast(activity, AppInfoUtil.getString(R.string.reply_success));
	}
	
	@Override
	public void onFailure(LzyResponse<PwFCWrapper> lzyResponse, Call call, Response response) {
		replyFailed(lzyResponse, call, response);
	}
	
	public void replyFailed(LzyResponse<PwFCWrapper> lzyResponse, Call call, Response response) {
		ToastUtils.showToast(activity, AppInfoUtil.getString(R.string.reply_failed));
	}
}
