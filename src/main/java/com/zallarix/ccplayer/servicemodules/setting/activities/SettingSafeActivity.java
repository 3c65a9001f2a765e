/*
 * Account-security screen built on BaseSettingActivity's list. initItems builds the rows from a
 * string array, and their tags 0 to 3 lead to account editing, phone binding, password change and
 * forgot-password. Verification results are handled by handleResponse and onVerifySuccess. Both
 * act only within 10 seconds of SettingBindAcctActivity.lastSendTime, and verifyType picks between
 * the binding and the password branches. Wrong-password replies are counted per branch within a
 * 10-minute run, and the third one offers a recovery dialog. LoginInfo events over EventBus,
 * registered in bindData and unregistered in onDestroy, refresh the account and phone rows.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginForgotActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginInfo;
import com.zallarix.ccplayer.servicemodules.me.activities.SettingSelectAdapter;
import com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo.PersonalInfoAccountActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.dialog.InputDialog;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.SimpleResponse;

import de.greenrobot.event.EventBus;

/**
 * 账号安全
 */

public class SettingSafeActivity extends BaseSettingActivity {
    /**
     * Captured once when the activity is built; later changes reach row 0 through the LoginInfo
     * handler, which rereads account.
     */
    private String wjAcct = AppContext.getInstance().getAccount().getWjacct();
    private Account account = AppContext.getInstance().getAccount();
    /**
     * Which check a result belongs to: goPasswordVerify sets 3, and onVerifySuccess treats 1 and 2
     * as binding checks that reopen SettingBindAcctActivity with that same type.
     */
    private int verifyType = 0;

    /**
     * Server time in seconds of the last wrong reply and the number of wrong replies in the
     * current 10-minute run; binding and password keep separate counters.
     */
    private int bindErrorTime = 0;
    private int bindErrorCount = 0;

