/*
 * Runs 10 seconds after an SMS code request. If no reply has cleared requestTime by then, it
 * clears it, hides the progress dialog and shows the no-network tip.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import com.zallarix.widget.util.ToastUtils;

class SendCodeTimeoutRunnable implements Runnable {
    final RegisterPhoneFragment fragment;

    SendCodeTimeoutRunnable(RegisterPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.requestTime <= 0) {
            return;
        }
        fragment.requestTime = 0;
        fragment.hideProcessingDialog();
        ToastUtils.showToast(fragment.noNetWorkTips);
    }
}
