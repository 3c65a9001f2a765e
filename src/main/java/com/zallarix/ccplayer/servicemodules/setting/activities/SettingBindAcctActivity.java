/*
 * Lets the user bind a phone number to the current account, showing either the already-bound
 * number with a change button or a form with phone, auth code and, when the account has no
 * password yet, two password fields. Click and text events go to listener objects built with this
 * activity, while the public methods hide the processing dialog and move the screen between
 * states. They share the account object, the countdown seconds, the wrong-password counters and
 * the static lastSendTime. The last code-send time and phone are saved in AppSettings slot 1, so a
 * countdown can resume after password verification.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.BindCodeModel;
import com.zallarix.ccplayer.servicemodules.login.result.LoginInfo;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.KeyboardUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.dialog.InputDialog;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * 绑定帐号界面
 */
public class SettingBindAcctActivity extends TitleBarActivity {

    //最近一次发送请求的时间
    public static int lastSendTime = 0;

    Button getAuthCodeButton, bindButton;
    EditText phoneEdit, authCodeEdit, passwordEdit, passwordAgainEdit;
    private TextView bindTypeText;
    private TextView acctNumText;
    private View normalBindLayout, alreadyBoundLayout;
    private Button changeAcctButton;
    private View passwordLayout;
    private TextView lastLineText;
    /**
     * Set to 1 by showBindForm once the bind form is on screen; it starts at 0.
     */
    int step = 0;
    /**
     * onBindSuccess copies this into the account as its phone, so it must hold the submitted
     * number before that call.
     */
    String pendingPhone;
    /**
     * Volatile because the countdown runs through countdownTask on a separate Thread while other
     * methods here also write it.
     */
    volatile long countdownSeconds;
    InputDialog passwordDialog;
    /**
     * Taken once when the activity is constructed; setHaspass and setPhone below change this same
     * object.
     */
    Account account = AppContext.getInstance().getAccount();

    /**
     * Server-seconds time of the most recent wrong-password result (code 1103), or 0 when no
     * failure is being tracked.
     */
    int firstFailTime = 0;

