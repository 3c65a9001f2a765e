/*
 * Lets the user choose a new account id once, checking the typed text when the title bar's right
 * button is pressed. Invalid input is answered with a toast. The current id schedules the screen
 * to close. A blocked pattern shows a notice, and any other value opens a confirmation dialog
 * handled by AccountBindClickListener. The outcome comes back through onModifySuccess or
 * onModifyFailure. Success swaps the editor for a success panel and posts a "wjacct" LoginInfo
 * event, which PersonalInfoActivity uses to show the new id and lock its account row.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginInfo;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.KeyboardUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

public class PersonalInfoAccountActivity extends TitleBarActivity {

    EditText accountInput;

    View clearButton;

    private View editArea;

    private TextView tipsText;

    private View successLayout;

    private TextView tipText;

    private Button fixPasswordButton;

    /**
     * Kept as a field rather than a local, so the last submitted text outlives
     * handleRightTextButtonClicked.
     */
    String newAccount;

    /**
     * Snapshot taken in bindData; the submitted text is compared against its getWjacct() value.
     */
    Account account;

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalInfoAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        accountInput = (EditText) findViewById(R.id.account);
        clearButton = findViewById(R.id.account_clear_image);
        tipsText = (TextView) findViewById(R.id.input_tips);
        editArea = findViewById(R.id.whole_edit_area);
        successLayout = findViewById(R.id.set_id_success_ly);
        tipText = (TextView) findViewById(R.id.tip_tv);
        fixPasswordButton = (Button) findViewById(R.id.fix_password_btn);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_account);
    }

    @Override
    protected void bindData() {
        super.bindData();
        setTitleBarTitle(com.zallarix.util.AppInfoUtil.getString(R.string.youxin_account_settings));
        mTitleBar.setRightBtnTxt(com.zallarix.util.AppInfoUtil.getString(R.string.complete));
        // Complete starts disabled; onModifySuccess and onModifyFailure both set it back to
        // enabled.
        mTitleBar.setRightEnabled(false);
        account = AppContext.getInstance().getAccount();
    }

    @Override
    protected void handleRightTextButtonClicked() {
        super.handleRightTextButtonClicked();
        // Checks run in order and only the first failing one reports. For example, "ab12" stops at
        // the length check and "1abcdef" stops at the first-letter check.
        newAccount = accountInput.getText().toString();
        if (newAccount.length() < 6) {
            ToastUtils.showToast(this, "长度为6~16个字符");
        } else if (!newAccount.substring(0, 1).matches("[a-zA-Z]")) {
            ToastUtils.showToast(this, "需以字母开头");
        } else if (newAccount.equals(account.getWjacct())) {
            ToastUtils.showToast(this, "与原帐号相同");
            // A new Handler on the UI thread runs AccountFinisher 1500 ms after the toast.
            new Handler().postDelayed(new AccountFinisher(this), 1500L);
        } else if (newAccount.matches("[yYxX][yYxX]\\d+")) {  // yx开头加数字的帐号不可使用
            showCommonDialog(com.zallarix.util.AppInfoUtil.getString(R.string.hint_youxin_code_used));
        } else {
            // The dialog text is the candidate id followed by the localized question.
            showCommonDialog(newAccount + com.zallarix.util.AppInfoUtil.getString(R.string.ask_use_youxin_code), new AccountBindClickListener(this));
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        accountInput.addTextChangedListener(new AccountTextWatcher(this));

        clearButton.setOnClickListener(new ClearInputClickListener(this));

        fixPasswordButton.setOnClickListener(new FixPasswordClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus and keyboard are given on every resume and taken away on every pause, so returning
        // to the screen reopens the keyboard.
        KeyboardUtil.focusAndShowKeyboard(accountInput);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtil.clearFocusAndHideKeyboard(accountInput);
    }

    /**
     * Ends editing: the right button is disabled and the input area is replaced by the success
     * layout. The tip text and fix-password button are hidden only when the account held in
     * AppContext reports getHaspass() == 1.
     */
    private void refreshPasswordTips() {
        mTitleBar.setRightEnabled(false);
        editArea.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        tipsText.setText(AppInfoUtil.getString(R.string.password_setting_tips));
        if (AppContext.getInstance().getAccount().getHaspass() == 1) {
            tipText.setVisibility(View.GONE);
            fixPasswordButton.setVisibility(View.GONE);
        }
    }

    /**
     * The right button is enabled and then disabled again by refreshPasswordTips, so it ends up
     * disabled after success. The posted event carries the account snapshot taken in bindData.
     */
    final void onModifySuccess() {
        hideProcessingDialog();
        mTitleBar.setRightEnabled(true);
        ToastUtils.showToast("帐号修改成功");
        EventBus.getDefault().post(LoginInfo.create("wjacct", account));
        refreshPasswordTips();
    }

    /**
     * Re-enables Complete so the user can submit again after a failed change.
     */
    final void onModifyFailure() {
        hideProcessingDialog();
        mTitleBar.setRightEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
