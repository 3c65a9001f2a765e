/*
 * Drives phone-number registration: the user enters a phone, requests an SMS code, then types the
 * code and a password and submits them for checking. The replies to requestAuthCode and
 * submitRegister come back through SendCodeCallback and CheckPhoneCallback. requestTime and
 * SendCodeTimeoutRunnable together make sure only the first of the reply or a 10-second timeout is
 * acted on. After a code is sent, CountdownTask posts a message each second and updateCountdown
 * keeps the resend button disabled with a live count. The last send time and phone are stored in
 * AppSettings, so reopening the screen within 60 seconds resumes the countdown; a verified check
 * clears them and notifies the OnVerifiedListener.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.login.models.CheckPhoneModel;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppLogger;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.SimpleResponse;

import java.util.Locale;

public class RegisterPhoneFragment extends BaseFragment implements View.OnFocusChangeListener, BaseActivity.HandlerProvider {

    private static final String TAG = RegisterPhoneFragment.class.getSimpleName();
    private RelativeLayout layoutRegister;
    Button sendCodeButton;
    EditText phoneEdit;
    private EditText authCodeEdit;
    private EditText passwordEdit;
    Button registerButton;
    private ImageView eyeIcon;
    private View phoneBottomLine;
    private View authCodeBottomLine;
    private View passwordBottomLine;
    private View phoneLayout;
    private View authCodeLayout;
    private View passwordLayout;
    /**
     * Toggled by the eye icon; true shows the password as plain text.
     */
    private boolean passwordVisible;


    /**
     * Receives the checked phone, code and password once the server accepts the code.
     */
    private OnVerifiedListener callback;
    private TextWatcher phoneTextWatcher = new PhoneTextWatcher(this);
    private TextWatcher phoneFormatWatcher = new PhoneFormatWatcher(this);

    private TextWatcher inputLengthWatcher = new InputLengthWatcher(this);
    InputMethodManager inputMethodManager;
    /**
     * 验证码发送时间戳
     */
    int requestTime;
    /**
     * Seconds left before another code may be requested. updateCountdown decrements it once per
     * handler message, and CountdownTask stops looping when it reaches 0.
     */
    int countdownSeconds;

    @Override
    protected void bindData() {
        super.bindData();
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Resumes an unfinished countdown. With the last send at server second 1000 and now 1020,
        // 60 - 20 = 40 seconds remain, so the stored phone is restored and the button disabled.
        // After handleRegisterResult stores 0 as the send time, the result is deeply negative and
        // nothing resumes.
        countdownSeconds = 60 - (TimeUtil.getServerSeconds() - AppSettings.getRegisterLastSendTime());
        if (countdownSeconds > 0) {
            phoneEdit.setText(AppSettings.getRegisterLastSendPhone());
            sendCodeButton.setEnabled(false);
            startCountdown();
        }
        // Focus and keyboard are requested from a runnable posted 50 ms later rather than inline.
        phoneEdit.postDelayed(new FocusPhoneRunnable(this), 50);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        layoutRegister = (RelativeLayout) view.findViewById(R.id.layout_register);
        sendCodeButton = (Button) view.findViewById(R.id.send_auth_code_btn);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        authCodeEdit = (EditText) view.findViewById(R.id.et_auth_code);
        passwordEdit = (EditText) view.findViewById(R.id.et_password);
        registerButton = (Button) view.findViewById(R.id.register_button);
        eyeIcon = (ImageView) view.findViewById(R.id.icon_eye);
        phoneBottomLine = view.findViewById(R.id.phone_bottom_line);
        authCodeBottomLine = view.findViewById(R.id.auth_code_bottom_line);
        passwordBottomLine = view.findViewById(R.id.pwd_bottom_line);
        phoneLayout = view.findViewById(R.id.layout_phone);
        authCodeLayout = view.findViewById(R.id.layout_auth_code);
        passwordLayout = view.findViewById(R.id.layout_password);
    }

    @Override
    public void handleMessage(Message msg) {
        // CountdownTask sends what = 16 once per tick; what = 0 is accepted as well.
        if (msg.what == 16 || msg.what == 0) {
            updateCountdown();
        }
    }

    @Override
    protected void handleOnClick(View v) {
        switch (v.getId()) {
            case R.id.send_auth_code_btn:
                requestAuthCode();
                break;
            case R.id.register_button:
                submitRegister();
                break;
            case R.id.icon_eye:
                togglePasswordVisibility();
                break;
            case R.id.layout_phone:
                phoneEdit.requestFocus();
                inputMethodManager.showSoftInput(phoneEdit, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.layout_auth_code:
                authCodeEdit.requestFocus();
                inputMethodManager.showSoftInput(authCodeEdit, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.layout_password:
                passwordEdit.requestFocus();
                inputMethodManager.showSoftInput(passwordEdit, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.layout_register:
                // Tapping the background closes the keyboard.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
        }
        // The base handler runs after this fragment's own cases.
        super.handleOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_phone, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The underline beneath each field shows as selected only while that field has focus.
        switch (v.getId()) {
            case R.id.et_auth_code:
                authCodeBottomLine.setSelected(hasFocus);
                break;
            case R.id.et_password:
                passwordBottomLine.setSelected(hasFocus);
                break;
            case R.id.et_phone:
                phoneBottomLine.setSelected(hasFocus);
                break;
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // 限制文本长度
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        // The phone cap of 13 leaves room for 11 digits plus two '-' characters, which
        // getPhoneNumber strips. The caps of 6 and 16 here match the lengths isAuthCodeValid and
        // isPasswordValid accept.
        authCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        // inputLengthWatcher is the same instance on all three fields; the phone field carries two
        // more watchers.
        phoneEdit.addTextChangedListener(phoneTextWatcher);
        phoneEdit.addTextChangedListener(inputLengthWatcher);
        phoneEdit.addTextChangedListener(phoneFormatWatcher);

        authCodeEdit.addTextChangedListener(inputLengthWatcher);
        passwordEdit.addTextChangedListener(inputLengthWatcher);

        layoutRegister.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);

        phoneLayout.setOnClickListener(this);
        authCodeLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);

        phoneEdit.setOnFocusChangeListener(this);
        authCodeEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
    }

    /**
     * 展示密码明文还是暗文
     */
    private void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        eyeIcon.setSelected(passwordVisible);
        if (passwordVisible) {
            // 注意要设置为InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD，而不能是InputType.TYPE_TEXT_VARIATION_PASSWORD
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    /**
     * 处理检测手机号结果
     *
     * @param checkPhoneModel 检测手机号响应
     */
    void handleCheckPhoneResult(CheckPhoneModel checkPhoneModel) {
        // A null model is treated as a network failure and shows noNetWorkTips; showToast also
        // hides the progress dialog.
        String message = noNetWorkTips;
        if (checkPhoneModel != null) {
            message = checkPhoneModel.getDesc();
        }
        showToast(message);
    }

    /**
     * 处理发送验证码结果
     *
     * @param response 验证码请求结果
     */
    void handleSendCodeResult(SimpleResponse response) {
        // Only a reply within 10 seconds of requestTime counts. If SendCodeTimeoutRunnable already
        // fired, requestTime is 0, so the interval equals the whole server time and the reply is
        // dropped. For example, a request at 500 with a reply at 504 gives an interval of 4, and
        // the reply is handled.
        int currentTime = TimeUtil.getServerSeconds();
        int intervals = currentTime - requestTime;
        if (intervals > 10) {
            return;
        }
        // Clearing requestTime makes the pending timeout runnable return without showing its
        // message.
        requestTime = 0;
        hideProcessingDialog();
        String message = noNetWorkTips;
        if (response != null) {
            message = response.getDesc();
        }
        ToastUtils.showToastQuiet(getActivity(), message);
    }

    /**
     * 显示消息
     *
     * @param message 消息内容
     */
    private void showToast(String message) {
        hideProcessingDialog();
        ToastUtils.showToastQuiet(getActivity(), message);
    }

    /**
     * 处理注册结果
     *
     * @param msg      信息
     * @param phone    手机号
     * @param authCode 验证码
     * @param password 密码
     */
    final void handleRegisterResult(String msg, String phone
            , String authCode, String password) {
        // A null message means the code was rejected; showToast also hides the dialog.
        if (msg == null) {
            showToast("验证码错误");
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo(TAG, "验证码错误");
            }
            return;
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(TAG, "验证码正确");
        }
        hideProcessingDialog();
        // Clearing the saved phone and send time stops bindData from resuming a countdown on the
        // next visit.
        AppSettings.setRegisterLastSendPhone("");
        AppSettings.setRegisterLastSendTime(0);
        if (callback != null) {
            callback.onVerified(phone, authCode, password);
        }
    }

    /**
     * 请求验证码
     */
    private void requestAuthCode() {
        if (!isPhoneValid()) {
            ToastUtils.showToastQuiet(getActivity(), "请输入11位的手机号");
            return;
        }
        // Sending a code needs Wi-Fi or mobile data, whereas submitRegister accepts any connected
        // network.
        if (!NetworkUtils.isWifiOrMobile()) {
            ToastUtils.showToast(noNetWorkTips);
            return;
        }
        ToastUtils.cancelToast();
        // 记录验证码请求发送时间戳
        requestTime = TimeUtil.getServerSeconds();
        // requestTime was set just before this call, so both the callback and the timeout below
        // compare against it.
        ApiRequests.sendSmsCode(this, getPhoneNumber(), new SendCodeCallback(this));
        showProcessingDialog(true);
        // Works with the 10-second window checked in onAuthCodeSent and handleSendCodeResult:
        // whichever side runs first clears requestTime, and the other then does nothing.
        getHandler().postDelayed(new SendCodeTimeoutRunnable(this), 10000);
    }

    /**
     * 处理短信发送成功
     */
    final void onAuthCodeSent() {
        int currentTime = TimeUtil.getServerSeconds();
        int intervals = currentTime - requestTime;
        if (intervals > 10) {
            return;
        }
        requestTime = 0;
        hideProcessingDialog();
        // The value is 61 rather than 60 because updateCountdown decrements before displaying, so
        // the first tick shows 60.
        countdownSeconds = 61;
        // Persisted so that bindData can resume the countdown when the screen is recreated.
        AppSettings.setRegisterLastSendTime(TimeUtil.getServerSeconds());
        if (phoneEdit != null) {
            AppSettings.setRegisterLastSendPhone(phoneEdit.getText().toString().trim());
        }
        ToastUtils.showToast("发送成功");
        startCountdown();
    }

    /**
     * 提交手机号、验证码、密码，请求验证手机号
     */
    private void submitRegister() {
        if (!isPhoneValid()) {
            ToastUtils.showToastQuiet(getActivity(), "请输入11位的手机号");
            return;
        }
        if (!isAuthCodeValid()) {
            ToastUtils.showToastQuiet(getActivity(), "请输入6位的验证码");
            return;
        }
        if (!isPasswordValid()) {
            ToastUtils.showToastQuiet(getActivity(), "请输入6~16位的密码");
            return;
        }
        if (!NetworkUtils.isAnyNetworkConnected()) {
            ToastUtils.showToast(noNetWorkTips);
            return;
        }
        // The values are captured here and carried by CheckPhoneCallback to the listener; the
        // phone already has its '-' characters removed.
        String phone = getPhoneNumber();
        String authCode = authCodeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        showProcessingDialog(true);
        ApiRequests.checkPhone(this, phone, authCode, new CheckPhoneCallback(this, phone, authCode, password));
    }

    /**
     * 开启验证码倒计时
     */
    private void startCountdown() {
        // The task sleeps one second per tick, so it must not run on the main thread.
        AppContext.getInstance().executeTask(new CountdownTask(0, this));
    }

    /**
     * 更新验证码倒计时
     */
    private void updateCountdown() {
        // Decrements first, then shows the remaining count; at 0 the button is re-enabled with its
        // default label. For example, a value of 2 becomes 1 and the button reads "1s后重发"; on the
        // next tick it becomes 0 and the button is enabled again.
        --countdownSeconds;
        if (countdownSeconds > 0) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(String.format(Locale.CHINA, "%ds后重发", countdownSeconds));
        } else {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(getStringIfAdded(R.string.send_auth_code));
        }
    }

    /**
     * 获取输入的手机号
     *
     * @return str
     */
    private String getPhoneNumber() {
        // Returns an empty string when the field is missing, so validation fails instead of
        // throwing.
        if (phoneEdit == null || phoneEdit.getText() == null) {
            return "";
        }
        // Removes every '-', so a formatted "123-4567-8901" counts as 11 digits.
        return phoneEdit.getText().toString().replaceAll("-", "").trim();
    }

    /**
     * 手机号是否已填写
     *
     * @return boolean
     */
    boolean isPhoneValid() {
        return getPhoneNumber().length() == 11;
    }

    /**
     * 验证码是否已填写
     *
     * @return boolean
     */
    boolean isAuthCodeValid() {
        // Requires exactly 6 characters after trimming; the input filter caps the field at 6.
        return authCodeEdit.getText().toString().trim().length() == 6;
    }

    /**
     * 密码长度是否合法
     *
     * @return boolean
     */
    boolean isPasswordValid() {
        String password = passwordEdit.getText().toString().trim();
        int length = password.length();
        // Accepts 6 to 16 characters after trimming leading and trailing spaces.
        return length >= 6 && length <= 16;
    }


    /**
     * 设置验证回调
     *
     * @param callback 回调接口
     */
    public void setCallback(OnVerifiedListener callback) {
        this.callback = callback;
    }

    /**
     * Background loop that drives the countdown. It reaches the fragment through getRef and stops
     * once the activity is gone or finishing, or once countdownSeconds reaches 0.
     */
    private static class CountdownTask extends BaseActivity.TaskRunnable {

        CountdownTask(int token, RegisterPhoneFragment fragment) {
            super(token, fragment);
        }

        private boolean isActivityAlive() {
            return getRef() != null
                    && ((RegisterPhoneFragment) getRef()).getActivity() != null
                    && !((RegisterPhoneFragment) getRef()).getActivity().isFinishing();
        }

        protected Void runCountdown() {
            // The loop only reads countdownSeconds; the decrement happens when the posted message
            // reaches updateCountdown, so each pass is one second of the visible count.
            while (isActivityAlive()
                    && ((RegisterPhoneFragment) getRef()).countdownSeconds > 0) {
                Message msg = Message.obtain();
                msg.what = 16;
                ((RegisterPhoneFragment) getRef()).getHandler().sendMessage(msg);
                // Blocks this thread for one second between ticks.
                SystemClock.sleep(1000);
            }
            return null;
        }


        @Override
        protected Object executeTask() {
            return runCountdown();
        }
    }


    /**
     * 验证手机号回调接口
     */
    public interface OnVerifiedListener {
        /**
         * 验证手机号成功后回调
         *
         * @param phone    手机号
         * @param authCode 验证码
         * @param password 密码
         */
        void onVerified(String phone, String authCode, String password);
    }
}
