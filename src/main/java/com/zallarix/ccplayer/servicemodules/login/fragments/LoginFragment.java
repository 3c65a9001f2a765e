/*
 * Runs an account-and-password login form: bindData starts an AccountListTask whose list of
 * remembered accounts arrives in handleMessage under code 240, and showAccounts prefills the first
 * entry and fills a drop-down list. A remembered password is shown only as a run of '0' characters
 * of the stored length, while the real value is kept in the password field and hasSavedPassword
 * decides which source onLoginClicked uses. After validation the account, password and flag go to
 * the LoginListener. The host then reports back through onLoginSuccess or onLoginError, and the
 * latter counts wrong-password replies inside a ten-minute window and offers recovery on the
 * third.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.base.TitleBarFragment;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.LoginAccount;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.KeyboardUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.util.cache.AppCache;
import com.zallarix.util.stats.PerfStats;
import com.zallarix.widget.DisableAndEnableScrollView;
import com.zallarix.widget.MaxHeightVariableListView;
import com.zallarix.widget.RelativeLayoutThatDetectsSoftKeyboard;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends TitleBarFragment implements View.OnFocusChangeListener, View.OnTouchListener, BaseActivity.HandlerProvider {
    public static final String ACCOUNT_LIST_CACHE_FILE = StoragePaths.getAccountTempDir() + "acct_list_cache";
    /**
     * Server time in seconds of the latest counted wrong-password reply; 0 means no error window
     * is open, and both onLoginClicked and onLoginError treat it that way.
     */
    private int lastErrorTime = 0;
    /**
     * Wrong-password replies counted since lastErrorTime opened the window; reset on success, on
     * account change, after ten quiet minutes, and after the recovery dialog fires at 3.
     */
    private int errorCount = 0;
    private EditText countEdit;

    DisableAndEnableScrollView scrollView;
    private RelativeLayoutThatDetectsSoftKeyboard rootLayout;
    EditText accountEdit;
    private View accountLine;
    ImageView accountClearImage;
    ImageView accountArrow;
    MaxHeightVariableListView accountListView;
    EditText passwordEdit;
    private View passwordLine;
    ImageView passwordClearImage;
    private ImageView eyeIcon;
    private Button loginButton;
    private TextView problemText;
    private View hiddenView;

    private boolean passwordVisible;

    private InputMethodManager inputMethodManager;
    private LoginListener listener;

    /**
     * Replaced by the loaded list in showAccounts; item clicks index into it by adapter position,
     * so it must stay the same list the adapter was built from.
     */
    List<LoginAccount> accounts = new ArrayList<LoginAccount>();

    /**
     * When true, the real password is the one held in the password field rather than the text in
     * passwordEdit, which then holds only '0' placeholders; showAccounts sets it false when
     * nothing is remembered, and a list pick sets it true.
     */
    boolean hasSavedPassword = true;

    boolean accountSelected = false;

    boolean passwordSelected = false;

    /**
     * Trimmed account text captured at login time and checked by validateInput.
     */
    private String account;

    /**
     * Password passed to the listener: either a remembered one copied from a LoginAccount or the
     * trimmed edit text, depending on hasSavedPassword.
     */
    private String password;

    boolean hasAccounts = false;

    /**
     * Account of the previous login attempt; a different account resets errorCount so
     * wrong-password counts are kept per account.
     */
    private String lastAccount;

    private TextWatcher accountWatcher = new LoginAccountWatcher(this);
    private TextWatcher passwordWatcher = new LoginPasswordWatcher(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE makes the window shrink when the soft keyboard opens, so the form can
        // scroll to keep the fields visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    protected void bindData() {
        super.bindData();

        DatabaseManager.closeDatabase();

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        mTitleBar.setLeftImage(R.drawable.top_icon_back_black_selector);
        mTitleBar.setTitle(R.string.go_back);
        mTitleBar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.cl_33));
        mTitleBar.setRightBtnTxt(AppInfoUtil.getString(R.string.register));
        mTitleBar.setRightBtnTextColor(ContextCompat.getColorStateList(getActivity(), R.color.cl_33));

        // The 240 passed here is the message code that handleMessage switches on to receive the
        // loaded account list.
        AppContext.getInstance().executeTask(new AccountListTask(240, this));
    }

    @Override
    protected void findView(View parent) {
        super.findView(parent);
        scrollView = (DisableAndEnableScrollView) parent.findViewById(R.id.login_sview);
        rootLayout = (RelativeLayoutThatDetectsSoftKeyboard) parent.findViewById(R.id.login_layout);
        accountEdit = (EditText) parent.findViewById(R.id.et_account);
        accountLine = parent.findViewById(R.id.line_login_account);
        accountClearImage = (ImageView) parent.findViewById(R.id.login_account_clear_image);
        accountArrow = (ImageView) parent.findViewById(R.id.login_account_arrow);
        accountListView = (MaxHeightVariableListView) parent.findViewById(R.id.account_listview);
        passwordEdit = (EditText) parent.findViewById(R.id.et_pswd);
        passwordLine = parent.findViewById(R.id.line_login_password);
        passwordClearImage = (ImageView) parent.findViewById(R.id.login_pwd_clear_image);
        eyeIcon = (ImageView) parent.findViewById(R.id.icon_eye);
        loginButton = (Button) parent.findViewById(R.id.btn_login_1);
        problemText = (TextView) parent.findViewById(R.id.login_problem);
        hiddenView = parent.findViewById(R.id.hidden_view);
        countEdit = (EditText) parent.findViewById(R.id.count_et);
        EditText socketEt = (EditText) parent.findViewById(R.id.socket_et);
        EditText webEt = (EditText) parent.findViewById(R.id.web_et);
        // Count, socket and web fields are found but always hidden here; onLoginClicked still
        // reads countEdit if it holds text.
        countEdit.setVisibility(View.GONE);
        socketEt.setVisibility(View.GONE);
        webEt.setVisibility(View.GONE);

    }

    @Override
    public String getAnalyticsTitle() {
        return getStringIfAdded(R.string.account_login_page);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // 0x000000 carries a zero alpha byte, so the title bar background becomes fully
        // transparent.
        mTitleBar.setBackgroundColor(0x000000);
        rootLayout.setOnClickListener(this);
        accountEdit.addTextChangedListener(accountWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        accountListView.setOnItemClickListener(this);
        accountArrow.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        accountClearImage.setOnClickListener(this);
        passwordClearImage.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);
        problemText.setOnClickListener(this);
        accountEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        accountEdit.setOnTouchListener(this);
        passwordEdit.setOnTouchListener(this);
        // The key listener on the password field lets a key press, handled in LoginKeyListener,
        // act on the form.
        passwordEdit.setOnKeyListener(new LoginKeyListener(this));
    }

    /**
     * Hides the virtual keyboard associated with the specified view.
     *
     * @param view The view
     */
    private void hideKeyboard(final View view) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // Picking a remembered account switches to its stored password, so later logins read the
        // password field rather than the edit text.
        hasSavedPassword = true;
        accountSelected = true;
        passwordSelected = true;
        LoginAccount account = accounts.get(position);
        StringBuilder pswd = new StringBuilder();
        // Builds a placeholder of passLen zeros, e.g. passLen 6 gives "000000", so the field shows
        // the right length without holding the real password.
        for (int i = 0; i < account.passLen; i++) {
            pswd.append('0');
        }
        // An account with no stored password leaves the field empty, making validateInput ask for
        // one.
        passwordEdit.setText(TextUtils.isEmpty(account.pass) ? "" : pswd);
        password = account.pass;
        accountEdit.setText(account.wjacct);
        // Caret goes to the end of the account; e.g. an account of 8 characters puts it at index
        // 8.
        accountEdit.setSelection(account.wjacct.length());
        accountEdit.clearFocus();
        accountClearImage.setVisibility(View.INVISIBLE);
        passwordClearImage.setVisibility(View.VISIBLE);
        accountListView.setVisibility(View.GONE);
        accountArrow.setImageResource(R.drawable.iconfont_arrow_down);
    }

    @Override
    public void handleLeftButtonClicked() {
        if (listener != null) {
            listener.onBackClicked();
        }
    }

    @Override
    public void handleRightTextButtonClicked() {
        if (listener != null) {
            listener.onRegisterClicked();
        }
    }

    private void showAccounts(List<LoginAccount> accountList) {
        // A null or empty list goes to the else branch, which hides the drop-down and marks that
        // no password is remembered.
        if (accountList != null && accountList.size() > 0) {
            hasAccounts = true;
            accounts = accountList;
            AccountListAdapter accountAdapter = new AccountListAdapter(getActivity(), accounts);
            accountListView.setAdapter(accountAdapter);
            accountListView.setListViewHeight(ScreenUtil.dipToPx(191.0F));
            // Focus moves from the account field to the hidden view so the prefilled form does not
            // pop up the keyboard.
            KeyboardUtil.clearFocusable(accountEdit);
            KeyboardUtil.requestFocusable(hiddenView);
            // The first entry in the list is the one prefilled, both account and masked password.
            accountEdit.setText(accountList.get(0).wjacct);
            accountEdit.setSelection(accountList.get(0).wjacct.length());
            StringBuilder pswd = new StringBuilder();
            for (int i = 0; i < accounts.get(0).passLen; i++) {
                pswd.append("0");
            }
            // An empty stored password leaves the field blank; otherwise the zeros placeholder
            // stands in for it.
            passwordEdit.setText("".equals(accounts.get(0).pass) ? "" : pswd);
            password = accountList.get(0).pass;
            if (!TextUtils.isEmpty(password)) {
                hasSavedPassword = true;
            }

        } else {
            accountListView.setVisibility(View.GONE);
            hasSavedPassword = false;
            // With nothing remembered, a check task runs on the account field 50 ms later, after
            // the view has settled.
            accountEdit.postDelayed(new LoginActivityCheckTask(this), 50);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 240:
                // The unchecked cast relies on the AccountListTask created with code 240 having
                // returned a List of LoginAccount.
                List<LoginAccount> accountList = (List<LoginAccount>) msg.obj;
                showAccounts(accountList);
                break;
        }
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        switch (v.getId()) {
            case R.id.login_account_arrow:
                toggleAccountList();
                break;
            case R.id.icon_eye:
                togglePasswordVisibility();
                break;
            case R.id.login_account_clear_image:
                accountEdit.setText("");
                break;
            case R.id.login_pwd_clear_image:
                passwordEdit.setText("");
                break;
            case R.id.btn_login_1:
                onLoginClicked();
                break;
            case R.id.login_layout:
                onRootClicked(v);
                break;
            case R.id.login_problem:
                onForgotPasswordClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Tapping empty space in the layout closes the keyboard and collapses the account drop-down.
     */
    private void onRootClicked(View v) {
        hideKeyboard(v);
        accountListView.setVisibility(View.GONE);
        accountArrow.setImageResource(R.drawable.iconfont_arrow_down);
    }

    /**
     * 展开或者收起账号列表
     */
    private void toggleAccountList() {
        if (accountListView.getVisibility() == View.VISIBLE) {
            accountListView.setVisibility(View.GONE);
            accountArrow.setImageResource(R.drawable.iconfont_arrow_down);
        } else {
            accountListView.setVisibility(View.VISIBLE);
            // bringToFront keeps the opened list drawn above the password row that sits under it.
            accountListView.bringToFront();
            accountArrow.setImageResource(R.drawable.iconfont_arrow_up);
            // Opening the list closes the keyboard, drops focus from both fields and hides both
            // clear icons so nothing covers the list.
            inputMethodManager.hideSoftInputFromWindow(accountArrow.getWindowToken(), 0);
            accountEdit.clearFocus();
            passwordEdit.clearFocus();
            accountClearImage.setVisibility(View.INVISIBLE);
            passwordClearImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 眼睛切换密码
     */
    private void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        eyeIcon.setSelected(passwordVisible);
        // Keeps TYPE_CLASS_TEXT and swaps only the variation: VISIBLE_PASSWORD shows the
        // characters, PASSWORD masks them.
        int inputType = InputType.TYPE_CLASS_TEXT;
        inputType |= passwordVisible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                InputType.TYPE_TEXT_VARIATION_PASSWORD;
        passwordEdit.setInputType(inputType);
        // Resetting the input type can move the caret, so it is put back at the end of the text.
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    /**
     * 忘记密码
     */
    private void onForgotPasswordClicked() {
        if (listener != null) {
            listener.onLoginProblemClicked();
        }
    }

    /**
     * 登录
     */
    private void onLoginClicked() {
        // Counters reset when more than 600 seconds passed since the last counted error; with
        // lastErrorTime at 0 the gap is the whole server time, so they reset as well.
        if (TimeUtil.getServerSeconds() - lastErrorTime > 10 * 60) {
            errorCount = 0;
            lastErrorTime = 0;
        }

        account = accountEdit.getText().toString().trim();

        // With a remembered password the field holds only placeholders, so the stored value in
        // password is kept instead.
        if (!hasSavedPassword) {
            password = passwordEdit.getText().toString().trim();
        }

        if (validateInput()) {
            if (countEdit != null && !(TextUtils.isEmpty(countEdit.getText().toString()))) {
                // Integer.valueOf throws NumberFormatException on non-numeric text in the count
                // field.
                PerfStats.count = Integer.valueOf(countEdit.getText().toString());
            }

            // TextUtils.equals treats two nulls as equal, so the very first login with a non-empty
            // account always updates lastAccount.
            if (!TextUtils.equals(account, lastAccount)) {
                lastAccount = account;
                errorCount = 0;
            }

            if (listener != null) {
                listener.onLogin(account, password, hasSavedPassword);
            }
        }
    }

    public List<LoginAccount> getAccounts() {
        return AppCache.getAccountList();
    }

    private boolean validateInput() {
        boolean result = false;
        // An empty account clears the password field too before asking for an account; an empty
        // password instead puts focus on the password field.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToastQuiet(getActivity(), "请输入帐号");
            passwordEdit.setText("");
            return false;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToastQuiet(getActivity(), "请输入密码");
            passwordEdit.requestFocus();
            return false;
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_account:
                accountLine.setSelected(hasFocus);
                break;
            case R.id.et_pswd:
                passwordLine.setSelected(hasFocus);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.et_account:
                onAccountFieldTouched();
                break;
            case R.id.et_pswd:
                onPasswordFieldTouched();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 触摸账号输入框
     */
    final void onAccountFieldTouched() {
        passwordClearImage.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
            accountClearImage.setVisibility(View.VISIBLE);
        }
        accountListView.setVisibility(View.GONE);
        accountArrow.setImageResource(R.drawable.iconfont_arrow_down);
        // Focus moves from the hidden view back to the account field and the keyboard is forced
        // open, then the scroll view scrolls on its next pass once the layout has resized.
        KeyboardUtil.clearFocusable(hiddenView);
        KeyboardUtil.requestFocusable(accountEdit);
        KeyboardUtil.forceShowKeyboard(accountEdit);
        scrollView.post(new ScrollToBottomTask(this));
    }

    /**
     * 触摸密码输入框
     */
    private void onPasswordFieldTouched() {
        accountClearImage.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
            passwordClearImage.setVisibility(View.VISIBLE);
        }
        // The task is posted to the scroll view, so it runs after this touch has been handled.
        scrollView.post(new HideKeyboardTask(this));
    }

    public void setLoginListener(LoginListener listener) {
        this.listener = listener;
    }

    public void onLoginSuccess(Account account) {
        lastErrorTime = 0;
        errorCount = 0;
        // Records the logged-in account and avatar; a password is passed only when it was typed,
        // and null is passed when a remembered password was used.
        Account.changeAcctList(null, account.getWjacct(), hasSavedPassword ? null : passwordEdit.getText().toString().trim(), account.getAvatar());
    }

    public void onLoginError(String errorMessage) {
        // Only the exact wrong-credentials message counts, and only when no window is open or the
        // last counted error is at most 600 seconds old; e.g. errors at 100, 200 and 300 seconds
        // reach 3 and show the recovery dialog.
        if ("帐号或密码错误".equals(errorMessage) && (lastErrorTime == 0 || TimeUtil.getServerSeconds() - lastErrorTime <= 10 * 60)) {
            lastErrorTime = TimeUtil.getServerSeconds();
            errorCount++;
            if (errorCount == 3) {
                showCommonDialog(AppInfoUtil.getString(R.string.hint_input_pass_error), AppInfoUtil.getString(R.string.findback), new ForgotPasswordClickListener(this));
                // Both counters go back to 0 after the dialog so the next three errors can trigger
                // it again.
                errorCount = lastErrorTime = 0;
            }
        }
    }

    public void hideKeyboard() {
        hideKeyboard(rootLayout);
    }

    /**
     * Static so the task holds the fragment only through the reference passed to TaskRunnable,
     * read back with getRef.
     */
    private static class AccountListTask extends BaseActivity.TaskRunnable {

        AccountListTask(int what, LoginFragment fragment) {
            super(what, fragment);
        }

        @Override
        protected Object executeTask() {
            return loadAccounts();
        }

        protected List<LoginAccount> loadAccounts() {
            LoginFragment loginFragment = (LoginFragment) getRef();
            return (loginFragment.getAccounts());
        }
    }

    /**
     * Renders each remembered account with a rounded 30 dp avatar and its name, plus a delete
     * button bound to that row's position and item.
     */
    public class AccountListAdapter extends BaseListAdapter<LoginAccount> {

        final LoginFragment fragment = LoginFragment.this;

        AccountListAdapter(Context c, List<LoginAccount> list) {
            super(c, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountViewHolder holder;
            // Rows are recycled: a new row inflates the layout and stores its holder as the tag,
            // and a reused row reads the holder back.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.login_input_account_list_item, parent, false);
                holder = new AccountViewHolder();
                holder.findViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AccountViewHolder) convertView.getTag();
            }
            holder.bind(position);
            holder.bindDeleteListener(position);
            return convertView;
        }

        class AccountViewHolder {
            final AccountListAdapter adapter = AccountListAdapter.this;
            ScaleImageView avatarView;
            TextView accountText;
            ImageView deleteButton;

            private AccountViewHolder() {
            }

            public void bind(int position) {
                LoginAccount account = list.get(position);
                PicUrl picUrl = account.getAvatarPicUrl();
                // The avatar URL is requested for a 30 dp header image and drawn at 30 by 30 dp
                // with a 15 dp corner radius, which makes it a circle.
                String bySize = picUrl.getUrlBySize(ScreenUtil.dipToPx(30.0F), ImageUrlBuilder.PicType.HEADER);
                ImageUrlBuilder.displayRoundedImage(avatarView, picUrl, bySize, R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(30.0F), ScreenUtil.dipToPx(30.0F), ScreenUtil.dipToPx(15.0F));
                accountText.setText(account.wjacct);
            }

            public void findViews(View parent) {
                avatarView = (ScaleImageView) parent.findViewById(R.id.avatar_imageview);
                accountText = (TextView) parent.findViewById(R.id.account_textview);
                deleteButton = (ImageView) parent.findViewById(R.id.delete_btn);
            }

            public void bindDeleteListener(int position) {
                LoginAccount item = list.get(position);
                deleteButton.setOnClickListener(new DeleteHistoryClickListener(this, position, item));
            }
        }
    }

    /**
     * Callbacks the host supplies through setLoginListener; every call site here checks for a null
     * listener first.
     */
    public interface LoginListener {
        void onRegisterClicked();

        void onBackClicked();

        void onLoginProblemClicked();

        void onLogin(String account, String password, boolean hasSavedPassword);
    }

}
