/*
 * Receives app-wide events from the default EventBus and handles each one on the main thread. Push
 * news becomes a system notification or an alert. A default login starts socket and download
 * setup. Offline and other-login events clear the stored account and show an alert, and a token
 * failure triggers logout. Incoming chat messages are filtered before any notice, and APK paths go
 * to the installer. The single instance registers itself when constructed, so getInstance or init
 * must run before any event is delivered, and unregisterEventBus stops delivery. Background push
 * handling re-posts the same event, which comes back through this class.
 */
package com.zallarix.ccplayer.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.cache.FeatureFlags;
import com.zallarix.ccplayer.notification.NotificationAlerter;
import com.zallarix.ccplayer.notification.NotificationHelper;
import com.zallarix.ccplayer.push.PushNews;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.login.result.LoginFlag;
import com.zallarix.ccplayer.servicemodules.me.activities.AlertActivity;
import com.zallarix.ccplayer.servicemodules.session.dto.AccountStateHolder;
import com.zallarix.ccplayer.servicemodules.session.dto.LabelHolder;
import com.zallarix.ccplayer.servicemodules.session.dto.StringArrayHolder;
import com.zallarix.ccplayer.servicemodules.session.dto.TextHolder;
import com.zallarix.ccplayer.servicemodules.session.dto.WhisperPosSnapshot;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;
import com.zallarix.ccplayer.servicemodules.setting.data.Notice;
import com.zallarix.ccplayer.servicemodules.setting.fragments.SettingFragment;
import com.zallarix.ccplayer.socket.core.SocketConnectManager;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.apk.ApkInstaller;
import com.zallarix.util.migration.DownloadMigrator;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.download.d;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: CommonEventBusManager
 * @Description: 全局事件处理
 *
 */
@SuppressWarnings("unused")
public class CommonEventBusManager {
    private static final String TAG = CommonEventBusManager.class.getSimpleName();

    /**
     * Action value whose events are shown directly as a system notification; the background branch
     * rewrites the listed actions to this value before re-posting them.
     */
    private static final int PUSH_NEWS = 1; // 直接显示推送通知的 action
    private static CommonEventBusManager sInstance;


    /**
     * Registration happens here, so no handler below receives anything until the singleton has
     * been created.
     */
    private CommonEventBusManager() {
        EventBus.getDefault().register(this);
    }

    public static CommonEventBusManager getInstance() {
        init();
        return sInstance;
    }

    /**
     * Double-checked creation: the outer null test avoids locking after the first call, and the
     * inner test stops two threads from each constructing, and so registering, an instance.
     */
    protected static void init() {
        if (sInstance == null) {
            synchronized (CommonEventBusManager.class) {
                if (sInstance == null) {
                    sInstance = new CommonEventBusManager();
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void onEventMainThread(final PushNews news) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity",TAG + "PushNews " + news);
        }

        // Actions other than 1 and the codes listed below match no case and are ignored.
        switch (news.action) {
        case PUSH_NEWS: {
            Notification notification = NotificationHelper.buildPushNotification(AppContext.getInstance(), news);
            NotificationManager nm = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // Using entityId as the notification id means a later push with the same entityId
            // replaces the earlier notification instead of adding another.
            nm.notify(news.entityId, notification);
        }
            break;

        case 12:
        case 13:
        case 14:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35: {
            // The settings and foreground checks run on the app's background executor, not on the
            // main thread.
            AppContext.getInstance().executeTask(new Runnable() {

                @Override
                public void run() {
                    if (AppSettings.isNewMsgNotice()) {
                        if (!AppInfoUtil.isAppOnTop()) {
                            // Setting action changes the received event itself.
                            news.action = PUSH_NEWS;
                            // The re-posted event arrives back at this method with action 1 and
                            // takes the first case. When the app is on top nothing is re-posted
                            // and only the alert below runs.
                            EventBus.getDefault().post(news);
                        }

                        // The alert runs whenever new-message notice is enabled, whether or not
                        // the app is in the foreground.
                        NotificationAlerter.getInstance().alert(-1);
                    }
                }
            });
        }
            break;
        }
    }

    /**
     * 登录后初始化连接与下载
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        // Only the default login type triggers setup; any other LoginEvent type is ignored.
        if (loginEvent.getType() == LoginEvent.DEFAULT_TYPE) {
            SocketConnectManager.getInstance().checkNsServer();
            AppContext.getInstance().initDownloadManager();
            // Migration runs as a background task for the current account uid, after the download
            // manager has been initialised on the line above.
            AppContext.getInstance().executeTask(new DownloadMigrator(AppContext.getInstance().getAccountUid()));
        }
    }

    /**
     * 返回登录页面
     */
    public void onEventMainThread(LoginFlag flag) {
        d.a().j();
        DownloadService.b();

        // The persisted login flag is cleared before the login screen is opened with the
        // application context.
        AppSettings.setHasLogin(false);
        LoginControlActivity.startLogin(AppContext.getInstance());
    }

    /**
     * 退出登录
     * 账号下线
     */
    public void onEventMainThread(LabelHolder item) {
        final String text = item.getText();

        Account account = AppContext.getInstance().getAccount();
        // State is set and saved under the key accountSate before the token and uid are wiped in
        // memory and in settings.
        account.setState(Account.State.OFFLINE, text);
        AppSettings.setStringSetting("accountSate", account.getState().toString());
        account.setToken(null);
        account.setUid(-1);
        AppSettings.setStringSetting("token", "");

        // The socket is dropped only after the credentials are cleared, then the alert shows the
        // server text as its message.
        SocketConnectManager.getInstance().disconnect();
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo("AppContext", "logoff " + AppInfoUtil.isAppOnTop());
        }
        AlertActivity.start(AppContext.getInstance(), true, "下线通知", text);
    }

    /**
     * 退出登录
     * 账号在其他地方登录
     */
    public void onEventMainThread(TextHolder item) {
        final String text = item.getText();

        Account account = AppContext.getInstance().getAccount();
        // Same sequence as the offline handler, except the state recorded is OTHER_LOGIN.
        account.setState(Account.State.OTHER_LOGIN, text);
        AppSettings.setStringSetting("accountSate", account.getState().toString());
        account.setToken(null);
        account.setUid(-1);
        AppSettings.setStringSetting("token", "");

        SocketConnectManager.getInstance().disconnect();
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo("AppContext", "other_login " + AppInfoUtil.isAppOnTop());
        }
        AlertActivity.start(AppContext.getInstance(), true, "下线通知", text);

    }

