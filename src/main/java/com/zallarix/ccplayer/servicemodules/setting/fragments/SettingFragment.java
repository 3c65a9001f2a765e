/*
 * Main settings screen. It builds one list row per entry of a title string array, using static ids
 * assigned in declaration order as indices into that array. The account row is hidden for
 * visitors, and the chat and features rows appear only in debug mode. initHeaders sizes three
 * sections to match these rows. onItemSelected dispatches by comparing the value it receives with
 * the same ids, opening sub-screens, checking for updates or starting a cache clear. The logout
 * button goes through a confirmation dialog, LogoutClickListener and LogoutCallback to the static
 * logout methods. EventBus subscriptions start in bindData and end in onDestroy; the login, logout
 * and setting events they receive rebuild the account row or close the screen.
 */
package com.zallarix.ccplayer.servicemodules.setting.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.AppUpdateManager;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.login.result.LoginFlag;
import com.zallarix.ccplayer.servicemodules.login.result.LoginInfo;
import com.zallarix.ccplayer.servicemodules.me.activities.SettingSelectAdapter.SettingItem;
import com.zallarix.ccplayer.servicemodules.me.activities.WebActivity;
import com.zallarix.ccplayer.servicemodules.me.fragments.BaseSettingFragment;
import com.zallarix.ccplayer.servicemodules.me.models.UpdateModel;
import com.zallarix.ccplayer.servicemodules.session.dto.PlainMarker;
import com.zallarix.ccplayer.servicemodules.setting.activities.GLSettingMsgNotifyActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingAboutActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingChatActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingMsgNotifyActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingPrivacyActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingSafeActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingUpdateActivity;
import com.zallarix.ccplayer.servicemodules.setting.data.SettingEvent;
import com.zallarix.ccplayer.socket.protocol.LogoutProtocol;
import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.file.CacheUtil;
import com.zallarix.util.cache.AppCache;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

public class SettingFragment extends BaseSettingFragment {

    /**
     * Starts at -1 so the first nextId call returns 0. Static initializers run in declaration
     * order, so safeId is 0 and clearCacheId is 7. The order here must therefore match the order
     * of the title array.
     */
    private static int idCounter = -1;
    private static final int safeId = nextId();  // 账号与安全
    private static final int msgNotifyId = nextId(); // 消息通知
    private static final int privacyId = nextId();
    private static final int chatId = nextId();
    private static final int updateId = nextId();
    private static final int featuresId = nextId();
    private static final int aboutId = nextId();
    private static final int clearCacheId = nextId(); // 清除缓存
    /**
     * Its text is login-or-register for visitors and is set back to logout by addLogoutItem after
     * a login.
     */
    private Button logoutButton;

    /**
     * Snapshot taken from AppUpdateManager by loadUpdateModel. It can be null, which initItems and
     * onItemSelected check; openUpdate expects it to be non-null.
     */
    private UpdateModel updateModel;

    /**
     * Captured when the fragment is constructed; addLogoutItem replaces it with the current
     * account after a login.
     */
    Account account = AppContext.getInstance().getAccount();


    /**
     * Display string for the cache size. The literal 0.00M means nothing to clear:
     * confirmClearCache compares against it and ClearCacheDoneRunnable restores it.
     */
    String cacheSize = "0.00M";
    /**
     * Directories measured in bindData and deleted by ClearCacheRunnable.
     */
    String[] cachePaths = {
            StoragePaths.getLocalPicCacheDir(),
            StoragePaths.getMediaDir(),
            StoragePaths.getCompressDir(),
            StoragePaths.getTempDir(),
            AppCache.getUserCacheDir()};

    /**
     * Filled from getTitles by initItems, or lazily by addLogoutItem.
     */
    private String[] titles;

