/*
 * Shows a game's database as local HTML pages in a WebView, either from a single zip at packageUrl
 * or from the game data folder kept current through GameDbUpdater. Without packageUrl, bindData
 * reads the local version in the background, and handleMessage (what 0) shows any existing page
 * and then calls loadOrDownload. On the first visit it requests the patch list; otherwise it
 * requests the remote version, and VersionEvent leads to checkVersion. PatchListEvent opens the
 * update or first-download dialog, and DownloadResultEvent finally shows the page. Per-account
 * flags in AppSettings remember the user's answers; EventBus registration spans onCreate to
 * onDestroy.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase.fragments;

import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseWebViewFragment;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.gamedatabase.GameDbUpdater;
import com.zallarix.ccplayer.servicemodules.gamedatabase.event.DownloadResultEvent;
import com.zallarix.ccplayer.servicemodules.gamedatabase.event.PatchListEvent;
import com.zallarix.ccplayer.servicemodules.gamedatabase.event.VersionEvent;
import com.zallarix.ccplayer.servicemodules.gamedatabase.activities.GameDataActivity;
import com.zallarix.ccplayer.servicemodules.gamedatabase.models.Patch;
import com.zallarix.ccplayer.servicemodules.gamedatabase.models.Version;
import com.zallarix.lib.network.api.NetworkType;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.lib.storage.StorageSpace;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;

public class DataBaseFragment extends BaseWebViewFragment implements BaseActivity.HandlerProvider, HomeActivity.BackPressHandler {

    String indexUrl;
    String gameCode;
    /**
     * Version reported by the server in VersionEvent; it also forms the key of the per-version
     * update flag.
     */
    String remoteVersion;
    /**
     * Set when the server version is newer than the local one; it makes the PatchListEvent handler
     * open the update dialog instead of the download dialog.
     */
    boolean updateAvailable = false;
    /**
     * Set by the right button so the update dialog shows again even after the user turned it down
     * once.
     */
    boolean updateConfirmed = false;
    /**
     * Simulated percentage, increased by ProgressTimerTask on the timer thread and drawn through
     * handler message 2.
     */
    int progress = 0;
    private String packageUrl;
    /**
     * Version read from the local info.ini; empty means no database is installed yet.
     */
    private String latestVersion;
    private Timer progressTimer;
    private TextView progressText;
    private ProgressBar progressBar;
    private View progressLayout;

    public static DataBaseFragment newInstance(String gameCode, String packageUrl, String title) {
        DataBaseFragment fragment = new DataBaseFragment();
        Bundle args = new Bundle();
        args.putString("gCode", gameCode);
        args.putString("packageUrl", packageUrl);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses a 2 dp height, the cl_eb color and the current home-tab theme color for the loading
     * bar.
     */
    private void styleProgressBar(ProgressBar progressBar) {
        int tintHeight = ScreenUtil.dipToPx(2.0F);
        int tintStartColor = ContextCompat.getColor(getActivity(), R.color.cl_eb);
        int tintEndColor = HomeTabManager.getInstance().getThemeColor();
        DrawableUtil.setProgressColors(progressBar, tintHeight, tintEndColor, tintStartColor);
    }

    /**
     * Example: 42 shows as "42" followed by the percent string. The text and bar change only after
     * findView has set progressText; only 100 hides the progress layout.
     */
    private void updateProgress(int progress) {
        if (progressText != null) {
            progressText.setText(
                    String.format("%s%s", String.valueOf(progress), AppInfoUtil.getString(R.string.percent)));
            progressBar.setProgress(progress);
        }
        if (progress == 100 && progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the size is 0 or there are no patches.
     */
    private void showUpdateDialog(long contentLength, List<Patch> patches) {
        if (contentLength != 0 && patches != null && !patches.isEmpty()) {
            // Updates below 1 MB are applied without asking
            if (contentLength < 1048576L) {
                mTitleBar.setRightImageView3Visible(View.GONE);
                startProgress();
                GameDbUpdater.downloadPatches(gameCode, patches);
                updateAvailable = false;
            } else {
                // Per-version flag: 0 means never asked, 1 declined once, 2 declined after
                // pressing the right button. The dialog opens unasked only while it is 0, or
                // whenever the user asked for it.
                int action = readStoredFlag(gameCode + remoteVersion);
                if (action == 0 || updateConfirmed) {
                    String sizeText = StorageSpace.formatSize(contentLength);
                    String prompt = AppInfoUtil.getString(R.string.hint_update_gamedata1) + sizeText + AppInfoUtil.getString(
                            R.string.hint_update_gamedata2);
                    showCommonDialog(AppInfoUtil.getString(R.string.update_database), prompt,
                            AppInfoUtil.getString(R.string.not_update),
                            new UpdateClickListener(this, action),
                            AppInfoUtil.getString(R.string.update_immd),
                            new ApplyPatchClickListener(this, patches));
                }
            }
        }
    }

    // Reads a per-account flag stored under the given key; 0 when it is not set
    final int readStoredFlag(String code) {
        String r = AppSettings.getStringOrDefault(AppContext.getInstance().getAccount().getUid() + code, null);
        return r != null ? Integer.valueOf(r) : 0;
    }

    /**
     * The "first" flag decides the path: 0 (never answered) gets the patch list for a first
     * download, 1 (downloaded) checks the remote version, and -1 (declined) only shows the retry
     * hint.
     */
    private void loadOrDownload() {
        StatisticsUtil.onEvent(getActivity(), "db_down");
        if (NetworkUtils.isWifiOrMobile()) {
            int action = readStoredFlag(gameCode + "first");
            if (action == 0) {
                GameDbUpdater.requestPatchInfo(gameCode);
            } else if (action == 1) {
                GameDbUpdater.requestVersion(gameCode);
            } else if (action == -1) {
                showRetryHint(AppInfoUtil.getString(R.string.hint_first_enter_gamedata));
            }
        } else if (TextUtils.isEmpty(latestVersion)) {
            setEmptyTipsForException("");
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        if (AppConstants.isDebugMode()) {
            mTitleBar.setLeftImageVisible(View.VISIBLE);
        } else {
            mTitleBar.setLeftImageVisible(View.GONE);
        }
        // A given packageUrl means a one-off zip view, with no download icon and no version check.
        // Otherwise LoadVersionTask runs with type 0, the same code the what == 0 branch of
        // handleMessage reads as the local version.
        if (TextUtils.isEmpty(packageUrl)) {
            setTitleBarTitle(HomeTabManager.getInstance().getTabTitle(this));
            setRightImage(R.drawable.top_icon_download);
            AppContext.getInstance().executeTask(new LoadVersionTask(0, this));
        } else {
            setTitleBarTitle(HomeTabManager.getInstance().getTabTitle(this));
            setRightImageVisible(View.GONE);
            downloadZip(packageUrl, gameCode + ".zip");
        }
    }

    /**
     * Shows the installed page only if a local version exists; used when the user declines an
     * update or the server has no database.
     */
    final void showLatestPage() {
        if (!TextUtils.isEmpty(latestVersion)) {
            indexUrl = getIndexPath();
            swipeRefreshLayout.setRefreshing(true);
            showWebView();
        }
    }

    private void checkVersion() {
        // An update is offered only when compareVersion ranks remoteVersion above the local
        // version. The icon stays visible unless the per-version flag is 2.
        if (Version.compareVersion(remoteVersion, latestVersion) > 0) {
            int action = readStoredFlag(gameCode + remoteVersion);
            mTitleBar.setRightImageView3Visible(action < 2 ? View.VISIBLE : View.GONE);
            updateAvailable = true;
            GameDbUpdater.requestPatchInfo(gameCode);
        } else {
            showLatestPage();
        }
    }

    private void showWebView() {
        hideProcessingDialog();
        setEmptyViewVisible(View.GONE);
        // The download icon is shown only in the database mode, not for a zip opened from
        // packageUrl.
        if (TextUtils.isEmpty(packageUrl)) {
            setRightImageVisible(View.VISIBLE);
        }
        webView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        // Direction NONE stops pull-to-refresh once a page is shown.
        swipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.NONE);
        String url = "file:///" + indexUrl;
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("DataBaseFragment", "setWebView url=" + url);
        }
        loadUrl(url);
    }

    /**
     * Restarts the simulated progress at 0 with a tick every 10 ms. ProgressTimerTask stops at 99,
     * so about one second after starting the bar waits there until
     * onEventMainThread(DownloadResultEvent) sets it to 100.
     */
    final void startProgress() {
        updateProgress(0);
        progress = 0;
        progressTimer = new Timer();
        ProgressTimerTask t = new ProgressTimerTask(this);
        progressTimer.schedule(t, 0, 10);
        progressLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setAppCacheEnabled(true);
        webView.setInitialScale(1);
    }

    /**
     * First-download path, the counterpart of showUpdateDialog; a download started here without
     * asking stores "first" = 1, just as DownloadClickListener does.
     */
    public void showDownloadDialog(long contentLength, List<Patch> patches) {
        if (contentLength != 0 && patches != null && !patches.isEmpty()) {
            // Downloads below 1 MB start without asking
            if (contentLength < 1048576L) {
                setEmptyViewVisible(View.GONE);
                startProgress();
                GameDbUpdater.downloadPatches(gameCode, patches);
                AppSettings.setStringSetting(
                        AppContext.getInstance().getAccount().getUid() + gameCode + "first",
                        String.valueOf(1));
            } else {
                String sizeText = StorageSpace.formatSize(contentLength);
                String prompt = AppInfoUtil.getString(R.string.hint_download_gamedata) + sizeText + AppInfoUtil.getString(
                        R.string.hint_update_gamedata2);
                showCommonDialog(AppInfoUtil.getString(R.string.ask_download_gamedata), prompt,
                        AppInfoUtil.getString(R.string.cancel),
                        new CancelClickListener(this),
                        AppInfoUtil.getString(R.string.download),
                        new DownloadClickListener(this, patches));
            }
        } else {
            setEmptyTipsForNoData(AppInfoUtil.getString(R.string.hint_gamedata_not_exist));
            mTitleBar.setRightImageView3Visible(View.GONE);
        }
    }

    /**
     * The identity Accept-Encoding header asks the server for an uncompressed body.
     * FileDownloadCallback saves the file as fileName in the download folder and then unzips it.
     */
    public void downloadZip(String url, String fileName) {
        ((com.lzy.okgo.e.f) com.lzy.okgo.OkGo.get(url).headers("Accept-Encoding", "identity"))
                .execute(new FileDownloadCallback(this, StoragePaths.getDownloadDir(), fileName));
    }

    @Override
    public void findView(View root) {
        super.findView(root);
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_IMAGE_REDPOINT);
        swipeRefreshLayout.setRefreshing(false);

        // The progress views must be found here before startProgress, updateProgress or
        // hideProcessingDialog use them.
        progressLayout = root.findViewById(R.id.download_progress);
        progressText = (TextView) progressLayout.findViewById(R.id.progress_text);
        progressBar = (ProgressBar) progressLayout.findViewById(R.id.load_progress);
        ProgressBar loadingBar = (ProgressBar) root.findViewById(R.id.view_progressbar);
        styleProgressBar(loadingBar);
        swipeRefreshLayout.setProgressBar(loadingBar);
    }

    @Override
    public boolean handleBackPressed() {
        boolean handled = false;
        if (webView.canGoBack()) {
            webView.goBack();
            handled = true;
        }
        return handled;
    }

    @Override
    protected void getIntentData(Bundle intent) {
        super.getIntentData(intent);
        if (intent != null) {
            gameCode = intent.getString("gCode");
            packageUrl = intent.getString("packageUrl");
        }
    }

    /**
     * Example: gameCode "g1" gives the game data folder followed by "g1/index.html".
     */
    public String getIndexPath() {
        return StoragePaths.getGameDataDir() + gameCode + "/index.html";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "DataBaseFragment onCreate " + savedInstanceState);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_data_base, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void handleLeftButtonClicked() {
        super.handleLeftButtonClicked();
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            latestVersion = (String) msg.obj;
            // Any installed page is shown at once, and loadOrDownload still runs to check for
            // updates or a first download.
            if (!TextUtils.isEmpty(latestVersion)) {
                indexUrl = getIndexPath();
                swipeRefreshLayout.setRefreshing(true);
                showWebView();
            }
            loadOrDownload();
        } else if (msg.what == 1) {
            showWebView();
        } else if (msg.what == 2) {
            updateProgress(progress);
        }
    }

    @Override
    public void handleRightButtonClicked() {
        super.handleRightButtonClicked();
        // A refusal (-1) requests the patch list again; with updateAvailable false this leads to
        // the download dialog. When an update is pending, updateConfirmed forces the update dialog
        // to show.
        int action = readStoredFlag(gameCode + "first");
        if (action == -1) {
            GameDbUpdater.requestPatchInfo(gameCode);
        } else if (updateAvailable) {
            updateConfirmed = true;
            GameDbUpdater.requestPatchInfo(gameCode);
        } else {
            ToastUtils.showToast("您的数据库版本已经是\n最新哦", getActivity(), R.drawable.tieba_sccg);
        }
    }

    @Override
    public void hideBody() {
        swipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void requestData() {
        GameDbUpdater.requestPatchInfo(gameCode);
    }

    /**
     * Shows the hint in the empty view and makes tapping it retry through requestData.
     */
    protected void showRetryHint(String hint) {
        setEmptyTipsForNoData(hint);
        if (emptyView != null) {
            View.OnClickListener l = new RetryClickListener(this);
            emptyView.setOnClickListener(l);
        }
    }

    @Override
    public void hideProcessingDialog() {
        progressLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBody() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on a background thread through LoadVersionTask and reads the version from info.ini in
     * the game's folder.
     */
    public String readLocalVersion() {
        return Version.parse(StoragePaths.getGameDataDir() + gameCode + "/info.ini", null).getVersion();
    }

    @Override
    public void onNetConnected(NetworkType type) {
        // Only retries after reconnecting when no local database exists.
        if (TextUtils.isEmpty(latestVersion)) {
            GameDbUpdater.requestPatchInfo(gameCode);
        }
    }

    /**
     * On success the page path comes from the event, the timer stops and 100 hides the progress
     * layout before the page loads.
     */
    public void onEventMainThread(DownloadResultEvent event) {
        if (event.success) {
            indexUrl = event.indexUrl;
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            updateProgress(100);
            showWebView();
        } else {
            showRetryHint(AppInfoUtil.getString(R.string.hint_download_zip_gamedata_fail));
        }
    }

    public void onEventMainThread(PatchListEvent event) {
        // The same event serves both flows; updateAvailable, set by checkVersion, chooses between
        // them.
        if (updateAvailable)
            showUpdateDialog(event.contentLength, event.patches);
        else
            showDownloadDialog(event.contentLength, event.patches);
    }

    public void onEventMainThread(VersionEvent event) {
        Version version = event.version;
        // An empty remote version means the server has no database for this game; any local page
        // is still shown.
        if (TextUtils.isEmpty(version.getVersion())) {
            hideProcessingDialog();
            ToastUtils.showToast(getActivity(), "没有该游戏的数据库！");
            showLatestPage();
        } else {
            hideProcessingDialog();
            remoteVersion = version.getVersion();
            checkVersion();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // In GameDataActivity the left image keeps its own setting; elsewhere it appears only when
        // the WebView can go back.
        if (!(getActivity() instanceof GameDataActivity)) {
            mTitleBar.setLeftImageVisible(view.canGoBack() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        String error = AppInfoUtil.getString(R.string.msg_load_gamedata_failure);
        ToastUtils.showToast(getContext(), error);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // Every certificate error cancels the load.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("DataBaseFragment", "Redirect URL: " + url);
        }
        // This scheme string means "go back" to the page; every other URL loads in the same
        // WebView and shows the left button. Returning true keeps the system from handling the URL
        // too.
        if (url != null && url.equals("wjwx:goback:fromdetail")) {
            if (view.canGoBack()) {
                view.goBack();
            }
        } else {
            view.loadUrl(url);
            mTitleBar.setLeftImageVisible(View.VISIBLE);
        }
        return true;
    }

    /**
     * Reads the local version off the main thread; the fragment is reached through getRef.
     */
    private static class LoadVersionTask extends BaseActivity.TaskRunnable {
        public LoadVersionTask(int type, DataBaseFragment ref) {
            super(type, ref);
        }

        public String loadVersion() {
            return ((DataBaseFragment) getRef()).readLocalVersion();
        }

        @Override
        public Object executeTask() {
            return loadVersion();
        }
    }
}
