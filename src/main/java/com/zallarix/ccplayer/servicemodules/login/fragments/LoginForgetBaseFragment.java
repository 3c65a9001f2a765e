/*
 * Runs a screen where the user enters a phone number or email, asks for a verification code and
 * submits it to go on to setting a password. bindData sets up the account field, fills and locks
 * it from the logged-in account when type is nonzero, and resumes any 60-second resend wait from
 * the stored last send time. startCountdown runs a CountdownTask that posts a message each second;
 * handleMessage then calls tickCountdown to count down and update the send button. The code and
 * auth callbacks compare server time with codeRequestTime or authRequestTime and drop results that
 * arrive more than 10 seconds late. findView must run before bindData and setListener, which use
 * the views it finds.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.AuthCodeModel;
import com.zallarix.ccplayer.servicemodules.login.models.BindCodeModel;
import com.zallarix.ccplayer.servicemodules.setting.activities.SetPasswordActivity;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.KeyboardUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;

import java.util.Locale;
import java.util.regex.Pattern;

public class LoginForgetBaseFragment extends BaseFragment implements BaseActivity.HandlerProvider {
    private static final int UPDATE_COUNTDOWN = 17;
    // email address pattern
    private static final String checkPrefix = "\\w+([-+.]\\w+)*@";
    private static final String checkSuffix = "\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
    protected TextView labelText;
    protected EditText accountEdit;
    protected EditText authCodeEdit;
    protected TextView finishButton;
    protected Button sendCodeButton;
    protected Account account;
    /**
     * Starts at 61 because tickCountdown decrements before showing the value, so the first label
     * shows 60.
     */
    protected int countdown = 61;
    /**
     * Value 1 selects phone mode in bindData and isAccountValid; any other value uses mail.
     */
    protected int accountType = 1;
    /**
     * Nonzero means an existing logged-in account supplies the account text (see bindData).
     */
    protected int type = 0;
    /**
     * Server-seconds time of the pending request; 0 means no request is pending, because any later
     * callback then sees more than 10 seconds elapsed and returns early.
     */
    protected int codeRequestTime = 0;
    protected int authRequestTime = 0;
    /**
     * Set to 1 when the account field was filled from the logged-in account; focusEmptyInput reads
     * it.
     */
    int hasAccount = 0;
    View.OnClickListener clickListener = new ForgetClickListener(this);

    TextWatcher accountWatcher = new ForgetInputWatcher(this);
    TextWatcher authCodeWatcher = new ForgetCodeWatcher(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_forget, container, false);
    }

    @Override
    public void findView(View view) {
        labelText = view.findViewById(R.id.lable_tv);
        accountEdit = view.findViewById(R.id.account_et);
        authCodeEdit = view.findViewById(R.id.authcode_et);
        sendCodeButton = view.findViewById(R.id.send_code_btn);
        finishButton = view.findViewById(R.id.finish_btn);
        applyStyle(sendCodeButton);
        applyStyle(finishButton);
    }

    private void applyStyle(TextView sendCodeButton) {
        // Gives the button a 4dp corner with the theme and dark theme colors, plus gray as the
        // last color passed to DrawableUtil.
        int cornor = ScreenUtil.dipToPx(4.0F);
        int color = HomeTabManager.getInstance().getThemeColor();
        int darkcolor = HomeTabManager.getInstance().getThemeDarkColor();
        int gray = ContextCompat.getColor(getContext(), R.color.gray);
        DrawableUtil.setBackgroundColorsWithDisabled(sendCodeButton, cornor, color, darkcolor, gray);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_COUNTDOWN:
            // Message codes 0 and UPDATE_COUNTDOWN both count as a tick.
            case 0:
                tickCountdown();
                break;
        }
    }

    private void tickCountdown() {
        // Runs on the handler thread while CountdownTask reads countdown from its own thread; at 0
        // the task's loop stops and the button is enabled again.
        countdown--;
        if (countdown > 0) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(String.format(Locale.getDefault(), getStringIfAdded(R.string.msg_after_second_get), countdown));
        } else {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(getStringIfAdded(R.string.retrieve_auth_code));
        }
    }

    @Override
    protected void pauseTrace() {
    }

    @Override
    protected void startTrace() {
    }

    @Override
    protected void bindData() {
        if (accountType == 1) {
            labelText.setText(R.string.phone_number);
            accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            // Phone numbers are capped at 11 characters, the same length isAccountValid requires.
            accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }

        if (type != 0) {
            hasAccount = 1;
            account = AppContext.getInstance().getAccount();
            // Fills the field with the account's phone in phone mode, otherwise with its mail, and
            // disables editing so the code goes to that account.
            accountEdit.setText(accountType == 1 ? account.getPhone() : account.getMail());
            accountEdit.setEnabled(false);
            if (!TextUtils.isEmpty(account.getPhone())
                    && accountType == 1
                    ) {
                KeyboardUtil.focusAndShowKeyboard(authCodeEdit);
            }
            sendCodeButton.setEnabled(true);
        } else {
            hasAccount = 0;
            sendCodeButton.setEnabled(false);
            if (accountType == 1) {
                KeyboardUtil.focusAndShowKeyboard(accountEdit);
            }
        }

        // Time left in the wait since the last send; for example, a code sent 15 seconds ago gives
        // 60 - 15 = 45, and the first tick shows 44. A stored time of 0, as set after a successful
        // check, gives a large negative value, so no countdown starts.
        countdown = 60 - (TimeUtil.getServerSeconds() - AppSettings.getLastSendTime(accountType, type));
        if (countdown > 0) {
            if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                // Restores the account the pending code was sent to, so the cooldown matches what
                // the field shows.
                accountEdit.setText(AppSettings.getLastSendAccount(accountType, type));
            }
            sendCodeButton.setEnabled(false);
            startCountdown();
        }
    }

    @Override
    protected void setListener() {
        finishButton.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        authCodeEdit.addTextChangedListener(authCodeWatcher);
        accountEdit.addTextChangedListener(accountWatcher);
        accountEdit.setOnTouchListener(new LoginForgetTouchListener(this));
        authCodeEdit.setOnTouchListener(new AuthCodeTouchListener(this));
    }

    public void startCountdown() {
        // Task id 0; the task posts ticks until countdown reaches 0 or the activity goes away.
        AppContext.getInstance().executeTask(new CountdownTask(0, this));
    }

    public void focusEmptyInput() {
        // With the account already filled, focus goes to the code field instead of the account
        // field.
        if (type != 1 && hasAccount != 1) {
            KeyboardUtil.requestFocusable(accountEdit);
        } else {
            KeyboardUtil.requestFocusable(authCodeEdit);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    protected Boolean isAccountValid() {
        boolean isMobile = accountType == 1;
        return isMobile ? accountEdit.getText().toString().trim().length() == 11
                : Pattern.compile(checkPrefix + checkSuffix).matcher(accountEdit.getText().toString().trim()).matches();
    }

    public void onAuthCodeResult(AuthCodeModel result) {
        // Skips replies more than 10 seconds after authRequestTime, and any reply once it has been
        // reset to 0.
        if (TimeUtil.getServerSeconds() - authRequestTime > 10) {
            return;
        }

        authRequestTime = 0;
        hideProcessingDialog();
        if (result.getCheck() == 1) {
            // A correct code clears the stored send time and account, so bindData on a later visit
            // starts with no cooldown.
            AppSettings.setLastSendTime(accountType, type, 0);
            AppSettings.setLastSendAccount(accountType, type, "");
            if (getActivity() != null) {
                // Passes the trimmed account with both modes to the password screen, then closes
                // this activity.
                SetPasswordActivity.launchWithParams(getActivity(), accountType, type, accountEdit.getText().toString().trim());
                getActivity().finish();
            }
            return;
        } else {
            ToastUtils.showToast("验证码有误");
        }
    }

    public void onAuthCodeFailed(LzyResponse<AuthCodeModel> response) {
        if (TimeUtil.getServerSeconds() - authRequestTime > 10) {
            return;
        }
        authRequestTime = 0;
        hideProcessingDialog();
        // A null response means no reply came back, so the no-network tip is shown.
        String errMessage = response != null ? response.getDesc() : noNetWorkTips;
        ToastUtils.showToast(errMessage);
    }

    public void onBindCodeFailed(LzyResponse<BindCodeModel> response) {
        if (TimeUtil.getServerSeconds() - codeRequestTime > 10) {
            return;
        }
        codeRequestTime = 0;
        hideProcessingDialog();

        String errStr = noNetWorkTips;
        if (response != null) {
            errStr = response.getDesc();
        }

        // Replaces the server's account-not-found text with the phone-not-bound message.
        if (TextUtils.equals(AppInfoUtil.getString(R.string.msg_account_not_exist), errStr)) {
            errStr = AppInfoUtil.getString(R.string.msg_phone_not_bind);
        }
        ToastUtils.showToast(errStr);
    }

    public void onSendCodeSuccess() {
        if (TimeUtil.getServerSeconds() - codeRequestTime > 10) {
            return;
        }

        codeRequestTime = 0;
        hideProcessingDialog();
        // 61 so the first tick shows 60, matching the 60 used in bindData.
        countdown = 61;
        // Stores the send time and account so bindData can resume the countdown if the screen is
        // opened again.
        AppSettings.setLastSendTime(accountType, type, TimeUtil.getServerSeconds());
        if (accountEdit != null) {
            AppSettings.setLastSendAccount(accountType, type, accountEdit.getText().toString());
        }
        ToastUtils.showToast("发送成功");
        startCountdown();
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    // Posts a countdown tick to the fragment's handler every second while the screen is alive.
    private static class CountdownTask extends BaseActivity.TaskRunnable {

        CountdownTask(int taskId, LoginForgetBaseFragment fragment) {
            super(taskId, fragment);
        }

        /**
         * True while the fragment is still referenced and its activity exists and is not
         * finishing.
         */
        private boolean isActive() {
            return getRef() != null && ((LoginForgetBaseFragment) getRef()).getActivity() != null
                    && !((LoginForgetBaseFragment) getRef()).getActivity().isFinishing() ;
        }

        protected Void runCountdown() {
            LoginForgetBaseFragment fragment;
            // Rechecks the fragment and countdown on each pass; each message makes the handler
            // subtract one, so a send that starts at 61 posts about 61 ticks over 61 seconds.
            while ((fragment = (LoginForgetBaseFragment) getRef()) != null && fragment.countdown > 0 && isActive()) {
                SystemClock.sleep(1000);
                Message msg = Message.obtain();
                msg.what = LoginForgetBaseFragment.UPDATE_COUNTDOWN;
                // Sends the tick to the fragment's handler so the button is updated by
                // handleMessage rather than from this background thread.
                fragment.getHandler().sendMessage(msg);
            }

            return null;
        }

        @Override
        protected Object executeTask() {
            return runCountdown();
        }
    }
}
