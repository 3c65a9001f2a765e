/*
 * Shows the threads a user has posted in a WebView page, list.html, driven by the page's L.init,
 * L.append, L.update and L.remove functions. bindData loads the page and at once sends the load
 * type 0 request. Pull refresh uses type 1 and load more uses type 2, and each request hands its
 * load type to a MyThemeCallback. The themes list mirrors the page rows. It is the lookup table
 * for image clicks and for EventBus updates about comments, likes and deletions, each of which
 * patches one row by thread id. An init that arrives before onPageLoaded waits in pendingInit.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.zallarix.ccplayer.servicemodules.community.activities.WebSubjectArticleActivity;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBCommentCount;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelTComment;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelTiezi;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBZanTiezi;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.me.models.MyTheme;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的帖子界面
 */
public class MyThemeFragment extends BasePullRefreshWebViewFragment {
    /**
     * Stays 0 unless an otherUid argument is given; it is passed as fromUid in every request.
     */
    private int userId = 0;

    public boolean vip;

    protected View emptyView;

    protected TextView descView;

    protected TextView detailView;

    protected View rootView;

    /**
     * pageLoaded and pendingInit together hold back L.init until list.html has loaded. Data that
     * arrives earlier sets pendingInit, and onPageLoaded then runs the init.
     */
    boolean pageLoaded = false;

    boolean pendingInit = false;

    boolean dataLoaded = false;

    /**
     * Rows as shown in the page, in page order. The last entry's thread id is the cursor for load
     * more.
     */
    List<MyTheme> themes = new ArrayList<MyTheme>();

