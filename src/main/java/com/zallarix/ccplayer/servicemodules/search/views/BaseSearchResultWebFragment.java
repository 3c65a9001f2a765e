package com.zallarix.ccplayer.servicemodules.search.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.zallarix.ccplayer.servicemodules.community.activities.WebSubjectArticleActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.me.fragments.BasePullRefreshWebViewFragment;
import com.zallarix.ccplayer.servicemodules.search.adapters.TieziStrategySearchLoader;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.search.models.SearchStrategyAndTieziModel;
import com.zallarix.ccplayer.servicemodules.search.models.SearchTieziModel;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseSearchResultWebFragment extends BasePullRefreshWebViewFragment implements SearchCallback {
    /**
     * Unlike the list fragment, no adapter is built; all drawing goes through the page script.
     */
    public static BaseSearchResultWebFragment newInstance(SearchStrategyAndTieziModel searchStrategy) {
        BaseSearchResultWebFragment fragment = new BaseSearchResultWebFragment();
        Bundle args = new Bundle();
        args.putSerializable("searchResult", searchStrategy);
        fragment.setArguments(args);
        return fragment;
    }

    protected List<ISearchItemModel> items = new ArrayList<ISearchItemModel>();

    private View promptView;
    private TextView emptyText;
    private TieziStrategySearchLoader presenter;

    private SearchStrategyAndTieziModel searchResult;
    /**
     * CSS rgba pattern with the alpha written to one decimal place.
     */
    private String colorFormat = "rgba(%d, %d, %d, %.1f)";
    /**
     * Set in onCreate and then replaced in findView from the theme color; passed as the third
     * argument to L.search.
     */
    private String backgroundColor;

    public void setSearchResult(SearchStrategyAndTieziModel searchResult) {
        this.searchResult = searchResult;
        if (presenter != null) {
            this.presenter.setPageSize(searchResult.getGId());
        }
        // Only flags a redraw; it happens the next time onPageLoaded runs.
        this.pendingRender = true;
    }

    /**
     * Replaces the field rather than its contents, so items becomes the caller's list.
     */
    public void setItems(List<ISearchItemModel> data) {
        // The new list replaces items by reference, and a null list changes nothing. Before the
        // page has loaded, drawing is left to onPageLoaded.
        if (data != null) {
            this.items = data;
            if (!pageLoaded) {
                this.pendingRender = true;
            } else {
                executeJavaScript(buildSearchScript(SearchTieziModel.forMatHtmlListDataNew(this.items), this.searchResult.getKey(), backgroundColor));
                enableHardwareAcceleration();
            }
        }
    }

    /**
     * Uses the second inner list (index 1), where the list fragment uses the first.
     */
    public void onDataLoaded(List<List<ISearchItemModel>> datas, String key, int pos) {
        if (pos == 0) {
            completeRefresh();
            setItems(datas.get(1));
        } else {
            completeLoadMore();
            appendItems(datas.get(1));
        }
    }

    /**
     * Re-sends the whole accumulated list to the page, not only the new items. addAll grows the
     * list that was last passed to setItems.
     */
    public void appendItems(List<ISearchItemModel> data) {
        if (data != null) {
            this.items.addAll(data);
            executeJavaScript(buildSearchScript(SearchTieziModel.forMatHtmlListDataNew(this.items), this.searchResult.getKey(), backgroundColor));
        }
    }

    /**
     * Example: if data is the formatted list D, the key is a"b and the color is rgba(1, 2, 3,
     * 1.0), the result is javascript:L.search(D,"a\"b","rgba(1, 2, 3, 1.0)").
     */
    private String buildSearchScript(String data, String key, String backgroundColor) {
        // 转义搜索词中的反斜杠和双引号，避免破坏脚本中的字符串
        String safeKey = key == null ? null : key.replace("\\", "\\\\").replace("\"", "\\\"");
        String script = "javascript:L.search(" + data
                + ",\"" + safeKey + "\""
                + ",\"" + backgroundColor + "\")";
        return script;
    }

    @Override
    public void notifyDataSetChanged() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This starting color is overwritten by initBackgroundColor when findView runs.
        backgroundColor = String.format(Locale.US, colorFormat, 9, 187, 7, 1.0f);
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.searchResult = (SearchStrategyAndTieziModel) args.getSerializable("searchResult");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_search_web_result, container, false);
    }

    @Override
    public void onFailure(int errorCode, String resultMessage) {
        completeRefresh();
        completeLoadMore();
    }

    @Override
    public void onSuccess(Object datas, String key, int pos) {
        onDataLoaded((List<List<ISearchItemModel>>) datas, key, pos);
    }

    public void completeRefresh() {
        startRefresh();
    }

    public void completeLoadMore() {
        stopRefresh();
    }

    /**
     * Splits an ARGB int into bytes. For example, 0x80FF0000 gives r=255, g=0, b=0 and a=128/255,
     * which produces "rgba(255, 0, 0, 0.5)".
     */
    private void initBackgroundColor(){
        int color = HomeTabManager.getInstance().getThemeColor();
        int r = (color >> 16) & 0x000000FF;
        int g = (color >> 8) & 0x000000FF;
        int b = color & 0x000000FF;
        // Masking after the shift discards the sign bits that >> copies in when alpha is 128 or
        // more.
        float a = ((color >> 24) & 0x000000FF) * 1.0f / 255;
        backgroundColor = String.format(Locale.US, colorFormat, r,g,b,a);
    }

    @Override
    public void findView(View contentView) {
        super.findView(contentView);
        promptView = contentView.findViewById(R.id.prompt_ll);
        emptyText = (TextView) contentView.findViewById(R.id.tv_detail);
        enableHardwareAcceleration();
        initBackgroundColor();
    }

    @Override
    protected void onPullRefresh() {
        super.onPullRefresh();
        // Asks for pos 0, which onDataLoaded turns into setItems.
        presenter.searchPage(searchResult.getKey(), searchResult.getResultType(), 0);
    }

    @Override
    protected void onPullLoadMore() {
        super.onPullLoadMore();
        // Same cursor rule as the list fragment: the last item's id, or 0 when items is empty.
        int lastPos = items.size() - 1;
        int lastId = lastPos < 0 ? 0 : items.get(lastPos).getId();
        presenter.searchPage(searchResult.getKey(), searchResult.getResultType(), lastId);
    }

    @Override
    public boolean shouldOverrideUrl(WebView webView, String url) {
        return handleUrl(url);
    }

    private boolean handleUrl(String url) {
        AppLogger.logDebug("handleEditMessage", url);
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("event://")) {
                String params = url.substring("event://".length());
                if (params.startsWith("detail?")) {
                    String temp = params.substring("detail?".length());
                    int tId = Integer.valueOf(temp);
                    WebSubjectArticleActivity.startToMe(getContext(), tId, 0, 0, 0, 0);
                    //详情
                } else if (params.startsWith("user?")) {
                    String temp = params.substring("user?".length());
                    int uId = Integer.valueOf(temp);
                    VisitUserActivity.startVisitUser(getActivity(), uId);
                    //用户
                } else if(params.startsWith("image?")) {
                    String temp = params.substring("image?".length());
                    int index = temp.indexOf('&');
                    int end = temp.indexOf('#');
                    int tId = Integer.valueOf(temp.substring(0, index));
                    int pos = Integer.valueOf(temp.substring(index + 1, end));
                    //显示图片
                    showImage(tId, pos);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Every item is cast to SearchTieziModel. The first item whose tId matches opens the image
     * viewer at pos with its pictures and author uid; if none matches, nothing opens.
     */
    private void showImage(int tId, int pos) {
        if (items == null || items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            SearchTieziModel item = (SearchTieziModel) items.get(i);
            if (item.gettId() == tId) {
                int uId = item.getAuthorUid();
                TiebaControlUtil.toShowImageWindowActvt(getActivity(), webView, pos, item.getPictures(), uId);
                break;
            }
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The page loads asynchronously, so data that arrives before onPageLoaded waits behind
        // pendingRender.
        loadUrl("file:///android_asset/h5/list.html");
        presenter = new TieziStrategySearchLoader(this, searchResult.getGId());
    }

    /**
     * Runs on every page load, before any pending render, so the page has its emoji path before
     * drawing items.
     */
    protected void injectEmojiPath() {
        executeJavaScript("javascript:(function() { L.emojiPath = '../emoji/';})()");
    }

    /**
     * After pageLoaded is set, later setItems calls draw at once instead of waiting.
     */
    @Override
    public void onPageLoaded(WebView webView, String url) {
        super.onPageLoaded(webView, url);
        injectEmojiPath();
        pageLoaded = true;
        if (this.pendingRender) {
            executeJavaScript(buildSearchScript(SearchTieziModel.forMatHtmlListDataNew(this.items), this.searchResult.getKey(),backgroundColor));
            enableHardwareAcceleration();
            this.pendingRender = false;
        }
    }

    /**
     * 是否需要渲染
     * 没有加载完成之前，不能渲染
     */
    private boolean pendingRender = false;
    /**
     * Becomes true on the first onPageLoaded, and the shown code never clears it.
     */
    private boolean pageLoaded = false;

    /**
     * Switches between the no-result prompt and the WebView depending on whether items is empty;
     * does nothing before findView has set promptView.
     */
    public void enableHardwareAcceleration() {
        if (promptView != null) {
            if (items == null || items.size() == 0) {
                emptyText.setText(AppInfoUtil.getString(R.string.no_search_result));
                promptView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            } else {
                promptView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }
    }
}