    private int passwordErrorTime = 0;
    private int passwordErrorCount = 0;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingSafeActivity.class));
    }

    private void goBindAccount() {
        // A run whose last error is more than 10 minutes old is cleared before a new attempt; for
        // example, a last error at 1000 and a current time of 1700 gives 700 > 600, so both
        // counters are reset.
        if (TimeUtil.getServerSeconds() - bindErrorTime > 10 * 60) {
            bindErrorTime = 0;
            bindErrorCount = 0;
        }

        SettingBindAcctActivity.start(SettingSafeActivity.this, 1);

    }

    private void goPasswordVerify() {
        if (TimeUtil.getServerSeconds() - passwordErrorTime > 10 * 60) {
            passwordErrorTime = 0;
            passwordErrorCount = 0;
        }
        // 有密码
        if (account.getHaspass() == 1) {
            // Marks the pending check as a password check, so handleResponse and onVerifySuccess
            // take the password branch.
            verifyType = 3;
            showPasswordVerifyDialog(SettingSafeActivity.this);
        } else {
            // 无密码
            SetPasswordActivity.launch(this);
        }

    }

    @Override
    protected void initItems() {
        super.initItems();
        String[] itemsStr = getResources()
                .getStringArray(R.array.settings_safe);
        int size = itemsStr.length;

        for (int i = 0; i < size; i++) {
            SettingSelectAdapter.SettingItem item = new SettingSelectAdapter.SettingItem();
            item.leftIconRes = -1;
            item.leftText = itemsStr[i];

            // Row 0 shows the account id without an arrow. Row 1 shows the bound phone, or a
            // not-bound label in the hint colour. Every later row shows only an arrow.
            if (i == 0) {
                item.rightIconRes = -1;
                item.rightText = wjAcct;
            } else {
                item.rightIconRes = R.drawable.arrow_right;

                if (i == 1) {
                    if (TextUtils.isEmpty(account.getPhone())) {
                        item.rightText = "未绑定";
                        item.rightTextColor = R.color.setting_hint_color;
                    } else {
                        item.rightText = account.getPhone();
                        item.rightTextColor = R.color.tabbar_textcolor_unselect;
                    }
                } else {
                    item.rightText = "";
                }
            }

            item.flags = 0;
            // The tag equals the row index and is the section number that onSectionChanged
            // receives when a row is tapped.
            item.tag = i;
            items.add(item);

        }

    }

    @Override
    protected void onSectionChanged(int section) {
        super.onSectionChanged(section);

        switch (section) {
        // 帐号
        case 0: {
            // When getChangewjacct returns 1, tapping the account row does nothing.
            if (account.getChangewjacct() != 1) {
                PersonalInfoAccountActivity.start(this);
            }
            break;
        }

        // 修改手机
        case 1: {
            goBindAccount();
            break;
        }

        // 修改密码
        case 2: {
            goPasswordVerify();
            break;
        }

        // 忘记密码
        case 3: {
            LoginForgotActivity.start(this);
            break;
        }

        default:
            break;
        }

    }

    public void handleResponse(SimpleResponse response) {
        // Results more than 10 seconds after SettingBindAcctActivity.lastSendTime are dropped; a
        // handled one clears lastSendTime and the progress dialog.
        if (TimeUtil.getServerSeconds() - SettingBindAcctActivity.lastSendTime > 10) {
            return;
        }

        SettingBindAcctActivity.lastSendTime = 0;
        hideProcessingDialog();

        if (response == null) {
            ToastUtils.showToast(getApplicationContext(), AppInfoUtil
                    .getString(R.string.net_error_tips));
            return;
        }

        switch (response.getCode()) {
        // 密码错误
        case 1103: {

            if (verifyType == 3) {
                // An error is counted when no run is active or the last error is within 10
                // minutes. For example, errors at 100, 300 and 500 count 1, 2 and 3; the third
                // shows the recovery dialog and resets the run. An error after an older run is not
                // counted and only shows the plain hint.
                if (passwordErrorTime == 0
                        || TimeUtil.getServerSeconds() - passwordErrorTime <= 10 * 60) {
                    passwordErrorTime = TimeUtil.getServerSeconds();
                    ++passwordErrorCount;

                    if (passwordErrorCount == 3) {
                        showCommonDialog(AppInfoUtil
                                .getString(R.string.hint_input_pass_error),
                                AppInfoUtil.getString(R.string.findback),
                                new SafeForgotClickListener(
                                        SettingSafeActivity.this));
                        passwordErrorTime = 0;
                        passwordErrorCount = 0;
                        return;
                    }
                }
            } else {
                // Same counting for binding checks, except the recovery dialog uses
                // SafeForgotAltClickListener.
                if (bindErrorTime == 0
                        || TimeUtil.getServerSeconds() - bindErrorTime <= 10 * 60) {
                    bindErrorTime = TimeUtil.getServerSeconds();
                    ++bindErrorCount;

                    if (bindErrorCount == 3) {
                        showCommonDialog(AppInfoUtil
                                .getString(R.string.hint_input_pass_error),
                                AppInfoUtil.getString(R.string.findback),
                                new SafeForgotAltClickListener(
                                        SettingSafeActivity.this));
                        bindErrorTime = 0;
                        bindErrorCount = 0;
                        return;
                    }
                }
            }

            // Below the third error, or outside the counting window, only the plain wrong-password
            // hint is shown.
            showCommonDialog(AppInfoUtil
                    .getString(R.string.hint_input_pass_error2));

            break;
        }

        default:
            // Any code other than 1103 shows the server's description quietly.
            ToastUtils.showToastQuiet(getApplicationContext(),
                    response.getDesc());
            break;
        }

    }

    @Override
    protected void initData() {
        super.initData();

        dividerPositions = new Integer[3];
        dividerPositions[0] = 1;
        dividerPositions[1] = 1;
        dividerPositions[2] = 2;

    }

    InputDialog passwordDialog;

    public void showPasswordVerifyDialog(Context context) {
        // Kept in a field so onDestroy can dismiss it if it is still showing.
        passwordDialog =
                InputDialog.create(context, "验证密码",
                        "为保障你的帐号安全，修改密码前请填写原密码。",
                        "原密码",
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null,
                        new SafePasswordConfirmClickListener(this,
                                context));
        passwordDialog.show();

    }

    @Override
    protected void bindData() {
        super.bindData();
        setTitleBarTitle(AppInfoUtil.getString(R.string.account_safety));
        registerEventBus();

    }

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void onVerifySuccess() {
        if (TimeUtil.getServerSeconds() - SettingBindAcctActivity.lastSendTime > 10) {
            return;
        }

        SettingBindAcctActivity.lastSendTime = 0;
        hideProcessingDialog();

        // A success clears only its own error run. Binding types reopen the bind screen with the
        // same type, and type 3 opens the set-password screen; other values only hide the dialog.
        switch (verifyType) {
        case 1:
        case 2: {
            bindErrorTime = 0;
            bindErrorCount = 0;

            ToastUtils.showToastQuiet(getApplicationContext(),
                    AppInfoUtil.getString(R.string.msg_password_correct));

            SettingBindAcctActivity.start(SettingSafeActivity.this,
                    verifyType);
            break;
        }

        case 3: {
            passwordErrorTime = 0;
            passwordErrorCount = 0;

            ToastUtils.showToastQuiet(getApplicationContext(),
                    AppInfoUtil.getString(R.string.msg_password_correct));

            SetPasswordActivity.launch(SettingSafeActivity.this);
            break;
        }

        default:
            break;
        }
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        // Dismisses a verify dialog that is still open, so it does not outlive the activity.
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
    }

    public void onEventMainThread(LoginInfo loginInfo) {
        // The token names the changed field, and the row text is read again from account; the
        // phone row also switches from the not-bound hint colour to the normal one.
        switch (loginInfo.getToken()) {
        case "wjacct": {
            items.get(0).rightText = account.getWjacct();

            refreshList();
            break;
        }

        case "phone": {
            SettingSelectAdapter.SettingItem item = items.get(1);
            item.rightText = account.getPhone();
            item.rightTextColor = R.color.tabbar_textcolor_unselect;

            refreshList();
            break;
        }

        default:
            break;
        }

    }

}
