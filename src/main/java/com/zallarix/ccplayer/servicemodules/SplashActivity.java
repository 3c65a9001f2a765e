/*
 * Launch screen that plays the bundled welcome video on a SurfaceView when HomeTabManager supplies
 * a launch-video setting. Without that setting, it shows a text tip and asks for storage
 * permission. bindData starts the extend-config and device-code requests in both cases, and
 * startFlow enters at once or after a 3 second delay. checkAccountAndEnter sends a visitor without
 * a saved login to login or a device-id login; any other account gets its unread counts loaded and
 * its downloads migrated on the app executor. The MediaPlayer follows the lifecycle: paused with
 * its position saved in onPause, resumed in onResume and released in onDestroy.
 */
package com.zallarix.ccplayer.servicemodules;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.push.PushNews;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.dao.SessionDao;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew;
import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.lib.permission.PermissionRequest;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.util.cache.AppCache;
import com.zallarix.util.migration.DownloadMigrator;
import com.zallarix.widget.MyVideoView;
import com.cyrovel.kxzd.R;

import java.io.IOException;

public class SplashActivity extends BaseActivity implements SurfaceHolder.Callback, BaseActivity.HandlerProvider
{
    private static final String LOG_TAG = SplashActivity.class.getSimpleName();

    /**
     * Static nested task that reaches the activity through getRef and refreshes its unread counts
     * when the executor runs it; its result is always null.
     */
    private static class SplashTask extends BaseActivity.TaskRunnable
    {
        SplashTask(int taskId, SplashActivity ref)
        {
            super(taskId, ref);
        }

        @Override
        protected Object executeTask()
        {
            return updateUnreadCounts();
        }

        protected Void updateUnreadCounts()
        {
            SplashActivity splashActivity = (SplashActivity) getRef();
            splashActivity.updateUnreadCounts();
            return null;
        }
    }

    /**
     * Set in findView; ExtendCallback writes the randomly chosen tip into it.
     */
    TextView tipView;
    private SurfaceView videoView;
    private SurfaceHolder surfaceHolder;
    /**
     * Launch-video setting read in onCreate; an empty or null value selects the tip layout and the
     * permission flow instead of the video.
     */
    private String configValue;
    private MediaPlayer mediaPlayer;
    /**
     * Push payload taken from the PUSH_NEWS extra in startFlow and handed to HomeActivity in
     * navigateToHome.
     */
    PushNews pushNews = null;
    boolean firstRun = true;
    /**
     * While false, surfaceCreated loads and prepares the welcome resource again, and resumeVideo
     * does nothing.
     */
    boolean videoPrepared = false;

    /**
     * Empty override, so the base class version does not run.
     */
    @Override
    public void backAnim()
    {
    }

    @Override
    public void openAnim()
    {
        super.openAnim();
    }

    /**
     * Its denial handler is also called when the video cannot be loaded or started.
     */
    private PermissionCallback permissionListener = new PermissionListener(this);
    /**
     * Playback position in milliseconds, saved by pauseVideo and restored by resumeVideo.
     */
    private int savedPosition = 0;

