/*
 * Screen for setting or recovering an account password. getIntentData reads type, fromType and the
 * account name. type picks the title and the success layout that findView uses, and a nonzero
 * fromType makes bindData load the current account. The title bar's right button stays disabled
 * until both fields hold text; a click then validates the pair and submits it through ApiRequests
 * with one of two callbacks. After success, the same button just closes the screen.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginPlaceholder;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.SimpleResponse;

import de.greenrobot.event.EventBus;

public class SetPasswordActivity extends TitleBarActivity {

    private TextView successText;

    /**
     * Overwritten from the "fromType" extra, which gives -1, not 0, when the extra is missing.
     * Only 0 posts LoginPlaceholder on success and leaves account null.
     */
    private int fromType = 0;

    private View successLayout;

    private View normalLayout;

    private TextView tipText;

    private Button fixPasswordButton;

    EditText newPasswordEdit;

    EditText confirmPasswordEdit;

    ImageView deleteImage;

    ImageView deleteImageAgain;

    /**
     * Loaded only when fromType is not 0. Whether it is set decides which submit request is sent
     * and whether success updates the account's password state.
     */
    private Account account;

    /**
     * 0 titles the screen for setting a password and uses the set_id success layout. Any other
     * value titles it for recovery and hides unusefulText.
     */
    private int type;

    private TextView unusefulText;

    private String acctName;

    /**
     * Once true, the right button closes the screen instead of submitting again.
     */
    private boolean passwordSet = false;

    final void updateSubmitState() {
        // Needs both fields to be non-empty. Length and matching are checked later, on click.
        if (TextUtils.isEmpty(newPasswordEdit.getText()) || TextUtils.isEmpty(confirmPasswordEdit.getText())) {
            mTitleBar.setRightEnabled(false);
        } else {
            mTitleBar.setRightEnabled(true);
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * These extras are read back in getIntentData. Calling launch without them leaves type at 0
     * and fromType at -1.
     */
    public static void launchWithParams(Context context, int type, int fromType, String acct) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("fromType", fromType);
        intent.putExtra("acct", acct);
        context.startActivity(intent);
    }

    /**
     * Swaps the form for the success layout, hides the right button and makes fixPasswordButton
     * open account binding through handleOnClick.
     */
    public void onPasswordSetSuccess() {
        hideProcessingDialog();
        passwordSet = true;
        setRightBtnTextVisible(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        normalLayout.setVisibility(View.GONE);
        fixPasswordButton.setOnClickListener(this);
        if (fromType == 0) {
            EventBus.getDefault().post(new LoginPlaceholder());
        }

        if (account != null) {
            account.setHaspass(1);
            AppSettings.setHasPassword(true);
            // When the account already has a phone or mail, the bind button and its tip are
            // hidden.
            if(!TextUtils.isEmpty(account.getPhone()) || !TextUtils.isEmpty(account.getMail())) {
                fixPasswordButton.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
            }
            // The trimmed new password is passed, together with the account's getWjacct value, to
            // Account.changeAcctList.
            String passWord = newPasswordEdit.getText().toString().trim();
            Account.changeAcctList(null, account.getWjacct(), passWord, null);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        View.OnClickListener clearTextClickListener = new ClearTextClickListener(this);
        deleteImageAgain.setOnClickListener(clearTextClickListener);
        deleteImage.setOnClickListener(clearTextClickListener);
        
        newPasswordEdit.addTextChangedListener(new PasswordTextWatcher(this));
        confirmPasswordEdit.addTextChangedListener(new ConfirmPasswordTextWatcher(this));
    }

    public void onPasswordSetResponse(SimpleResponse simpleResponse) {
        hideProcessingDialog();
        // A null response is shown as the no-network message (noNetWorkTips) instead of a server
        // description.
        String tips = simpleResponse != null ? simpleResponse.getDesc() : noNetWorkTips;
        ToastUtils.showToast(this, tips);
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        if (v.getId() == R.id.fix_password_btn) {
            Intent intent = new Intent(SetPasswordActivity.this, SettingBindAcctActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }

    @Override
    protected void bindData() {
        if (type == 0) {
            setTitleBarTitle(AppInfoUtil.getString(R.string.set_youxin_password));
        } else {
            unusefulText.setVisibility(View.GONE);
            setTitleBarTitle(AppInfoUtil.getString(R.string.retrieve_password));
        }
        mTitleBar.setRightBtnTxt(AppInfoUtil.getString(R.string.complete));
        mTitleBar.setRightEnabled(false);

        successText.setText("成功设置游信密码");
        fixPasswordButton.setText("去绑定帐号");
        tipText.setText("为找回密码，建议你去绑定手机或邮箱");

        if (fromType != 0) {
            account = AppContext.getInstance().getAccount();
        }
        newPasswordEdit.requestFocus();
    }

    @Override
    protected void handleRightTextButtonClicked() {
        super.handleRightTextButtonClicked();
        if (passwordSet) {
            finish();
        } else {
            String newPwd = newPasswordEdit.getText().toString();
            String pwdAgain = confirmPasswordEdit.getText().toString();
            // If either field is under 6 characters (for example 5), the length toast is shown and
            // nothing is sent. The match check runs only after both fields pass.
            if (newPwd.length() < 6 || pwdAgain.length() < 6) {
                ToastUtils.showToast(this, "长度为6~16位字符");
            } else if (!pwdAgain.equals(newPwd)) {
                ToastUtils.showToast(this, "两次密码不一致，请重新输入");
            } else {
                // onPasswordSetSuccess and onPasswordSetResponse both hide this dialog, and so
                // does onDestroy.
                showProcessingDialog(true);
                // With a loaded account, the request carries no account name and mode 0. Otherwise
                // it sends acctName with mode 2 or 1, chosen by isMobileNumber(acctName).
                if (account != null) {
                    ApiRequests.submitPassword(this, newPasswordEdit.getText().toString().trim(), 
                    	null, 0, new SetPasswordSimpleCallback(this));
                } else {
                    ApiRequests.submitPassword(SetPasswordActivity.this, newPasswordEdit.getText().toString().trim(), 
                    	acctName, !com.nostra13.universalimageloader.b.StringUtil.isMobileNumber(acctName) ? 2 : 1, 
                    	new SetPasswordResponseCallback(this));
                }
            }
        }
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        newPasswordEdit = (EditText) findViewById(R.id.new_password_et);
        confirmPasswordEdit = (EditText) findViewById(R.id.new_password_again_et);
        successText = (TextView) findViewById(R.id.success_tv);
        tipText = (TextView) findViewById(R.id.tip_tv);
        fixPasswordButton = (Button) findViewById(R.id.fix_password_btn);

        // type must already have been read from the intent here. If findView ran before
        // getIntentData, type would still be 0 and the set_id layout would be chosen.
        if (type == 0) {
            successLayout = findViewById(R.id.set_id_success_ly);
        } else {
            successLayout = findViewById(R.id.find_success_ly);
        }
        normalLayout = findViewById(R.id.normal_ly);
        deleteImage = (ImageView) findViewById(R.id.delete_iv);
        deleteImageAgain = (ImageView) findViewById(R.id.delete2_iv);
        unusefulText = (TextView) findViewById(R.id.unuseful_tv);

        ImageView successImage = (ImageView) findViewById(R.id.success_image);
        // Tints the success icon with the current home theme color.
        successImage.setColorFilter(HomeTabManager.getInstance().getThemeColor());
    }

    @Override
    protected void onDestroy() {
        hideProcessingDialog();
        super.onDestroy();
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
	}
    
    @Override
    protected void getIntentData(Intent intent) {
    	super.getIntentData(intent);
    	type = getIntent().getIntExtra("type", 0);
        // Defaults to -1 when the extra is absent. So a plain launch() counts as a nonzero
        // fromType and loads the current account in bindData.
        fromType = getIntent().getIntExtra("fromType", -1);
        acctName = getIntent().getStringExtra("acct");
    }

}