    /**
     * Reads titles[safeId], so titles must be loaded before this is called. Shows "未绑定" in the hint
     * colour when neither phone nor mail is set.
     */
    private void bindAccountItem(SettingItem item) {
        item.leftText = titles[safeId];
        item.leftIconRes = -1;
        item.rightIconRes = R.drawable.arrow_right;
        if (TextUtils.isEmpty(account.getPhone()) && TextUtils.isEmpty(account.getMail())) {
            item.rightText = "未绑定";
            item.rightTextColor = R.color.setting_hint_color;
        } else {
            item.rightText = "";
            item.rightTextColor = R.color.tabbar_textcolor_unselect;
        }
    }


    /**
     * Forwards the flag as asyn, with keepSocketState 0.
     */
    public static void logout(boolean sendProtocol) {
        logout(sendProtocol, 0);
    }

    /**
     * With the socket enabled, asyn true runs LogoutRunnable as a background task, and false sends
     * LogoutProtocol for the current uid. With the socket disabled, cleanup runs inline on the
     * calling thread. It repeats LogoutRunnable's steps except the socket disconnect and the
     * stored logout-failure uid.
     */
    public static void logout(boolean asyn, int keepSocketState) {
        if (HomeTabManager.getInstance().isSocketEnabled()) {
            if (asyn) {
                AppContext.getInstance().executeTask(new LogoutRunnable());
            } else {
                LogoutProtocol.getInstance().send(
                        AppContext.getInstance().getAccount().getUid(),
                        true);
            }
        } else {
            DatabaseManager.closeDatabase();
            CommonData.getInstance().clearAll();
            Account account = AppContext.getInstance().getAccount();
            account.initNum();
            account.setState(Account.State.OFFLINE);
            account.clean();
            Account.saveAccount(account);
            EventBus.getDefault().post(LoginFlag.create(false));
        }
    }

    /**
     * Pre-increments the shared counter; it is called only from the static id initializers above.
     */
    private static int nextId() {
        ++idCounter;
        return idCounter;
    }

    /**
     * A detached fragment does nothing, and when redirectIfVisitor returns true the logout dialog
     * is not shown.
     */
    private void confirmLogout() {
        if (getActivity() != null && !LoginControlActivity.redirectIfVisitor(getActivity())) {
            showCommonDialog(AppInfoUtil.getString(R.string.hint_logout),
                    AppInfoUtil.getString(R.string.exit), new LogoutClickListener(this));
        }
    }

    private void confirmClearCache() {
        // Friend and group versions are reset on every call, even when the already-cleared toast
        // is the outcome.
        AppSettings.setFriendVersion(0);
        AppSettings.setGroupVersion(0);
        // Any size string other than the sentinel leads to the confirmation dialog, whose listener
        // starts the clearing.
        if (!cacheSize.equals("0.00M")) {
            showCommonDialog(AppInfoUtil.getString(R.string.ask_clear_cache),
                    AppInfoUtil.getString(R.string.clear_up), new ClearCacheClickListener(this));
        } else {
            ToastUtils.showToast("缓存已清除完毕");
        }
    }


    /**
     * UpdateCheckCallback hides the processing dialog that onItemSelected showed before this call.
     */
    private void checkUpdate() {
        ApiRequests.checkUpdate(this, new UpdateCheckCallback(this));
    }


    /**
     * Called before super.bindData, and again by UpdateCheckCallback after it stores a fresh
     * model.
     */
    final void loadUpdateModel() {
        updateModel = AppUpdateManager.getInstance().getMUpdateModel();
    }

    final void openUpdate() {
        // An empty title and an empty description leave nothing to present, so a toast replaces
        // the update screen.
        if (TextUtils.isEmpty(updateModel.title) && TextUtils.isEmpty(updateModel.desc)) {
            ToastUtils.showHubToast(getStringIfAdded(R.string.not_check_new_version));
        } else {
            if (getActivity() != null) {
                SettingUpdateActivity.start(getActivity(), updateModel);
            }
        }
    }


