package com.zallarix.ccplayer.servicemodules.login.fragments;

import com.zallarix.widget.util.ToastUtils;

/**
 * Ends a code check that got no reply within 10 s.
 */
class FinishTimeoutTask implements Runnable {
    final ForgetClickListener listener;

    FinishTimeoutTask(ForgetClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // 0 means a reply has already arrived and handled the dialog.
        if (listener.fragment.authRequestTime <= 0) {
            return;
        }
        listener.fragment.authRequestTime = 0;
        listener.fragment.hideProcessingDialog();
        ToastUtils.showToast(listener.fragment.noNetWorkTips);
    }
}
