package com.zallarix.ccplayer.servicemodules.login.fragments;

import com.zallarix.widget.util.ToastUtils;

/**
 * Ends a send-code request that got no reply within 10 s.
 */
class SendCodeTimeoutTask implements Runnable {
    final ForgetClickListener listener;

    SendCodeTimeoutTask(ForgetClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // 0 means a reply has already arrived and handled the dialog.
        if (listener.fragment.codeRequestTime <= 0) {
            return;
        }
        listener.fragment.codeRequestTime = 0;
        listener.fragment.hideProcessingDialog();
        ToastUtils.showToast(listener.fragment.noNetWorkTips);
    }
}
