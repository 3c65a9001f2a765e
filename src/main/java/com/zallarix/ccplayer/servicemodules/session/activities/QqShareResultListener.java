/*
 * Turns QQ share callbacks for FriendFromQQWXActivity into short toasts on that activity for
 * success, cancel and failure.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.widget.util.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareResultListener
                implements IUiListener
{
        final FriendFromQQWXActivity activity;

        QqShareResultListener(FriendFromQQWXActivity activity)
        {
                this.activity = activity;
        }

        @Override
        public void onComplete(Object response)
        {
                ToastUtils.showToast(activity, "分享成功");
        }

        @Override
        public void onCancel()
        {
                ToastUtils.showToast(activity, "分享取消");
        }

        @Override
        public void onError(UiError e)
        {
                // Only errorMessage is shown here, whereas QqShareListener also appends
                // errorDetail after a space.
                ToastUtils.showToast(activity, "分享失败 "
                                + e.errorMessage);
        }
}
