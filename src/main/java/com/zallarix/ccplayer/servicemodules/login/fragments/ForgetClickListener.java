/*
 * Handles the two buttons of the forgot-password screen by view id: send code starts a bind-code
 * request and finish checks the entered auth code. Each branch records the server time of the
 * request, schedules a 10 000 ms timeout task on the fragment's handler, shows a processing dialog
 * and then fires the request, whose callback reports back to the fragment.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.view.View;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

class ForgetClickListener implements View.OnClickListener {

    final LoginForgetBaseFragment fragment;

    ForgetClickListener(LoginForgetBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.send_code_btn:

                //获取验证码
                ToastUtils.cancelToast();
                // Stored before the timeout is posted and the request sent, so it is already set
                // when either the timeout task or the callback runs.
                fragment.codeRequestTime = TimeUtil.getServerSeconds();
                fragment.getHandler().postDelayed(new SendCodeTimeoutTask(this), 10 * 1000);

                fragment.showProcessingDialog(true);

                // The account text is trimmed, while the account type and the constant 3 are
                // passed through unchanged.
                ApiRequests.fetchBindCode(fragment,
                        fragment.accountEdit.getText().toString().trim(),
                        fragment.accountType,
                        3,
                        new BindCodeCallback(this));

                break;
            case R.id.finish_btn:

                //完成
                ToastUtils.cancelToast();

                fragment.authRequestTime = TimeUtil.getServerSeconds();
                fragment.getHandler().postDelayed(new FinishTimeoutTask(this), 10 * 1000);

                fragment.showProcessingDialog(true);
                // Account and code are trimmed. ForgetSendCodeCallback reports the result back to the
                // fragment.
                ApiRequests.checkAuthCode(fragment,
                        fragment.accountEdit.getText().toString().trim(),
                        fragment.authCodeEdit.getText().toString().trim(),
                        new ForgetSendCodeCallback(this));
                break;
        }
    }
}