    protected void setEmptyVisible(int visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible);
            refreshLayout.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * L.update receives a one-element array holding only the counters and flags that events
     * change. If a put throws, the object keeps the fields added so far and is still sent.
     */
    private String buildUpdateScript(MyTheme theme) {
        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", theme.gettId());
            jsonObject.put("favorNum", theme.getFavourNum());
            jsonObject.put("myfavor", theme.getFavour());
            jsonObject.put("commentNum", theme.getCommentNum());
            jsonObject.put("mycomment", theme.getCommented());
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(getClassSimpleName(), e);
            }
        }
        jsonArray.put(jsonObject);

        return "javascript:L.update(" + jsonArray.toString() + ")";
    }

    private String buildAppendScript(String jsonStr) {
        return "javascript:L.append(" + jsonStr + ")";
    }

    /**
     * 构造初始化初始化数据方法
     *
     * @param jsonStr 要传递的参数
     */
    final String buildInitScript(String jsonStr) {
        return "javascript:L.init(" + jsonStr + ")";
    }

    /**
     * Called with a thread id, not a list position.
     */
    private String buildRemoveScript(int index) {
        return "javascript:L.remove(" + index + ")";
    }

    /**
     * At every call site, showPlugin is 2 when the account's getShowPlugin() is 0 and 0 otherwise,
     * and lastPageContext is null.
     */
    private void loadThemes(int loadType, String lastPageContext, int fromUid,
            int startTid, int countPerPage, int showPlugin) {
        ApiRequests.fetchMyThemes(this,
                BaseXListViewActivity.isTypeRefresh(loadType), lastPageContext, fromUid,
                startTid, countPerPage, showPlugin, new MyThemeCallback(this, loadType));
    }

    /**
     * Looks the thread up by id and does nothing if it is no longer in the list. index selects the
     * image within that thread's pictures.
     */
    private void openImageWindow(int tiebaId, int index) {
        if (themes != null && themes.size() != 0) {
            List<MyTheme> datas = themes;

            int position = TiebaControlUtil.getMyThemeIndexByTid(datas, tiebaId);
            if (position != -1) {
                MyTheme currentBean = datas.get(position);
                TiebaControlUtil
                        .toShowImageWindowActvt(getActivity(), this.webView, index,
                                currentBean.getPictures(), currentBean.getAuthorUid());
            }
        }
    }

    private boolean handleEventUrl(String url) {
        AppLogger.logDebug("handleEditMessage", url);
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("event://")) {
                String eventUrl = url.substring("event://".length());
                if (eventUrl.startsWith("detail?")) {// 点击帖子
                    int start = "detail?".length();
                    int tiebaId = Integer.valueOf(eventUrl.substring(start));
                    WebSubjectArticleActivity
                            .startToMe(getContext(), tiebaId, 0, 0, 0, 0);
                } else if (eventUrl.startsWith("user?")) {// 访问作者空间
                    int start = "user?".length();
                    int uid = Integer.valueOf(eventUrl.substring(start));
                    VisitUserActivity.startVisitUser(getActivity(), uid);
                } else if (eventUrl.startsWith("image?")) {// 点击图片
                    int start = "image?".length();
                    String sub = eventUrl.substring(start);
                    // For image?123&2#x, one is 3 and two is 5, which gives thread 123 and image
                    // index 2. If '&' or '#' is missing, or '#' comes first, substring throws.
                    int one = sub.indexOf('&');
                    int two = sub.indexOf('#');
                    int mTiebaId = Integer.valueOf(sub.substring(0, one));
                    int index = Integer.valueOf(sub.substring(one + 1, two));
                    openImageWindow(mTiebaId, index);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);

        loadEmojiPath();

        pageLoaded = true;
        if (pendingInit) {
            // forMatHtmlListData gets 0 for init and 1 for append.
            executeJavaScript(buildInitScript(MyTheme.forMatHtmlListData(themes, 0)));
            pendingInit = false;
        }

    }

    /**
     * Replaces the list only for a non-empty result. A null or empty result shows the empty tip
     * and leaves the previous rows in the list. startRefresh runs either way, but nothing else
     * changes once there is no activity.
     */
    public void showThemes(ArrayList<MyTheme> themes) {
        startRefresh();

        Activity activity = getActivity();
        if (activity != null) {
            dataLoaded = true;
            if (themes != null && themes.size() > 0) {
                this.themes.clear();
                this.themes.addAll(themes);
                if (pageLoaded) {
                    executeJavaScript(buildInitScript(MyTheme.forMatHtmlListData(themes, 0)));
                } else {
                    pendingInit = true;
                }
            } else {
                showEmptyView(AppInfoUtil.getString(R.string.you_not_have_tiezi));
            }
        }
    }

    /**
     * A null list makes addAll throw.
     */
    public void appendThemes(ArrayList<MyTheme> themes) {
        stopRefresh();

        Activity activity = getActivity();
        if (activity != null) {
            this.themes.addAll(themes);
            executeJavaScript(buildAppendScript(MyTheme.forMatHtmlListData(themes, 1)));
        }
    }

    @Override
    protected void onPullLoadMore() {
        // Returns before super.onPullLoadMore when there is nothing to page from.
        if (themes == null || themes.size() == 0) {
            return;
        }
        super.onPullLoadMore();
        // Example: if the last row is thread 5012, the next request starts from tid 5012 with 20
        // per page.
        int tId = themes.get(themes.size() - 1).gettId();
        loadThemes(2, null, userId, tId, 20,
                AppContext.getInstance().getAccount().getShowPlugin() == 0 ? 2 : 0);
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        return handleEventUrl(url);
    }

    @Override
    protected void bindData() {
        super.bindData();
        loadUrl("file:///android_asset/h5/list.html");
        enableHardwareAcceleration();
    }

    public void showError(String error) {
        stopRefresh();
        if (getActivity() != null) {
            ToastUtils.showToast(getContext(), error);
        }
    }

    /**
     * The stub is inflated once and cached. An empty tip falls back to the default text.
     */
    public void showEmptyView(String tip) {
        if (emptyView == null) {
            emptyView = ((ViewStub) rootView.findViewById(R.id.empty_view_vs)).inflate();
            descView = (TextView) emptyView.findViewById(R.id.tv_desc);
            detailView = (TextView) emptyView.findViewById(R.id.tv_detail);
        }

        if (TextUtils.isEmpty(tip)) {
            tip = AppInfoUtil.getString(R.string.default_no_data_empty_tips);
        }
        descView.setText(tip);
        detailView.setVisibility(View.GONE);
        setEmptyVisible(View.VISIBLE);
    }

    @Override
    protected void onPullRefresh() {
        // Pull refresh asks again from tid 0 with 20 per page.
        super.onPullRefresh();
        loadThemes(1, null, userId, 0, 20, AppContext
                .getInstance().getAccount().getShowPlugin() == 0 ? 2 : 0);
    }

    @Override
    public void findView(View rootView) {
        super.findView(rootView);
    }

    protected void enableHardwareAcceleration() {
        // Calls super.onPullRefresh directly, so this class's onPullRefresh and its load type 1 request
        // are skipped.
        super.onPullRefresh();
        loadThemes(0, null, userId, 0, 20, AppContext
                .getInstance().getAccount().getShowPlugin() == 0 ? 2 : 0);
    }

    public void stopRefreshing() {
        startRefresh();
    }

    protected void loadEmojiPath() {
        String script = "javascript:(function() { L.emojiPath = '../emoji/';})()";
        executeJavaScript(script);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getInt("otherUid");
            vip = arguments.getBoolean("otherVip", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager adds the view itself while the container
        // still supplies layout parameters.
        rootView = inflater.inflate(R.layout.fragment_my_theme, container, false);
        return rootView;
    }

    @Override
    protected void pauseTrace() {
    }

    @Override
    protected void startTrace() {
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The fragment registers here and unregisters in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The event's count and the current user's comment flag replace the stored values, and then
     * the row is re-sent with L.update. Threads not in the list are ignored.
     */
    public void onEventMainThread(EBCommentCount eb) {
        int tid = eb.tId;
        int commented = eb.isMyComment;

        List<MyTheme> themes = this.themes;
        int position = TiebaControlUtil.getMyThemeIndexByTid(themes, tid);
        if (position != -1) {
            MyTheme theme = themes.get(position);
            theme.setCommneted(commented);
            theme.setCommentNum(eb.count);
            String script = buildUpdateScript(theme);
            executeJavaScript(script);
        }
    }

    /**
     * Lowers the stored count by one instead of reading a count from the event, so 5 becomes 4.
     * The flag from the event replaces the stored one.
     */
    public void onEventMainThread(EBDelTComment comment) {
        List<MyTheme> themes = this.themes;
        int tId = comment.tId;
        int myComment = comment.isMyComment;
        int position = TiebaControlUtil.getMyThemeIndexByTid(themes, tId);
        if (position != -1) {
            MyTheme theme = themes.get(position);
            theme.setCommentNum(theme.getCommentNum() - 1);
            theme.setCommneted(myComment);
            String script = buildUpdateScript(theme);
            executeJavaScript(script);
        }
    }

    /**
     * Removes the thread from both the list and the page, keyed by thread id.
     */
    public void onEventMainThread(EBDelTiezi extra) {
        int tId = extra.tId;
        int position = TiebaControlUtil.getMyThemeIndexByTid(themes, tId);
        if (position != -1) {
            themes.remove(position);
            executeJavaScript(buildRemoveScript(tId));
        }
    }

    /**
     * Both the like flag and the like count are taken from the event unchanged before the row is
     * updated.
     */
    public void onEventMainThread(EBZanTiezi extra) {
        List<MyTheme> themes = this.themes;

        int tId = extra.tId;
        int favour = extra.favor;
        int favourNum = extra.favorCount;
        int position = TiebaControlUtil.getMyThemeIndexByTid(themes, tId);
        if (position != -1) {
            MyTheme currentBean = themes.get(position);
            currentBean.setFavour(favour);
            currentBean.setFavourNum(favourNum);
            String script = buildUpdateScript(currentBean);
            executeJavaScript(script);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
