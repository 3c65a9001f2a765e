/*
 * Wraps a pull-to-refresh search result list inside the base search view and keeps the list in
 * step with the base class's prompt states. Those states cover the list's visibility, its empty
 * view and its refresh and load-more indicators. onInitView looks up the XListView container and
 * takes its inner LoadMoreListView, which the other methods use, so it must run before any of
 * them. The prompt overrides (key tip, empty prompt, network state) adjust the list first and then
 * call the base implementation. Most of them also stop the refresh spinner, so a finished or
 * failed search does not leave it running.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.xlistview.LoadMoreListView;
import com.zallarix.widget.xlistview.XListView;
import com.cyrovel.kxzd.R;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;

/**
 * 搜索视图
 */
public class SearchView extends BaseSearchView implements View.OnClickListener {
    /**
     * Only stored by setOnItemClickListener; the list itself is wired to a SearchItemClickListener
     * built on this view.
     */
    AdapterView.OnItemClickListener itemClickListener;
    protected LoadMoreListView listView;
    protected XListView xListView;
    private boolean keyListViewVisible = false;

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, boolean prompt) {
        super(context, prompt);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.search_view, null);
    }

    @Override
    public void showKeyTip(int show, String key) {
        // The result list and the key tip are shown alternately: passing GONE for the tip makes
        // the list VISIBLE, and any other value hides it.
        listView.setVisibility(show == View.GONE ? View.VISIBLE : View.GONE);
        super.showKeyTip(show, key);
    }

    @Override
    public void showEmptyPrompt(String filter) {
        // The prompt view becomes the list's empty view, so it appears only while the adapter has
        // no rows; the refresh spinner is stopped first because the search has ended.
        listView.setVisibility(VISIBLE);
        xListView.setRefreshing(false);
        listView.setEmptyView(promptView);
        super.showEmptyPrompt(filter);
    }

    public void finishLoading(boolean hasData, String noDataMessage) {
        xListView.setRefreshing(hasData, noDataMessage);
    }

    @Override
    protected void onInitView() {
        xListView = (XListView) findViewById(R.id.search_ret_lv);
        // Later calls go through this inner list, while refresh state, direction and refresh
        // listeners go through the xListView container.
        listView = xListView.getListView();

        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setHintText("正在搜索...");
        listView.setFooterNormalText("上拉搜索");
        listView.setFooterReadyText("松开搜索");
        listView.setFooterLoadingText("正在搜索...");

        listView.setAutoLoadEnable(true);
        // BOTH lets the list be pulled from either end; the footer texts set above label the
        // pull-up search.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnTouchListener(new SearchTouchListener(this));
        listView.setOnItemClickListener(new SearchItemClickListener(this));
        listView.setSelector(R.color.transparent);
    }

    @Override
    public void onSearchStart() {
        // Starting a search triggers the list's own refresh animation, as if the user had pulled
        // it.
        listView.autoRefresh(true);
    }

    /**
     * 隐藏搜索关键字提示
     */
    @Override
    public void hideKeyTip() {
        // Detaching the empty view keeps the prompt from reappearing over an empty list once the
        // tip is hidden.
        listView.setEmptyView(null);
        super.hideKeyTip();
    }

    @Override
    public void hideEmptyPrompt() {
        listView.setVisibility(VISIBLE);
        xListView.setRefreshing(false);
        // Both the pull-down refresh and the pull-up load are stopped, so whichever gesture
        // started the search is closed out.
        listView.stopRefresh();
        listView.stopLoadMore();
        super.hideEmptyPrompt();
    }

    @Override
    public void showNetworkState() {
        listView.setVisibility(VISIBLE);
        xListView.setRefreshing(false);
        listView.stopRefresh();
        listView.stopLoadMore();
        super.showNetworkState();
    }

    /**
     * 获取List View
     */
    public ListView getListView() {
        return listView;
    }

    @Override
    protected void onPromptHidden() {
        listView.setEmptyView(null);
    }

    @Override
    public void onSearchReset() {
        // A null adapter is treated the same as an empty one, so the divider line shows only when
        // there is at least one row.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            listView.setDividerLineVisibility(GONE);
        } else {
            listView.setDividerLineVisibility(VISIBLE);
        }
    }

    @Override
    public void onNetworkUnavailable() {
        listView.hideFooter();
    }

    @Override
    public void onClick(View v) {
        AppLogger.logDebug("HomeActivity", "onClick : " + v.getId());
    }

    /**
     * 设置列表的Adapter
     *
     * @param adapter
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // The base class gets the adapter first, then the list, so both refer to the same data.
        super.setAdapter(adapter);
        listView.setAdapter(adapter);
    }

    public void setAutoLoadEnable(boolean autoLoad) {
        listView.setAutoLoadEnable(autoLoad);
    }

    public void setDirection(SwipeRefreshLayoutDirection direction) {
        xListView.setDirection(direction);
    }

    @Override
    public void setKeyListViewVisible(boolean show) {
        this.keyListViewVisible = show;
    }

    @Override
    public void setMode(PullToRefreshBase.Mode mode) {
        listView.setMode(mode);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnRefreshListener(XListView.OnPullRefreshListener loadListener) {
        xListView.setOnRefreshListener(loadListener);
    }

    public void setPullLoadEnable(boolean load) {
        listView.setPullLoadEnable(load);
    }

    public void setRefreshing(boolean refreshing) {
        xListView.setRefreshing(refreshing);
    }
}