    /**
     * @Title: onEventMainThread
     * @Description: token失效时注销
     */
    public void onEventMainThread(AccountStateHolder item) {
        // Any other state carried by this event is ignored.
        if (item.getState() == Account.State.TOKEN_INVALID) { // token失效
            SettingFragment.logout(true, 1);
        }
    }


    /**
     * 通知中心接收到消息
     */
    public void onEventMainThread(WhisperPosSnapshot item) {

        // A snapshot with no current position produces no notice.
        WhisperPos pos = item.getCurrent();

        if (pos != null) {

            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("HomeActivity", TAG + " 在后台收到一条消息 " + item.getIndex() + " " + pos.getContent() + " sessionId : " + pos.rId
                        + " sender = " + pos.sender + " disturb = " + pos.disturb + " isDraft = " + pos.isDraft + " msgType = " + pos.msgType + " isNewMsgNotice = " + AppSettings.isNewMsgNotice()
                        + " isApplicationTop = " + AppInfoUtil.isAppOnTop());
            }

            // 免打扰、草稿、特定类型的消息或自己发出的消息都不显示通知
            if (pos.disturb != 1 && pos.isDraft != 1 && pos.msgType != 6 && pos.msgType != 16 && pos.sender != 0
                    && pos.sender != AppContext.getInstance().getAccount().getUid()) {

                // For sender 10004 the content is parsed as JSON, and no notice is shown when its
                // uid field equals the logged-in uid. If parsing fails or uid is missing, the
                // JSONException is logged and handling goes on to the notice step.
                if (pos.sender == 10004) { // 内容中的uid是自己时不弹通知
                    String message = pos.getContent();
                    try {
                        int uid = new JSONObject(message).getInt("uid");
                        if (uid == AppContext.getInstance().getAccount().getUid()) {
                            return;
                        }
                    } catch (JSONException e) {
                        if (AppLogger.isLogEnabled()) {
                            AppLogger.logWarnWithTrace("HomeActivity", e);
                        }
                    }
                }

                // In the background a chat notification is built; in the foreground only the
                // alerter runs, given rId, which the log above labels sessionId.
                if (AppSettings.isNewMsgNotice()) {
                    if (!AppInfoUtil.isAppOnTop()) {
                        // 显示在通知栏
                        NotificationHelper.buildChatNotification(AppContext.getInstance(), pos);
                    } else {
                        // 显示在前台
                        NotificationAlerter.getInstance().alert(pos.rId);
                    }
                }
            }

        }
    }

    public void onEventMainThread(StringArrayHolder item) {
        // Only the second element is read as the APK path, so the array needs at least two entries
        // or indexing throws.
        String apkPath = item.getValues()[1];
        ApkInstaller.install(AppContext.getInstance(), new File(apkPath));
    }

    /**
     * @Title: onEventMainThread
     * @Description: 安装APK
     */
    public void onEventMainThread(Notice notice) {
        // A null notice is ignored; otherwise its text is taken as the path of the APK file.
        if (notice != null) {
            ApkInstaller.install(AppContext.getInstance(), new File(notice.text));
        }
    }

    /**
     * Package-private, so only code in this package can stop delivery; the instance remains but
     * receives no further events.
     */
    void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }
}
