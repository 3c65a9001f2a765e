/*
 * Base activity for community screens that show web pages inside a pull-to-refresh layout.
 * findView locates the layout and the WebView, and bindData then configures the WebView, so
 * findView must run first. Subclasses react to pull gestures through pullDownToRefresh and
 * pullUpToLoadMore, and to page events through webOnPageFinished and webShouldOverrideUrlLoading,
 * which MyPullListener and TiebaWebViewClient forward to. The back key and the title-bar back
 * button step through WebView history before leaving, and the lifecycle callbacks pause, resume
 * and finally destroy the WebView. A cached long-click popup offers copy, plus delete when a
 * delete delegate is passed.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.popup.ActionPopupMenu;
import com.zallarix.widget.popup.PopupMenuItem;
import com.zallarix.widget.pullwebview.PullToRefreshLayout;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class TiebaBaseWebViewActivty extends TitleBarActivity {
    /**
     * Prefix and action names for event URLs; none is read in this class, so matching them is left
     * to subclasses, for example in webShouldOverrideUrlLoading.
     */
    protected static final String EVENT_TAG = "event://";
    protected static final String IMAGE = "image?";
    protected static final String COMMENT = "comment?";
    protected static final String MENU = "menu?";
    protected static final String COPY = "copy?";
    protected static final String DOWNLOAD = "download?";
    protected static final String USER = "user?";
    protected static final String MORE_REPLY = "morereply?";
    protected static final String TOP = "top";
    protected static final String ALL = "all";
    protected static final String REPLY_COPY = "replyCopy?";
    public static final String INDEX_HTML_TEST = "http://10.32.5.196/index.html";
    public static final String MSG_HTML_TEST = "http://10.32.5.196/msg.html";
    public static final String REPLY_HTML_TEST = "http://10.32.5.196/reply.html";
    public static final String LIST_HTML_TEST = "http://10.32.5.196/list.html";
    /**
     * Pages bundled in the app's assets under h5, loaded through file URLs, which is why
     * initWebView allows file access.
     */
    public static final String INDEX_HTML = "file:///android_asset/h5/index.html";
    public static final String MSG_HTML = "file:///android_asset/h5/msg.html";
    public static final String REPLY_HTML = "file:///android_asset/h5/reply.html";
    public static final String LIST_HTML = "file:///android_asset/h5/list.html";
    protected PullToRefreshLayout pullToRefreshLayout;
    protected WebView mWebView;
    /**
     * Reused across long clicks and rebuilt only when the requested menu type differs from the
     * cached one.
     */
    private ActionPopupMenu longChickQuickAction;

    /**
     * Set only when onPause actually paused the WebView, so onResume calls WebView.onResume only
     * after a matching pause.
     */
    private boolean isOnPause = false;
    /**
     * Action ids given to the popup items and matched again in the item click listener.
     */
    private final int ID_COPY = 1;
    private final int ID_DELETE = 2;

    /**
     * Puts the text on the primary clip with a null label, then shows the copy-success toast.
     */
    final void copy(String content) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
        ToastUtils.showToast(getContext(), AppInfoUtil.getString(R.string.msg_copy_success));
    }
    /**
     * Requests window hardware acceleration on API 14 and above; onCreate calls this right after
     * super.onCreate.
     */
    private void hardwareAccelerate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
 
    }

    @Override
    protected void bindData() {
        super.bindData();
        // initWebView dereferences mWebView, so findView must have assigned it by now.
        initWebView();
    }

    /**
     * Detaches every view from the decor view before tearing down the WebView, then nulls the
     * field so later null checks in exeJavaScript, onPause and onResume skip it.
     */
    public void destroyWebView() {
        ((ViewGroup)getWindow().getDecorView()).removeAllViews();

        if (mWebView != null) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.destroyDrawingCache();
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Runs script by loading a "javascript:" URL; after destroyWebView it does nothing because the
     * field is null.
     */
    protected void exeJavaScript(String javascript) {
        AppLogger.logDebug("exeJavaScript", javascript);
        if (mWebView != null) {
            mWebView.loadUrl(javascript);
        }
    }

    @Override
    protected void findView() {
        super.findView();
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // A layout without refresh_view gets no pull listener, and refreshComplete and
        // loadMoreComplete then do nothing.
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setOnPullListener(new MyPullListener());
        }
        mWebView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void handleLeftButtonClicked() {
        // The title-bar back button moves back in page history first and closes the screen only
        // when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.handleLeftButtonClicked();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        mWebView.setWebViewClient(new TiebaWebViewClient());
        mWebView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color));

        WebSettings settings = mWebView.getSettings();
        // Images load automatically only on KitKat and above; network images stay blocked until
        // TiebaWebViewClient.onPageFinished unblocks them, so the page text renders first.
        settings.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? true : false);
        settings.setBlockNetworkImage(true);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);//打开网页插件
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setSupportZoom(false); // disable zoom
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true); // 缩放到合适的大小
        settings.setAllowFileAccess(true);
    }

    /**
     * Subclasses call this and refreshComplete when their pull handlers finish, so the layout
     * leaves its loading state.
     */
    protected void loadMoreComplete() {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.loadMoreFinish(0);
        }
    }

    protected void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hardwareAccelerate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyWebView runs only while a WebView still exists; the pause flag is reset so no
        // stale resume remains.
        if (mWebView != null) {
            destroyWebView();
        }
        isOnPause = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while there is page history to go back to; otherwise it
        // reaches the base activity.
        if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Exceptions from pausing are logged and swallowed so the lifecycle call still completes.
        try {
            if (mWebView != null) {
                mWebView.onPause();
                isOnPause = true;
            }
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // WebView.onResume runs only after a pause recorded by onPause, whereas resumeTimers
            // below runs on every resume, including the first.
            if (isOnPause) {
                if (mWebView != null) {
                    mWebView.onResume();
                }
                isOnPause = false;
            }

            if (mWebView != null) {
                mWebView.resumeTimers();
            }
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    /**
     * Empty hooks for subclasses, invoked by MyPullListener on a pull-down refresh or a pull-up
     * load.
     */
    protected void pullDownToRefresh() {

    }

    protected void pullUpToLoadMore() {

    }

    protected void refreshComplete() {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.refreshFinish(0);
        }
    }

    protected void setJsEmojiPath() {
        // Sets the page's global L.emojiPath relative to the page location; the page script must
        // already have defined L, for example when called from webOnPageFinished, or the
        // assignment fails inside the page.
        exeJavaScript("javascript:(function() { L.emojiPath = '../emoji/';})()");
    }

    public void showLongClickQuickAction(View view, final int deleteId,
            final String content, final TiebaControlUtil.TieziDeleteDelegate delegateL) {

        // Menu type 3 means copy plus delete and 1 means copy only; for example, a long click with
        // a delegate after one without finds cached type 1, which is not 3, so the menu is rebuilt
        // with two items.
        int viewId = delegateL != null ? 3 : 1;
        // rebuild the menu only when its item set differs from the requested one
        if (longChickQuickAction == null || !longChickQuickAction.isMenuType(viewId)) {
            List<PopupMenuItem> items = new ArrayList<>();
            items.add(new PopupMenuItem(ID_COPY, AppInfoUtil.getString(R.string.copy), null, 0));

            if (delegateL != null) {
                items.add(new PopupMenuItem(ID_DELETE, AppInfoUtil.getString(R.string.delete), null, 0));
            }

            longChickQuickAction = new ActionPopupMenu(this, ScreenUtil.dipToPx(230.0F), 1);
            longChickQuickAction.setOutsideTouchable(true);
            longChickQuickAction.setMenuType(viewId);
            longChickQuickAction.setItems(items);
        }

        // Extras are written on every call so a reused menu acts on the latest content; deleteId
        // and delegate are stored only for the delete-capable menu.
        longChickQuickAction.putExtra("content", content);
        if (delegateL != null) {
            longChickQuickAction.putExtra("deleteId", deleteId);
            longChickQuickAction.putExtra("delegate", delegateL);
        }

        // The listener reads its values from the menu extras rather than from this call's
        // parameters, so it always uses the values stored most recently.
        longChickQuickAction.setOnItemClickListener(new ActionPopupMenu.ActionMenuListener() {
            @Override
            public void onItemClick(ActionPopupMenu actionPopupMenu, View view, int index, int actionId) {
                switch (actionId) {
                    case ID_COPY:
                        String content = (String) actionPopupMenu.getExtra("content");
                        if (content != null) {
                            copy(content);
                        }
                        break;
                    case ID_DELETE:
                        int deleteId = (int) actionPopupMenu.getExtra("deleteId");
                        TiebaControlUtil.TieziDeleteDelegate delegate =
                                (TiebaControlUtil.TieziDeleteDelegate) actionPopupMenu.getExtra("delegate");
                        delegate.delete(deleteId);
                        break;
                    default:
                        break;
                }
            }
        });

        try {
            // Shown centered over the parent of the long-clicked view; any Throwable, including
            // BadTokenException, is logged and swallowed.
            longChickQuickAction.showAtLocation((View) view.getParent(), Gravity.CENTER, 0, 0);
        } catch (Throwable e) {
            if (e instanceof WindowManager.BadTokenException) {
                AppLogger.logWarn("帖子", "未知错误导致 showLongChickQuickAction parentView=" + view);
            }

            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    protected void startToUserActivity(int userId) {
        // Opens a profile for any user except TIEBAHELPER_UID, for which nothing happens.
        if (userId != TiebaControlUtil.TIEBAHELPER_UID) {
            VisitUserActivity.startVisitUser(this, userId);
        }
    }

    public void webOnPageFinished(WebView webView, String url) {

    }

    /**
     * Default hook returning false, which leaves the decision to WebViewClient's own
     * shouldOverrideUrlLoading.
     */
    public boolean webShouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    public class MyPullListener implements PullToRefreshLayout.OnPullListener {
        @Override
        public void onLoadMore(PullToRefreshLayout layout) {
            pullUpToLoadMore();
        }

        @Override
        public void onRefresh(PullToRefreshLayout layout) {
            pullDownToRefresh();
        }
    }

    public class TiebaWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Lifts the network-image block set in initWebView before handing the finished page to
            // the subclass hook.
            view.getSettings().setBlockNetworkImage(false);
            webOnPageFinished(view, url);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            if (AppLogger.isDebugEnabled()) {
                // Logs scale changes, tagged with another library's client class name, only when
                // debug logging is on.
                AppLogger.logDebug(com.orangegangsters.github.swiperefreshlayout.library.WebViewLoadingHelper.BridgeWebViewClient.class.getSimpleName(),
                        "onScaleChanged oldScale = " + oldScale + " newScale = " + newScale);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The subclass hook runs first; super is consulted only when the hook returns false.
            return webShouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
        }
    }
}
