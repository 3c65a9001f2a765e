/*
 * Runs the login screen and hands the result back to whoever opened it. bindData checks whether
 * WeChat login is offered and shows the panel fragment; pageState then switches between the panel
 * (0) and the password form (1), and Back returns to the panel. Password and visitor login first
 * call ApiRequests.fetchDeviceId with a callback object. WeChat login opens the WeChat app, and
 * onResume later sends the code stored under "WXLoginCode" to loginByWeChat. On success,
 * onAccountReady saves the account and runs AccountTask with id 0. handleMessage case 0 expects
 * that Account; it posts a LoginEvent, starts targetIntent if it has a component, and finishes.
 */
package com.zallarix.ccplayer.servicemodules.login.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.cache.SocialAppIds;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.dao.SessionDao;
import com.zallarix.ccplayer.servicemodules.login.fragments.LoginFragment;
import com.zallarix.ccplayer.servicemodules.login.fragments.LoginPanelFragment;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew;
import com.zallarix.ccplayer.servicemodules.setting.AppUpdateHelper;
import com.zallarix.ccplayer.servicemodules.setting.data.SettingEvent;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class LoginControlActivity extends BaseActivity implements BaseActivity.HandlerProvider {

    /**
     * Read once per instance and used in three places: registering the WeChat SDK in bindData, the
     * appid in the request built by loginWithWeChat, and the loginByWeChat call in onResume.
     */
    private String wxAppId = SocialAppIds.getPrimaryAppId();

    private boolean wxAvailable; // 是否支持微信
    /**
     * Opened after a successful login only when it names a component. redirectIfVisitor passes
     * null, so that path just finishes the activity.
     */
    private Intent targetIntent;
    /**
     * Copied into every LoginEvent as its request code. launch always sends 0, while
     * redirectIfVisitorWithIntent passes the caller's value.
     */
    private int operatorType;
    private boolean showVisitorLogin;
    // 在打开登录界面的时候是否需要进行检查更新
    private boolean needCheckUpdate;

    /**
     * 0 shows the panel and 1 shows the password form. Any other value makes switchPanel commit an
     * empty transaction.
     */
    int pageState = 0;
    private final int STEP_PANEL = 1, STEP_LOGIN = 2, STEP_REGISTER = 3;

    private LoginPanelFragment panelFragment;
    LoginFragment loginFragment;

    // 阻塞界面，等待微信响应
    private boolean wxLoginPending;
    private LoginPanelFragment.PanelListener panelCallback = new LoginPanelListener(this);
    private LoginFragment.LoginListener loginCallback = new LoginFragmentListener(this);

    /**
     * Carries the logged-in account into a background task created with id 0. getRef() is cast to
     * LoginControlActivity, and the constructor's parameter type guarantees it is one.
     */
    private static class AccountTask extends BaseActivity.TaskRunnable {
        private Account account;

        AccountTask(Account account, int taskId, LoginControlActivity act) {
            super(taskId, act);
            this.account = account;
        }

        protected Account applyUnreadCounts() {
            ((LoginControlActivity) getRef()).updateUnreadCounts(account);
            return account;
        }

        @Override
        protected Object executeTask() {
            return applyUnreadCounts();
        }
    }

    /**
     * EVENT_CODE_15 evaluates to 15 (counter starts at 0, pre-incremented once per constant),
     * which is the request code handleOnActivityResult waits for.
     */
    final void openRegister() {
        RegisterActivity.start(this, 1, LoginEvent.EVENT_CODE_15);
    }

    /**
     * type 1 (startLogin) clears the task and starts a new one for the login screen. type 2
     * (startLoginWithUpdate) adds no flags. In both cases the target is HomeActivity in a fresh
     * task, and operatorType is fixed at 0.
     */
    private static void launch(Context context, int type, boolean showVisitorLogin, boolean needCheckUpdate) {
        Intent entrance = new Intent(context, LoginControlActivity.class);

        Intent targetIntent = new Intent(context, HomeActivity.class);
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // 登录成功后跳转到 HomeActivity
        entrance.putExtra("operatorType", 0);
        entrance.putExtra("targetIntent", targetIntent);
        entrance.putExtra("needCheckUpdate", needCheckUpdate);
        entrance.putExtra("showVisitorLogin", showVisitorLogin);

        if (type == 1) {
            entrance.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        context.startActivity(entrance);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_bottom_in, R.anim.stay_animation);
        }
    }

    /**
     * A null account only hides the dialog: no task runs, no event is posted, and the screen stays
     * open.
     */
    void onAccountReady(Account account) {
        hideProcessingDialog();
        if (account != null) {
            Account.handleLoginSuccess(this, account);
            AppContext.getInstance().executeTask(new AccountTask(account, 0, this));
        }
    }

    /**
     * An empty message is replaced by a default. With no network it is the network-error string.
     * With a network, fromType 1 (WeChat) gets the WeChat failure text, and 2 (visitor) and 3
     * (password) get the other text. For example, showLoginError("", 1) while online shows the
     * WeChat failure text.
     */
    void showLoginError(String errorString, int fromType) {
        hideProcessingDialog();

        if (TextUtils.isEmpty(errorString)) {
            if (NetworkUtils.isAnyNetworkConnected()) {
                if (fromType == 1) {
                    errorString = "微信登录失败";
                } else {
                    errorString = "游信登录失败";
                }
            } else {
                errorString = AppInfoUtil.getString(R.string.net_error_tips);
            }
        }
        ToastUtils.showToast(errorString);
    }

    /**
     * The three arguments are passed untouched to AccountLoginCallback, which receives the device
     * id fetched first. Without Wi-Fi or mobile data, the dialog is hidden again through
     * showLoginError.
     */
    void loginWithPassword(String getui_cid, final String tel, final boolean tradition) {
        showProcessingDialog(AppInfoUtil.getString(R.string.logining));
        if (!NetworkUtils.isWifiOrMobile()) {
            showLoginError(noNetWorkTips, 3);
        } else {
            ApiRequests.fetchDeviceId(this, new AccountLoginCallback(this, getui_cid, tel, tradition));
        }
    }

    /**
     * Each fragment is created once and reused, and its listener is attached only at creation. The
     * panel reads wxAvailable at creation, so bindData must compute wxAvailable before the first
     * call. The panel slides in from the left and the form from the right.
     */
    void switchPanel(boolean isWithAnim) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (pageState == 0) {
            if (panelFragment == null) {
                panelFragment = LoginPanelFragment.newInstance(wxAvailable, showVisitorLogin);
                panelFragment.setPanelListener(panelCallback);
            }

            if (isWithAnim) {
                ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
            }
            ft.replace(R.id.fragment_layout, panelFragment);
        } else if (pageState == 1) {
            if (loginFragment == null) {
                loginFragment = new LoginFragment();
                loginFragment.setLoginListener(loginCallback);
            }

            if (isWithAnim) {
                ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
            }
            ft.replace(R.id.fragment_layout, loginFragment);
        }
        // Lets the switch commit even after the activity's state has been saved (for example from
        // onBackPressed). The transaction may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    public static boolean redirectIfVisitor(Context context) {
        return redirectIfVisitorWithIntent(context, null, 0);
    }

    /**
     * Returns true only when the current account is a visitor and the login screen was started.
     * Otherwise nothing happens and false is returned. context must be an Activity, because it is
     * cast for the transition.
     */
    public static boolean redirectIfVisitorWithIntent(Context context, Intent target, int operatorType) {
        boolean need = false;
        Account account = AppContext.getInstance().getAccount();

        if (account.isVisitor()) {
            Intent intent = new Intent(context, LoginControlActivity.class);
            intent.putExtra("operatorType", operatorType);
            intent.putExtra("targetIntent", target);
            intent.putExtra("needCheckUpdate", false);
            intent.putExtra("showVisitorLogin", false);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_bottom_in, R.anim.stay_animation);
            need = true;
        }

        return need;
    }

    public static boolean redirectIfVisitorTo(Context context, Class clazz) {
        Intent intent = new Intent(context, clazz);
        return redirectIfVisitorWithIntent(context, intent, 0);
    }

    final void openProblem() {
        Intent intent = new Intent(this, LoginProblemActivity.class);
        startActivity(intent);
    }

    public static void startLogin(Context context) {
        launch(context, 1, true, false);
    }

    /**
     * Clears and reloads CommonData before counting. The unread-message count comes from
     * SessionDao, and the new-friend count is the number of friends with result type NO. Both are
     * written into the account.
     */
    private void updateUnreadCounts(Account account) {
        CommonData.getInstance().resetAll();
        CommonData.getInstance().loadTrendsCaches();

        int unreadMsgCount = SessionDao.getUnReadMessageNum();
        int newFriendCount = CommonData.getInstance().countFriendByType(FriendNew.ResultType.NO);

        account.setUnReadMessageNum(unreadMsgCount);
        account.setUnReadNewFriendNum(newFriendCount);
    }

    final void loginAsVisitor() {
        showProcessingDialog(true);
        if (!NetworkUtils.isWifiOrMobile()) {
            showLoginError(noNetWorkTips, 2);
        } else {
            ApiRequests.fetchDeviceId(LoginControlActivity.this, new DeviceCodeCallback(this));
        }
    }

    public static void startLoginWithUpdate(Context context) {
        launch(context, 2, true, true);
    }

    /**
     * Builds the request by hand and starts WeChat's entry activity directly in a new task. The
     * result comes back through onResume, not through this method.
     */
    final void loginWithWeChat() {
        Intent intent = new Intent();
        intent.setClassName("com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXEntryActivity");
        Bundle bundle = new Bundle();
        bundle.putByteArray("_mmessage_checksum", new byte[]{48, 99, 97, 51, 50, 98, 49, 99, 101, 50, 57, 100, 100, 98, 97, 99, 97, 101, 101, 99, 102, 97, 98, 55, 57, 54, 48, 100, 52, 100, 101, 53});
        bundle.putString("_mmessage_appPackage", getPackageName());
        bundle.putInt("_wxapi_command_type", 1);
        bundle.putString("_mmessage_content", "weixin://sendreq?appid=" + wxAppId);
        bundle.putInt("_mmessage_sdkVersion", 570490883);
        bundle.putString("_wxapi_sendauth_req_scope", "snsapi_userinfo");
        bundle.putString("_wxapi_basereq_transaction", String.valueOf(System.currentTimeMillis()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtras(bundle);
        // 阻塞主界面
        showProcessingDialog(true);
        // Set before startActivity, so the onResume that follows returning from WeChat removes the
        // blocking dialog even if no code arrived.
        wxLoginPending = true;
        AppLogger.logTrace("WX_login", "before start");
        startActivity(intent);
        AppLogger.logTrace("WX_login", "after start");
    }

    @Override
    public void backAnim() {
        overridePendingTransition(R.anim.slide_top_in, R.anim.slide_bottom_out);
    }

    @Override
    protected void bindData() {
        super.bindData();

        EventBus.getDefault().register(this);
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, wxAppId, true);
        wxapi.registerApp(wxAppId);
        // WeChat login is offered only when the app is installed and HomeTabManager enables it.
        wxAvailable = wxapi.isWXAppInstalled() && HomeTabManager.getInstance().isWxloginEnabled();

        // Must follow the wxAvailable assignment, because the panel fragment captures that value
        // when it is first created.
        switchPanel(false);
        if (needCheckUpdate) {
            AppUpdateHelper.requestUpdate(this);
        }
    }

    @Override
    public String getAnalyticsTitle() {
        return AppInfoUtil.getString(R.string.login_page);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        operatorType = intent.getIntExtra("operatorType", 0);
        targetIntent = intent.getParcelableExtra("targetIntent");
        showVisitorLogin = intent.getBooleanExtra("showVisitorLogin", false);
        needCheckUpdate = intent.getBooleanExtra("needCheckUpdate", false);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Account account = (Account) msg.obj;
                LoginEvent event = LoginEvent.create(operatorType, targetIntent);
                // The status carries the account uid. The registration path leaves it at 0.
                event.setStatus(account.getUid());
                EventBus.getDefault().post(event);
                if (targetIntent != null && targetIntent.getComponent() != null) {
                    startActivity(targetIntent);
                }
                finish();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }

    @Override
    protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 15 (from openRegister) is handled. It posts a
        // LoginEvent without status, then continues exactly as a normal login does.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //账号注册
                case 15:
                    LoginEvent event = LoginEvent.create(operatorType, targetIntent);
                    EventBus.getDefault().post(event);
                    if (targetIntent != null && targetIntent.getComponent() != null) {
                        startActivity(targetIntent);
                    }
                    finish();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * From the form (pageState 1), Back hides the keyboard and slides back to the panel instead of
     * leaving. Only on the panel does it close the activity.
     */
    @Override
    public void onBackPressed() {
        if (pageState == 0) {
            super.onBackPressed();
        } else {
            if (loginFragment != null) {
                loginFragment.hideKeyboard();
            }
            pageState = 0;
            switchPanel(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_control);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Code 2 closes the login screen. All other codes are ignored.
     */
    public void onEventMainThread(SettingEvent event) {
        switch (event.code) {
            case 2:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to this screen, including the first display. A missing
        // code is read as "" and triggers no login.
        String code = AppSettings.getStringOrDefault("WXLoginCode", "");
        AppLogger.logTrace("WXLogin", "onResume  code = " + code);
        if (wxLoginPending) {
            hideProcessingDialog();
            wxLoginPending = false;
        }
        if (!TextUtils.isEmpty(code)) {
            showProcessingDialog(AppInfoUtil.getString(R.string.logining), false);
            // The stored code is cleared before the network check, so each code is used once, even
            // when the request is never sent because there is no network.
            AppSettings.setStringSetting("WXLoginCode", "");
            if (!NetworkUtils.isWifiOrMobile()) {
                showLoginError(noNetWorkTips, 1);
            } else {
                ApiRequests.loginByWeChat(LoginControlActivity.this, code, wxAppId, new LoginResultCallback(this));
            }
        }
    }
}