    /**
     * Creates the player once and attaches the given surface. The raw welcome resource is loaded
     * and prepared synchronously only while videoPrepared is false, so an already prepared player
     * just receives the recreated surface.
     */
    private void playWelcomeVideo(SurfaceHolder holder)
    {
        if (mediaPlayer == null)
        {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new PreparedListener(this));
            mediaPlayer.setOnCompletionListener(new CompletionListener(this));
        }
        mediaPlayer.setDisplay(holder);
        if (!videoPrepared)
        {
            AssetFileDescriptor fileDescriptor = null;
            try
            {
                videoPrepared = false;
                fileDescriptor = getResources().openRawResourceFd(R.raw.welcome);
                // A raw resource descriptor points into the APK, so the start offset and length
                // must be passed to select only the video bytes.
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                mediaPlayer.prepare();
            }
            catch (Resources.NotFoundException | IOException | IllegalArgumentException | IllegalStateException e)
            {
                AppLogger.logWarnWithStack(LOG_TAG, e);
                // Load and prepare failures go through the listener's denial handler.
                if (permissionListener != null)
                {
                    permissionListener.onPermissionDenied();
                }
            }
            finally
            {
                // The descriptor is closed whether or not preparation succeeded.
                if (fileDescriptor != null)
                {
                    try
                    {
                        fileDescriptor.close();
                    }
                    catch (IOException e)
                    {
                        AppLogger.logWarnWithTrace(LOG_TAG, e);
                    }
                }
            }
        }
    }

    private void handleRegisterSuccess(Account account)
    {
        if (AppLogger.isDebugEnabled())
        {
            AppLogger.logDebug("HomeActivity", "SplashActivity handleRegisterSuccess ");
        }
        completeLogin(account);
    }

    /**
     * Does nothing for a null account. Otherwise it closes the open database before the shared
     * account is overwritten, and rebuilds AppCache after the copy so the cache sees the new
     * values. It then marks and saves the login, sends the push token and reloads unread counts in
     * a SplashTask.
     */
    void completeLogin(Account account)
    {
        if (account != null)
        {
            DatabaseManager.closeDatabase();
            AppContext.getInstance().getAccount().copyFrom(account);
            AppCache.reinit();
            AppSettings.setHasLogin(true);
            Account.saveAccount(account);
            ApiRequests.sendPushToken(this);
            AppContext.getInstance().executeTask(new SplashTask(0, this));
        }
    }

    private boolean isConfigLoaded()
    {
        return !TextUtils.isEmpty(configValue);
    }

    /**
     * Builds the storage permission request once and reuses it, starting it again on each call.
     */
    final void requestStoragePermission()
    {
        if (mPermissionHelper == null)
        {
            mPermissionHelper = new PermissionRequest(this).setPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .setRationaleIds(new int[]{R.string.rationale_msg_of_storage}).setPermissionListener(permissionListener);
        }
        mPermissionHelper.start();
    }

    @Override
    protected void findView()
    {
        // The full display size goes into MyVideoView's static fields, which every user of that
        // class shares.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        MyVideoView.screenWidth = metrics.widthPixels;
        MyVideoView.screenHeight = metrics.heightPixels;
        videoView = (SurfaceView) findViewById(R.id.videoView);
        tipView = (TextView) findViewById(R.id.tip_tv);
    }

    private void setupSurface()
    {
        surfaceHolder = videoView.getHolder();
        surfaceHolder.addCallback(this);
    }

    /**
     * With a launch-video setting, only the surface callback is registered, and playback begins in
     * surfaceCreated. Otherwise the tip is placed and shown from cache, and storage permission is
     * requested. Both paths then send the extend and device-code requests.
     */
    @Override
    protected void bindData()
    {
        if (isConfigLoaded())
        {
            setupSurface();
        }
        else
        {
            // 计算参数
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The bottom margin is 24% of ScreenUtil.getMaxScreenSize(), so a value of 2000 gives
            // 480 px after the int cast; each side margin is 54 dp.
            int bottom = (int) (0.24 * ScreenUtil.getMaxScreenSize());
            layoutParams.setMargins(ScreenUtil.dipToPx(54.0F), 0, ScreenUtil.dipToPx(54.0F), bottom);
            tipView.setLayoutParams(layoutParams);
            String tips = AppSettings.getGlLaunchTips();
            // Shows the cached tip until ExtendCallback replaces it.
            tipView.setText(tips);
            requestStoragePermission();
        }
        requestExtendData();
        requestDeviceCode();
    }

    private void pauseVideo()
    {
        if (mediaPlayer != null)
        {
            try
            {
                // The position is saved only while playing, so a second pause keeps the value
                // saved by the first.
                if (mediaPlayer.isPlaying())
                {
                    savedPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                }
            }
            catch (IllegalStateException ex)
            {
                AppLogger.logWarnWithTrace(LOG_TAG, ex);
            }
        }
    }

    private void resumeVideo()
    {
        if (mediaPlayer != null && videoPrepared)
        {
            try
            {
                // Only a player that is not playing is restarted, and a negative saved position is
                // clamped, so -1 becomes 0.
                if (!mediaPlayer.isPlaying())
                {
                    if (savedPosition < 0)
                    {
                        savedPosition = 0;
                    }
                    // Seeks before starting so playback continues where pauseVideo left it.
                    mediaPlayer.seekTo(savedPosition);
                    startVideo();
                }
            }
            catch (IllegalStateException ex)
            {
                AppLogger.logWarnWithTrace(LOG_TAG, ex);
            }
        }
    }

    /**
     * Start failures are logged and passed to the permission listener's denial handler.
     */
    final void startVideo()
    {
        try
        {
            mediaPlayer.start();
        }
        catch (IllegalStateException ex)
        {
            AppLogger.logWarnWithStack(LOG_TAG, ex);
            if (permissionListener != null)
            {
                permissionListener.onPermissionDenied();
            }
        }
    }

    /**
     * stop runs only while playing. release runs in finally, so the player is freed and nulled
     * even if the state check throws, and a later playWelcomeVideo builds a new one.
     */
    private void releasePlayer()
    {
        if (mediaPlayer != null)
        {
            try
            {
                if (mediaPlayer.isPlaying())
                {
                    mediaPlayer.stop();
                }
            }
            catch (IllegalStateException ex)
            {
                AppLogger.logWarnWithTrace(LOG_TAG, ex);
            }
            finally
            {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Reads the push payload first so navigateToHome has it. With a launch-video setting the
     * account check runs at once; otherwise LaunchRunnable is posted after 3000 ms.
     */
    final void startFlow()
    {
        pushNews = (PushNews) getIntent().getSerializableExtra("PUSH_NEWS");
        if (isConfigLoaded())
        {
            checkAccountAndEnter();
        }
        else
        {
            getHandler().postDelayed(new LaunchRunnable(this), 3000L);
        }
    }

    /**
     * A visitor account without a saved login goes to the login screen in debug mode, or to a
     * device-id login otherwise. Any other account gets its unread counts and a download migration
     * for its uid on the app executor.
     */
    final void checkAccountAndEnter()
    {
        boolean hasLoggedin = AppSettings.hasLogin();
        if (AppContext.getInstance().getAccount().isVisitor() && !hasLoggedin)
        {
            if (AppConstants.isDebugMode())
            {
                navigateToLogin();
            }
            else
            {
                ApiRequests.fetchDeviceId(this, new DeviceCodeLoginCallback(this));
            }
        }
        else
        {
            AppContext.getInstance().executeTask(new SplashTask(0, this));
            AppContext.getInstance().executeTask(new DownloadMigrator(AppContext.getInstance().getAccountUid()));
        }
    }

    /**
     * Releases the surface first. An ACTION extra of 6 calls startYouxinHome with false; a missing
     * ACTION reads as 0 and, like every other value, opens home with the push payload.
     */
    final void navigateToHome()
    {
        releaseSurface();
        Intent intent = getIntent();
        if (intent == null)
        {
            HomeActivity.startHomeFromPush(this, getIntent(), pushNews);
        }
        else if (intent.getIntExtra("ACTION", 0) == 6)
        {
            HomeActivity.startYouxinHome(this, intent, false);
        }
        else
        {
            HomeActivity.startHomeFromPush(this, getIntent(), pushNews);
        }
    }

    /**
     * finish closes the splash screen after login has been started.
     */
    private void navigateToLogin()
    {
        releaseSurface();
        LoginControlActivity.startLoginWithUpdate(this);
        finish();
    }

    /**
     * Needs both holder and player. Removing the callback keeps a later surface creation from
     * restarting playback, and setDisplay(null) detaches the player from the surface.
     */
    private void releaseSurface()
    {
        if (surfaceHolder != null && mediaPlayer != null)
        {
            try
            {
                surfaceHolder.removeCallback(this);
                mediaPlayer.setDisplay(null);
            }
            catch (IllegalStateException ex)
            {
                if (AppLogger.isLogEnabled())
                {
                    AppLogger.logWarnWithTrace("HomeActivity", ex);
                }
            }
        }
    }

    private void requestExtendData()
    {
        ApiRequests.fetchExtend(AppContext.getInstance(), new ExtendCallback(this));
        ApiRequests.reportStartup(AppContext.getInstance());
    }

    /**
     * Uses DeviceCodeCallback, unlike the device-id login in checkAccountAndEnter, which uses
     * DeviceCodeLoginCallback.
     */
    private void requestDeviceCode()
    {
        ApiRequests.fetchDeviceId(AppContext.getInstance(), new DeviceCodeCallback(this));
    }

    final void goToLogin()
    {
        navigateToLogin();
    }

    @Override
    protected void setActivityBackground()
    {
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (AppLogger.isDebugEnabled())
        {
            AppLogger.logDebug("HomeActivity", "SplashActivity onResume ");
        }
        resumeVideo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read before setContentView because the setting picks the layout.
        configValue = HomeTabManager.getInstance().getLaunchVideo();
        if (isConfigLoaded())
        {
            setContentView(R.layout.activity_splash);
        }
        else
        {
            setContentView(R.layout.activity_gl_splash);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // The translucent status flag is only added from API 19.
        if (Build.VERSION.SDK_INT >= 19)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatisticsUtil.initAnalytics(this);
    }

    @Override
    public String getAnalyticsTitle()
    {
        return AppInfoUtil.getString(R.string.splash_page);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (AppLogger.isDebugEnabled())
        {
            AppLogger.logDebug("HomeActivity", "SplashActivity onStop ");
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (AppLogger.isDebugEnabled())
        {
            AppLogger.logDebug("HomeActivity", "SplashActivity onDestroy ");
        }
        releasePlayer();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (AppLogger.isDebugEnabled())
        {
            AppLogger.logDebug("HomeActivity", "SplashActivity onPause ");
        }
        pauseVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        if (AppLogger.isDebugEnabled())
        {
            AppLogger.logDebug("HomeActivity", "SplashActivity surfaceChanged " + width + " " + height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        if (AppLogger.isDebugEnabled())
        {
            AppLogger.logDebug("HomeActivity", "SplashActivity surfaceCreated ");
        }
        playWelcomeVideo(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if (AppLogger.isDebugEnabled())
        {
            AppLogger.logDebug("HomeActivity", "SplashActivity surfaceDestroyed ");
        }
    }

    /**
     * Does nothing without an account. Otherwise it resets CommonData and reloads trend caches and
     * counts, then stores two counts on the account: unread messages from SessionDao and friends
     * in result state NO.
     */
    public void updateUnreadCounts()
    {
        Account account = AppContext.getInstance().getAccount();
        if (account != null)
        {
            CommonData.getInstance().resetAll();
            CommonData.getInstance().loadTrendsCaches();
            CommonData.getInstance().loadTrendsCounts();
            int count = SessionDao.getUnreadMessageCount();
            int newFriend = CommonData.getInstance().getFriendCount(FriendNew.ResultType.NO);
            account.setUnReadMessageNum(count);
            account.setUnReadNewFriendNum(newFriend);
            if (AppLogger.isDebugEnabled())
            {
                AppLogger.logDebug("HomeActivity", "SplashActivity unReadMessageNum: " + count + " newFriendCount : " + newFriend);
            }
        }
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Only message 0 is handled; it posts NavigateHomeTask on the decor view with no delay, so
        // navigation runs on a later pass of the main loop.
        if (msg.what == 0)
        {
            getWindow().getDecorView().postDelayed(new NavigateHomeTask(this), 0L);
        }
    }
}
