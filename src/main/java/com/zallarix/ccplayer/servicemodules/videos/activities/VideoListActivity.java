/*
 * Shows a two-column pull-to-refresh grid of videos for one category, fetched 20 at a time.
 * bindData makes the first request, pull-down and the empty view's retry call loadFirstPage, and
 * ScrollLoadListener calls loadNextPage near the bottom. All of these go through requestVideos,
 * and VideoListCallback routes the results back into onVideosLoaded, setVideos or showError. The
 * videos list is shared with the adapter and the listeners, while loadingMore and hasMore gate
 * paging. onVideosLoaded and showError both end by hiding the loading animation and switching
 * between the grid and a lazily inflated empty view.
 */
package com.zallarix.ccplayer.servicemodules.videos.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.home.events.PageState;
import com.zallarix.ccplayer.servicemodules.home.models.RecommendData;
import com.zallarix.ccplayer.servicemodules.videos.adapter.VideoListAdapter;
import com.zallarix.lib.network.api.NetworkType;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshGridView;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.cache.AppCache;
import com.zallarix.widget.GridViewWithHeaderAndFooter;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.zallarix.widget.xlistview.DrawablePool;
import com.zallarix.widget.xlistview.SwitchFooterView;
import com.zallarix.widget.xlistview.XListView;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class VideoListActivity extends TitleBarActivity implements BaseActivity.HandlerProvider {
    PullToRefreshGridView pullToRefreshView;
    GridViewWithHeaderAndFooter gridView;
    VideoListAdapter videoAdapter;
    SwitchFooterView footerView;

    /**
     * Backing list handed to VideoListAdapter; the shown code changes it in place and follows with
     * notifyDataSetChanged, never reassigning it.
     */
    ArrayList<RecommendData> videos = new ArrayList();
    private int categoryId;
    private String title;

    private GifDrawable loadingDrawable;
    private RelativeLayout loadingView;
    private View emptyView;

    /**
     * loadingMore is true while a next-page request is pending; hasMore records whether the last
     * page came back full, that is with 20 items.
     */
    boolean loadingMore = false;
    boolean hasMore = false;

    /**
     * Creates the loading animation on first use, and hides the empty view so it doesn't cover the
     * loader.
     */
    private void showLoadingView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        if (loadingView == null) {
            initLoadingView();
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * offset is the order key to continue after, or -1 for the first page; requestType and page
     * travel inside the callback, and page is what onVideosLoaded later receives as its type.
     */
    private void requestVideos(int requestType,int page, int categoryId, long offset) {
        ApiRequests.fetchRecommendData(this, categoryId, offset, 20, new VideoListCallback(this, requestType, page));
    }

    final void onVideosLoaded(int requestType, List<RecommendData> recommendDatas) {
        // The value here is the callback's page: 0 (initial load or pull-down refresh) clears the
        // list first, and anything else is an appended page that ends the pending load-more.
        if (requestType == 0) {
            videos.clear();
        } else {
            loadingMore = false;
        }
        pullToRefreshView.onRefreshComplete();
        // A full page means more may follow: 20 items give hasMore true and 13 give false, and the
        // footer then shows its second state instead of its first.
        hasMore = recommendDatas.size() >= 20;
        footerView.show();
        if (hasMore) {
            footerView.onSizeChange(1, View.GONE);
            footerView.onSizeChange(0, View.VISIBLE);
        } else {
            footerView.onSizeChange(0, View.GONE);
            footerView.onSizeChange(1, View.VISIBLE);
        }
        videos.addAll(recommendDatas);
        videoAdapter.notifyDataSetChanged();
        hideLoadingView();
        updateEmptyView();
    }


    /**
     * The extras "id" and "name" are read back in getIntentData; a null context starts nothing.
     */
    public static void start(Context activity, int categoryId,String title) {
        if (activity != null) {
            Intent videoListIntent = new Intent(activity, VideoListActivity.class);
            videoListIntent.putExtra("id", categoryId);
            videoListIntent.putExtra("name", title);
            activity.startActivity(videoListIntent);
        }
    }

    /**
     * Stops the refresh indicator, toasts desc (which may be empty), and shows the empty view if
     * nothing is loaded yet.
     */
    void showError(String desc) {
        pullToRefreshView.onRefreshComplete();
        ToastUtils.showToast(this,desc);
        hideLoadingView();
        updateEmptyView();
    }

    /**
     * Applies cached data on initial requests: a non-null list replaces the grid contents, while
     * null only shows the loading animation until onVideosLoaded or showError hides it.
     */
    void setVideos(List<RecommendData> videos) {
        if (videos != null) {
            this.videos.clear();
            this.videos.addAll(videos);
            videoAdapter.notifyDataSetChanged();
        } else {
            showLoadingView();
        }
    }

    private void hideLoadingView() {
        // initLoadingView creates loadingDrawable together with loadingView, so the drawable is
        // non-null whenever this branch runs.
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
            loadingDrawable.stop();
        }
    }

    /**
     * Adds a 100dp GIF view, centred horizontally, to the loading container and starts its
     * animation; it runs once, because showLoadingView calls it only while loadingView is null.
     */
    private void initLoadingView() {
        loadingView = (RelativeLayout) findViewById(R.id.empty_loading_view);
        GifImageView gifImageView = new GifImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dipToPx(100.0F), ScreenUtil.dipToPx(100.0F));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        gifImageView.setLayoutParams(params);

        loadingDrawable = (GifDrawable) DrawablePool.obtainWalkingDrawable();
        gifImageView.setImageDrawable(loadingDrawable);
        loadingView.addView(gifImageView);
        loadingDrawable.start();
    }

    @Override
    public void onNetConnected(NetworkType type) {
        // After reconnecting, only an empty list triggers a reload, so content that is already
        // loaded is not reset.
        if (videos == null || videos.isEmpty()) {
            loadFirstPage();
        }
    }

    final void loadFirstPage() {
        requestVideos(1, 0, categoryId, -1);
    }

    final void loadNextPage() {
        // Pages by cursor, using the last loaded video's order key as the offset, so nothing is
        // requested while the list is empty.
        if (videos != null && !videos.isEmpty()) {
            requestVideos(2, 1, categoryId, videos.get(videos.size() - 1).getOrderKey());
        }
    }

    private void updateEmptyView() {
        // A ViewStub can be inflated only once, so the inflated view is kept in emptyView and
        // reused.
        if (emptyView == null) {
            emptyView = ((ViewStub) findViewById(R.id.empty_view_vs)).inflate();
        }

        if (videos.isEmpty()) {
            pullToRefreshView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // With a connection the empty view only says there is no data; without one it shows
            // the network error text with a retry that calls loadFirstPage.
            if (NetworkUtils.isWifiOrMobile()) {
                XListView.bindEmptyContent(emptyView, 0, R.drawable.default_empty_view, "暂无数据", "", null);
            } else {
                getResources();
                String emptyDesc = AppInfoUtil.getString(R.string.network_error_empty_desc);
                String emptyDetail = AppInfoUtil.getString(R.string.network_error_empty_detail);
                XListView.bindEmptyContent(emptyView, 0, R.drawable.icon_no_network, emptyDesc, emptyDetail, new RefreshClickListener(this));
            }
        } else {
            pullToRefreshView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Only pull-down refresh is enabled; further pages come from scrolling.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mTitleBar.setRightType(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
        mTitleBar.setTitle(TextUtils.isEmpty(title) ? AppInfoUtil.getString(R.string.video) : title);

        gridView.setNumColumns(2);
        gridView.setPadding(0, 0, 0, 0);
        gridView.setSelector(new ColorDrawable());
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // A 7dp blank header gives spacing above the first row of the grid.
        View headerView = new View(this);
        AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(7.0F));
        headerView.setLayoutParams(headerLayoutParams);
        gridView.addHeaderView(headerView);

        footerView = new SwitchFooterView(this);
        gridView.addFooterView(footerView);
        footerView.setTipsTv("已经到底了");
        footerView.setTextSize(12);
        footerView.setTextColor(Color.GRAY);
        footerView.setState(2);
        footerView.setDividerLineVisibility(View.VISIBLE);
        footerView.setCircleImageViewBgColor(R.color.pure_white);
        footerView.setDividerMargins(ScreenUtil.dipToPx(5.0F), 0, ScreenUtil.dipToPx(5.0F), 0);
        footerView.onReset();

        gridView.setVerticalScrollBarEnabled(false);
        gridView.setHorizontalSpacing(ScreenUtil.dipToPx(6.0F));
        gridView.setVerticalSpacing(ScreenUtil.dipToPx(6.0F));
        videoAdapter = new VideoListAdapter(this, R.layout.item_video, videos);
        gridView.setAdapter(videoAdapter);

        // Shows the refresh indicator for the first request, which onVideosLoaded or showError
        // ends through onRefreshComplete; the request uses page 0, so its results replace the
        // list.
        pullToRefreshView.setRefreshing();
        requestVideos(0, 0, categoryId, -1);
    }


    @Override
    protected void findView() {
        super.findView();
        pullToRefreshView = (PullToRefreshGridView) findViewById(R.id.pull_view);
        gridView = (GridViewWithHeaderAndFooter) pullToRefreshView.getRefreshableView();
    }

    @Override
    protected void getIntentData(Intent data) {
        super.getIntentData(data);
        // A missing id defaults to category 0, and a null or empty name makes bindData fall back
        // to the generic video title.
        categoryId = data.getIntExtra("id", 0);
        title = data.getStringExtra("name");
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        RecommendData video = videos.get(position);
        // Opens the detail screen with the clicked video's play link, id, title, picture url, page
        // url, collect id and picture cache key.
        VideoDetailActivity.start(this, video.getPlayLink(), video.getId(), video.getTitle(), video.getPicUrl().getUrl(), video.getUrl(), video.getCollectid(), video.getPicUrl().getCacheKey());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives PageState
        // events for the activity's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Every video whose id equals state.count takes state.collectId as its collect id. The adapter is
     * not notified here.
     */
    public void onEventMainThread(PageState state) {

        for (int i = 0; i < videos.size(); i++) {
            RecommendData v = videos.get(i);
            if (v.getId() == state.count) {
                v.setCollectid(state.collectId);
            }
        }
    }

    @Override
    protected void onStop() {
        // Stores the current list in AppCache under its category when the screen stops; an empty
        // list is never saved.
        if (videos != null && !videos.isEmpty()) {
            AppCache.saveVideoList(categoryId, videos);
        }

        super.onStop();
    }

    @Override
    protected void setListener() {
        super.setListener();

        // Pull-down and scroll paging both feed back into loadFirstPage and loadNextPage on this
        // activity.
        pullToRefreshView.setOnRefreshListener(new PullRefreshListener(this));
        gridView.setOnScrollListener(new ScrollLoadListener(this, ImageLoader.getInstance(), true, true));
        gridView.setOnItemClickListener(this);
    }
}