    /**
     * 添加账号条目并恢复退出按钮文字
     */
    private void addLogoutItem() {
        // The account is read again because login may have replaced it. The account row goes back
        // on top, and the first section is set to its logged-in row count.
        account = AppContext.getInstance().getAccount();
        SettingItem item = new SettingItem();
        // titles is null when initItems has not run; bindAccountItem indexes it, so it is loaded
        // here first.
        if (titles == null) {
            titles = getTitles();
        }
        bindAccountItem(item);
        items.add(0, item);
        // These match initHeaders' logged-in counts: 4 rows in debug mode, 3 otherwise.
        sectionDividers[0] = AppConstants.isDebugMode() ? 4 : 3;
        logoutButton.setText(getStringIfAdded(R.string.logout));
        refreshAdapter();
    }

    @Override
    protected void initItems() {
        titles = getTitles();
        // Skipped indices leave no row, so row positions and title indices drift apart. For a
        // release-mode visitor, indices 0, 3 and 5 are skipped, leaving five rows for 1, 2, 4, 6
        // and 7, which matches initHeaders' 2+2+1.
        for (int i = 0, length = titles.length; i < length; i++) {
            if (i == safeId && account.isVisitor()) {
                continue;
            }

            // 调试模式才显示
            if (i == chatId || i == featuresId) {
                if (!AppConstants.isDebugMode()) {
                    continue;
                }
            }

            SettingItem item = new SettingItem();
            if (i == safeId) {
                bindAccountItem(item);
            } else {
                item.leftIconRes = -1;
                item.leftText = titles[i];
            }
            // The update and clear-cache rows carry no arrow; every other row gets arrow_right.
            if (i == updateId || i == clearCacheId) {
                item.rightIconRes = -1;
            } else {
                item.rightIconRes = R.drawable.arrow_right;
            }

            if (i == updateId) {
                // The new-version label needs both hasNewVersion and a non-empty title or
                // description; otherwise the row shows the version name.
                if (updateModel != null && updateModel.hasNewVersion() &&
                        ((!TextUtils.isEmpty(updateModel.title)) || (!TextUtils
                                .isEmpty(updateModel.desc)))) {
                    item.leftSecondText = getStringIfAdded(R.string.new_version);
                    item.rightText = "有新版本可用";
                } else {
                    // 不显示小红点
                    item.leftSecondText = "";
                    item.rightText = "版本号 " + getStringIfAdded(R.string.app_ver_name);
                }
            } else if (i == featuresId) {
                item.rightText = "更新预告";
            }

            item.flags = 0;
            // tag keeps the title index, which differs from the row position once any earlier row
            // was skipped.
            item.tag = i;
            items.add(item);
        }
    }

    @Override
    protected void onItemSelected(int position) {
        super.onItemSelected(position);
        if (getActivity() != null) {
            if (position == safeId) {
                SettingSafeActivity.start(getActivity());
            } else if (position == msgNotifyId) {
                // Debug mode opens SettingMsgNotifyActivity; otherwise GLSettingMsgNotifyActivity
                // opens.
                Intent intent = new Intent(getActivity(),
                        AppConstants.isDebugMode() ? SettingMsgNotifyActivity.class
                                : GLSettingMsgNotifyActivity.class);
                startActivity(intent);
            } else if (position == privacyId) {
                SettingPrivacyActivity.start(getActivity());
            } else if (position == chatId) {
                SettingChatActivity.start(getActivity());
            } else if (position == updateId) {
                // A known new version goes straight to openUpdate; otherwise a network check runs,
                // and its callback hides the dialog.
                if (updateModel != null && updateModel.hasNewVersion()) {
                    openUpdate();
                } else {
                    showProcessingDialog(AppInfoUtil.getString(R.string.hint_check_update));
                    checkUpdate();
                }
            } else if (position == aboutId) {
                startActivity(new Intent(getActivity(), SettingAboutActivity.class));
            } else if (position == clearCacheId) {
                confirmClearCache();
            } else if (position == featuresId) {
                WebActivity.start(getActivity(), ApiUrls.getNewFeaturesUrl(), getStringIfAdded(R.string.new_features));
            }
        }
    }

