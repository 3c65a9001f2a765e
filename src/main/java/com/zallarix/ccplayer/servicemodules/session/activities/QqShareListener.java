/*
 * Reports the outcome of a QQ share started from FriendFromQQWXActivity as toasts for success,
 * cancel and failure. The error toast appends both the SDK's errorMessage and errorDetail, so the
 * reason is visible to the user.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.widget.util.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener {
    final FriendFromQQWXActivity activity;

    QqShareListener(FriendFromQQWXActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        ToastUtils.showToast(activity, "分享成功");
    }

    @Override
    public void onCancel() {
        ToastUtils.showToast(activity, "取消分享");
    }

    @Override
    public void onError(UiError e) {
        ToastUtils.showToast(activity, "分享失败" + e.errorMessage
                + " " + e.errorDetail);
    }
}
