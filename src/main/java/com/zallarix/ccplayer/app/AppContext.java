package com.zallarix.ccplayer.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginFlag;
import com.zallarix.ccplayer.socket.core.SocketConnectManager;
import com.zallarix.util.AppLogger;
import com.zallarix.util.cache.AppCache;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * 应用程序入口: holds the logged-in account, the task executor and the app-wide set-up.
 */
public class AppContext extends Application {
    private static final String TAG = "AppContext";
    private static AppContext sInstance;

    private Account mAccount;
    private Calendar mCalendar;

    public static AppContext getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // TaskManager's handler binds to the thread that loads the class: load it here, on the main thread.
        TaskManager.getHandler();
        AppLogger.ensureInit();
        CrashHandler.getInstance().init(this);
        // The saved account (visitor when none was saved) picks the database and the user cache.
        mAccount = Account.loadAccount();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        HomeTabManager.getInstance().loadConfig();
        CommonEventBusManager.init();
        initDownloadManager();
    }

    public Account getAccount() {
        return mAccount;
    }

    public int getAccountUid() {
        return mAccount.getUid();
    }

    /**
     * 应用id, as the server handed it to this account's cache.
     */
    public static int getAppId() {
        return AppCache.getAppId();
    }

    public void executeTask(Runnable task) {
        TaskManager.getInstance().executeTask(this, task);
    }

    /**
     * One shared Calendar; callers set its time before each read, on the main thread.
     */
    public Calendar getCalendar() {
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }
        return mCalendar;
    }

    /**
     * The token was refused: the socket is dropped and the login screen opens (LoginFlag).
     */
    public static void reLogin() {
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo(TAG, "reLogin");
        }
        SocketConnectManager.getInstance().disconnect();
        EventBus.getDefault().post(LoginFlag.create(false));
    }

    /**
     * The download manager, with the stored download tasks it does not hold yet (after a login,
     * those of the account now logged in).
     */
    public void initDownloadManager() {
        com.lzy.okserver.download.d.a().c();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level >= TRIM_MEMORY_MODERATE) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