    @Override
    protected void initHeaders() {
        // The three section sizes must sum to the rows that initItems builds. The first section
        // loses the account row for visitors and gains the chat row in debug mode; the second
        // gains the features row in debug mode. A logged-in debug user gets 4+3+1 = 8 rows.
        sectionDividers = new Integer[3];
        if (account.isVisitor()) {
            if (AppConstants.isDebugMode()) {
                sectionDividers[0] = 3;
            } else {
                sectionDividers[0] = 2;
            }
        } else {
            if (AppConstants.isDebugMode()) {
                sectionDividers[0] = 4;
            } else {
                sectionDividers[0] = 3;
            }
        }
        if (AppConstants.isDebugMode()) {
            sectionDividers[1] = 3;
        } else {
            sectionDividers[1] = 2;
        }
        sectionDividers[2] = 1;
    }

    @Override
    protected void bindData() {
        loadUpdateModel();

        super.bindData();

        setTitleBarTitle(HomeTabManager.getInstance().getTabTitle(this));

        if (account.isVisitor()) {
            logoutButton.setText(getStringIfAdded(R.string.login_or_register));
        }

        try {
            // If measuring fails, the error is only logged and cacheSize keeps its value, 0.00M at
            // first, so clear-cache then reports nothing to clear.
            cacheSize = CacheUtil.getCacheSize(getActivity(), cachePaths);
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger
                        .logWarnWithTrace("HomeActivity", e);
            }
        }

        // Events are delivered only after bindData, and onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    protected int getLayoutId() {
        return R.layout.fragment_new_setting;
    }

    /**
     * GLSettingFragment overrides this with its own array; the static ids index whichever array is
     * returned.
     */
    protected String[] getTitles() {
        return getResources().getStringArray(R.array.settings);
    }

    @Override
    protected void pauseTrace() {

    }

    @Override
    protected void startTrace() {
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        logoutButton = (Button) view.findViewById(R.id.logout_btn);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The fragment itself listens, and handleOnClick picks out the logout button by id.
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void handleLeftButtonClicked() {
        super.handleLeftButtonClicked();
        if (getActivity() != null) {
            // The back button finishes the whole host activity.
            getActivity().finish();
        }
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        int viewId = v.getId();
        if (viewId == R.id.logout_btn) {
            confirmLogout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout comes from getLayoutId, which subclasses override, and it is inflated without
        // attaching to the container.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(LoginInfo loginInfo) {
        // A mail or phone token means an address is now bound, so the first row's 未绑定 hint is
        // cleared. This relies on row 0 being the account row, which holds only for logged-in
        // users.
        switch (loginInfo.getToken()) {
            case "mail":
            case "phone":
                items.get(0).rightText = "";
                refreshAdapter();
                break;
            default:
                // do nothing
                break;
        }
    }

    public void onEventMainThread(LoginEvent event) {
        // After a login the account row is restored, and a login started from clear-cache
        // continues into the clear-cache prompt.
        addLogoutItem();
        if (event.getRequestCode() == LoginEvent.REQUEST_CLEAR_CACHE) {
            confirmClearCache();
        }
    }

    public void onEventMainThread(LoginFlag loginFlag) {
        // Hides the exiting dialog that LogoutClickListener showed and reinitialises the app
        // cache.
        hideProcessingDialog();
        AppCache.reinit();
    }

    public void onEventMainThread(PlainMarker marker) {
        // Restores the account row the same way as a login, without the clear-cache step.
        addLogoutItem();
    }

    public void onEventMainThread(SettingEvent event) {
        // Code 2 closes a standalone settings activity but leaves HomeActivity open.
        // UpdateCheckCallback's code 1 falls through unhandled here.
        if (2 == event.code) {
            if (getActivity() != null && !(getActivity() instanceof HomeActivity)) {
                getActivity().finish();
            }
        }
    }

}