    /**
     * Consecutive wrong-password results; reaching 3 shows the find-back dialog and resets both
     * counters.
     */
    int failCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_acct);
    }

    @Override
    protected void onDestroy() {
        // Dismiss the dialog before the activity goes so its window does not outlive the activity.
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        super.onDestroy();
    }

    private void styleButton(Button button) {
        // Corner radius of 4dp in pixels, with the theme, dark theme and gray colors passed to
        // DrawableUtil.
        int radius = ScreenUtil.dipToPx(4.0F);
        int theme = HomeTabManager.getInstance().getThemeColor();
        int deepColor = HomeTabManager.getInstance().getThemeDarkColor();
        int gray = ContextCompat.getColor(this, R.color.gray);
        DrawableUtil.setBackgroundColorsWithDisabled(button, radius, Integer.valueOf(theme), Integer.valueOf(deepColor), Integer.valueOf(gray));
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        getAuthCodeButton = (Button) findViewById(R.id.btn_get_authcode);
        bindButton = (Button) findViewById(R.id.btn_bind);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        authCodeEdit = (EditText) findViewById(R.id.et_authcode);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        passwordAgainEdit = (EditText) findViewById(R.id.et_password_again);

        bindTypeText = (TextView) findViewById(R.id.bind_type_tv);
        lastLineText = (TextView) findViewById(R.id.last_line_tv);
        normalBindLayout = findViewById(R.id.normal_bind_ly);
        alreadyBoundLayout = findViewById(R.id.already_ly);
        acctNumText = (TextView) findViewById(R.id.acct_num_tv);
        changeAcctButton = (Button) findViewById(R.id.change_acct_btn);

        passwordLayout = findViewById(R.id.input_password_ly);

        styleButton(getAuthCodeButton);
        styleButton(bindButton);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // A single listener instance serves all three buttons.
        BindAcctClickListener clickListener = new BindAcctClickListener(this);
        bindButton.setOnClickListener(clickListener);
        getAuthCodeButton.setOnClickListener(clickListener);
        changeAcctButton.setOnClickListener(clickListener);
        // The same watcher is on all four fields, so an edit to any one of them runs its check
        // again.
        phoneEdit.addTextChangedListener(phoneWatcher);
        authCodeEdit.addTextChangedListener(phoneWatcher);
        passwordEdit.addTextChangedListener(phoneWatcher);
        passwordAgainEdit.addTextChangedListener(phoneWatcher);
    }

    /**
     * Set up during construction, so it already exists when setListener registers it.
     */
    TextWatcher phoneWatcher = new BindAcctTextWatcher(this);

    @Override
    protected void getIntentData(Intent intent) {

    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SettingBindAcctActivity.class);
        // The launch type is carried under the extra key "type".
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void bindData() {
        KeyboardUtil.focusAndShowKeyboard(phoneEdit);
        // An account that already has a password does not need to set one while binding.
        if (account.getHaspass() == 1) { // 已绑定不显示密码框
            passwordLayout.setVisibility(View.GONE);
            lastLineText.setVisibility(View.GONE);
        }
        setTitleBarTitle(AppInfoUtil.getString(R.string.phone_binding));

        // A non-empty phone means the account is bound, so the bound layout replaces the form.
        if (!TextUtils.isEmpty(account.getPhone())) {
            normalBindLayout.setVisibility(View.GONE);
            alreadyBoundLayout.setVisibility(View.VISIBLE);
            acctNumText.setText(account.getPhone());
            lastLineText.setVisibility(View.GONE);
        }

        bindTypeText.setText(R.string.phone_number);
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Digits only, at most 11; checkPhone rejects fewer than 11, so a valid entry has exactly
        // 11 digits.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    /**
     * Returns true at once when the account already has a password. Otherwise "abc12" fails the
     * 6-character minimum and "abc123" against "abc124" fails the match; only the lower bound is
     * checked here. With showTips false it fails without a toast.
     */
    final boolean checkPassword(String pass1, String pass2, Boolean showTips) {
        boolean res = true;
        if (account.getHaspass() != 1) {// 未绑定显示密码框
            if (pass1.length() < 6) {
                res = false;
                if (showTips)
                    ToastUtils.showToast(getApplicationContext(), "长度为6~16位字符");
            } else if (!pass1.equals(pass2)) {
                res = false;
                if (showTips)
                    ToastUtils.showToast(getApplicationContext(), "两次密码不一致，请重新输入");
            }
        }
        return res;
    }

    /**
     * Empty input and input shorter than 11 characters both fail; showTips decides whether the
     * reason is shown in a toast.
     */
    boolean checkPhone(String phone, Boolean showTips) {
        boolean res = true;
        if (TextUtils.isEmpty(phone)) {
            res = false;
            if (showTips)
                ToastUtils.showToast(getApplicationContext(), "请输入手机号");
        } else if (phone.length() < 11) {
            res = false;
            if (showTips)
                ToastUtils.showToast(getApplicationContext(), "手机号不合法");
        }
        return res;
    }

    final void showBindForm() {
        KeyboardUtil.focusAndShowKeyboard(phoneEdit);

        // The slide animation plays only for an account with no password.
        if (account.getHaspass() == 0) { // 第一次绑定的时候显示绑定动画，已经绑定过手机后再次显示则不显示动画
            alreadyBoundLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
            normalBindLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
        }
        normalBindLayout.setVisibility(View.VISIBLE);
        alreadyBoundLayout.setVisibility(View.GONE);
        step = 1;
        // Both fields are cleared so the form starts empty each time it is shown.
        authCodeEdit.setText("");
        phoneEdit.setText("");
        if (account.getHaspass() == 1) {
            passwordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Decrements first, then shows the remaining seconds while above zero. At zero it restores the
     * retrieve text and enables the button only if the current phone passes checkPhone. It touches
     * views, so it must run on the main thread.
     */
    final void tickCountdown() {
        countdownSeconds--;
        if (countdownSeconds > 0) {
            getAuthCodeButton.setEnabled(false);
            getAuthCodeButton.setText(String.format(Locale.getDefault(), AppInfoUtil.getString(R.string.msg_after_second_get), String.valueOf(countdownSeconds)));
        } else {
            getAuthCodeButton.setText(AppInfoUtil.getString(R.string.retrieve_auth_code));
            if (checkPhone(phoneEdit.getText().toString().trim(), false)) {
                getAuthCodeButton.setEnabled(true);
            }
        }
    }

    Runnable countdownTask = new CountdownRunnable(this);

    public void onCodeSent() {
        hideProcessingDialog();
        // Starting at 61 makes the first tick show 60.
        countdownSeconds = 61;

        // Saving the send time and phone lets onPasswordVerified pick up an unfinished countdown
        // later.
        AppSettings.setTimeBind(1, TimeUtil.getServerSeconds());
        if (phoneEdit != null) {
            AppSettings.setAccountBind(1, phoneEdit.getText().toString());
        }
        // Each call starts a new Thread on the shared countdownTask.
        new Thread(countdownTask).start();
    }

    public void showPasswordDialog(final Context context) {
        // Asks for the old password, typed in masked password mode; PasswordConfirmClickListener
        // handles the confirm.
        passwordDialog = InputDialog.create(context, "验证密码",
                "为保障你的帐号安全，换绑手机前请先验证密码。",
                "原密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                null, new PasswordConfirmClickListener(this, context));
        passwordDialog.show();
    }

    public void showAuthCodeError(LzyResponse<BindCodeModel> simpleResponse) {
        hideProcessingDialog();
        // A null response means no network; a response with an empty description falls back to a
        // generic failure text.
        String msg = simpleResponse == null ? noNetWorkTips : simpleResponse.getDesc();
        if (TextUtils.isEmpty(msg))
            msg = "获取验证码失败";
        ToastUtils.showToast(getApplicationContext(), msg);
    }

    public void showSimpleError(SimpleResponse simpleResponse) {
        hideProcessingDialog();
        // Unlike showAuthCodeError, an empty description is shown as it is, with no fallback text.
        String msg = noNetWorkTips;
        if (simpleResponse != null) {
            msg = simpleResponse.getDesc();
        }
        ToastUtils.showToast(getApplicationContext(), msg);
    }

    public void onBindSuccess() {
        hideProcessingDialog();
        // Setting 1 makes the next tick reach 0, which restores the button text.
        countdownSeconds = 1;
        account.setHaspass(1);
        ToastUtils.showToast(getApplicationContext(), "绑定成功");

        account.setPhone(pendingPhone);

        AppSettings.setStringSetting("phone", account.getPhone());
        // The new phone is saved under the "phone" setting and posted on EventBus for other
        // screens.
        EventBus.getDefault().post(LoginInfo.create("phone", account));

        // Clearing the saved time makes a later onPasswordVerified compute 60 minus the full
        // server time, which is negative, so no countdown resumes.
        AppSettings.setTimeBind(1, 0);
        AppSettings.setAccountBind(1, "");

        normalBindLayout.setVisibility(View.GONE);
        alreadyBoundLayout.setVisibility(View.VISIBLE);
        acctNumText.setText(account.getPhone());
        lastLineText.setVisibility(View.GONE);
    }

    public void onBindFailed(SimpleResponse resp) {
        // 只处理最近10秒内发出的请求的结果
        if (TimeUtil.getServerSeconds() - lastSendTime > 10){
            return;
        }
        lastSendTime = 0;
        hideProcessingDialog();
        if (resp == null)
            ToastUtils.showToast(getApplicationContext(), AppInfoUtil.getString(R.string.net_error_tips));
        else
            if (resp.getCode() == 1103) {
                // Once firstFailTime is set and more than 600 seconds have passed, only the hint
                // is shown and the counters stay as they are. Otherwise firstFailTime moves to now
                // on every failure, so failures at t=0, 100 and 200 reach the third-strike dialog.
                if (firstFailTime != 0 && TimeUtil.getServerSeconds() - firstFailTime > 600) {
                    showCommonDialog(AppInfoUtil.getString(R.string.hint_input_pass_error2));
                } else {
                    firstFailTime = TimeUtil.getServerSeconds();
                    failCount++;
                    if (failCount == 3) {
                        showCommonDialog(AppInfoUtil.getString(R.string.hint_input_pass_error),
                                AppInfoUtil.getString(R.string.findback),
                                new ForgotPasswordClickListener(this));
                        firstFailTime = 0;
                        failCount = 0;
                    } else
                        showCommonDialog(AppInfoUtil.getString(R.string.hint_input_pass_error2));
                }
            } else {
                ToastUtils.showToast(getApplicationContext(), resp.getDesc());
            }
    }

    public void onPasswordVerified() {
        // 只处理最近10秒内发出的请求的结果
        if (TimeUtil.getServerSeconds() - lastSendTime > 10) {
            return ;
        }
        lastSendTime = 0;
        hideProcessingDialog();
        firstFailTime = 0;
        failCount = 0;
        // A correct password clears the wrong-password counters before the form is shown.
        ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_password_correct));

        showBindForm();
        // 获取上一次验证码获取的时间存储时间
        long lasttime = 60 - (TimeUtil.getServerSeconds() - AppSettings.getTimeBind(1));
        if (lasttime > 0) {
            String phone = AppSettings.getAccountBind(1);
            phoneEdit.setText(phone);
            phoneEdit.setSelection(phone.length());
            countdownSeconds = lasttime;
            new Thread(countdownTask).start();
        }
    }
}
