/*
 * Shows video topics as expandable groups in a two-column pull-to-refresh grid and opens a detail
 * page for a chosen video. bindData sets up the grid, adapter and footer and sends the first
 * request, and VideoListCallback returns cached data through handleResponse, network data through
 * onVideoListLoaded and failures through onLoadError. Each successful path fills videos, then
 * refreshTopicData rebuilds topicNames and topicVideos, the same objects the adapter holds, before
 * the adapter redraws. EventBus registration lasts from onCreate to onDestroy so PageState events
 * can update collect ids, and onStop saves held videos to AppCache.
 */
package com.zallarix.ccplayer.servicemodules.videos.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.TitleBarFragment;
import com.zallarix.ccplayer.servicemodules.ResultCallback;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.home.events.PageState;
import com.zallarix.ccplayer.servicemodules.home.models.RecommendData;
import com.zallarix.ccplayer.servicemodules.videos.activities.VideoDetailActivity;
import com.zallarix.ccplayer.servicemodules.videos.adapter.VideoCatalogAdapter;
import com.zallarix.ccplayer.servicemodules.videos.models.YXVideo;
import com.zallarix.lib.network.api.NetworkType;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshExGridView;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.cache.AppCache;
import com.zallarix.widget.ExpandableGridView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.zallarix.widget.xlistview.DrawablePool;
import com.zallarix.widget.xlistview.SwitchFooterView;
import com.zallarix.widget.xlistview.XListView;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * @see com.zallarix.ccplayer.servicemodules.videos.adapter.VideoCatalogAdapter
 */
public class VideoFragment extends TitleBarFragment implements BaseActivity.HandlerProvider, ResultCallback<RecommendData> {

    /**
     * Package-private so the listeners in this package can read it.
     */
    ArrayList<YXVideo> videos = new ArrayList<>();
    /**
     * One name per YXVideo in videos order, duplicates included.
     */
    private ArrayList<String> topicNames = new ArrayList<>();
    /**
     * Topic name to its video list; a repeated name keeps only the last list, so two topics named
     * "A" give topicNames ["A","A"] but one map entry.
     */
    private ArrayMap<String, List<RecommendData>> topicVideos = new ArrayMap<>();

    private SwitchFooterView footerView;
    private ExpandableGridView gridView;
    private PullToRefreshExGridView refreshView;
    private VideoCatalogAdapter adapter;
    private View rootView;
    private View emptyView;
    private RelativeLayout loadingView;
    private GifDrawable loadingDrawable;

    /**
     * @param type 0=首次加载; 1=下拉刷新
     */
    final void requestVideos(int type, int offset, long time, int collectid) {
        // Only type and offset travel with the callback, which uses them to choose how the
        // response is applied.
        ApiRequests.fetchVideos(this, new VideoListCallback(this, type, offset));
    }

    protected void onLoadError(String errorMsg) {
        // Keeps the list already shown; the empty view appears only if no videos are held.
        hideLoading();
        updateEmptyView();
        refreshView.onRefreshComplete();
        ToastUtils.showToast(getActivity(), errorMsg);
    }

    protected void onVideoListLoaded(int type, List<YXVideo> list) {
        // Only type 0 replaces the data; the footer, loading and empty views are updated for every
        // type.
        if (type == 0) {
            refreshView.onRefreshComplete();
            videos.clear();
            videos.addAll(list);

            refreshTopicData();

            adapter.notifyDataSetChanged();
        }
        footerView.show();
        footerView.onSizeChange(0, 8);
        hideLoading();
        updateEmptyView();
        // Groups are opened here because GroupClickListener consumes group taps.
        expandAllGroups();
    }

    public static VideoFragment newInstance(String title) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        // Arguments are kept when the system recreates the fragment.
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setListener() {
        super.setListener();
        gridView.setOnGroupClickListener(new GroupClickListener(this));
        refreshView.setOnRefreshListener(new RefreshListener(this));
    }

    @Override
    public void bindData() {
        super.bindData();
        gridView.setNumColumns(2);
        gridView.setRowPadding(ScreenUtil.dipToPx(7.0F));
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setVerticalSpacing(ScreenUtil.dipToPx(6.0F));
        gridView.setHorizontalSpacing(ScreenUtil.dipToPx(6.0F));

        mTitleBar.setRightType(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
        setTitleBarTitle(HomeTabManager.getInstance().getTabTitle(this));
        mTitleBar.getLeftIv().setVisibility(View.GONE);
        // The adapter gets the same list and map that refreshTopicData clears and refills, and
        // this fragment as the ResultCallback whose accept opens a video.
        adapter = new VideoCatalogAdapter(getActivity(), this, topicNames, topicVideos);
        gridView.setAdapter(adapter);
        footerView = new SwitchFooterView(getActivity());
        footerView.onSizeChange(0, 8);
        footerView.setTipsTv("已经到底了");
        footerView.setTextSize(12);
        footerView.setTextColor(Color.GRAY);
        footerView.setDividerLineVisibility(View.VISIBLE);
        footerView.setDividerMargins(ScreenUtil.dipToPx(5.0F), 0, ScreenUtil.dipToPx(5.0F), 0);
        footerView.onReset();
        gridView.addFooterView(footerView);

        // The indicator stays on until onVideoListLoaded or onLoadError calls onRefreshComplete.
        refreshView.setRefreshing();
        requestVideos(0, 0, -1, -1);
    }

    @Override
    public void findView(View rootView) {
        super.findView(rootView);
        refreshView = (PullToRefreshExGridView) rootView.findViewById(R.id.pull_view);
        // bindData and setListener use gridView and refreshView, so this lookup must run before
        // them.
        gridView = (ExpandableGridView) refreshView.getRefreshableView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onEventMainThread receive PageState events; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video, container, false);
        return rootView;
    }

    private void expandAllGroups() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            gridView.expandGroup(i);
        }
    }

    private void updateEmptyView() {
        // A ViewStub inflates only once, so the inflated view is kept for later calls.
        if (emptyView == null)
            emptyView = ((ViewStub) rootView.findViewById(R.id.empty_view_vs)).inflate();
        if (videos.isEmpty()) {
            refreshView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // With a network the empty view only says there is no data; without one it shows the
            // network error with a retry button.
            if (NetworkUtils.isWifiOrMobile()) {
                XListView.bindEmptyContent(emptyView, 0, R.drawable.default_empty_view,
                        "暂无数据", "", null);
            } else {
                getResources();
                RetryClickListener onRetryClickListener = new RetryClickListener(this);
                XListView.bindEmptyContent(emptyView, 0, R.drawable.icon_no_network,
                        AppInfoUtil.getString(R.string.network_error_empty_desc), AppInfoUtil.getString(R.string.network_error_empty_detail), onRetryClickListener);
            }
        } else {
            refreshView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(PageState pageState) {
        // Every video in any topic whose id equals pageState.count gets the new collect id; these
        // lists are the ones the YXVideo objects hold, so videos and what onStop saves change too.
        Set<Map.Entry<String, List<RecommendData>>> entrySet = topicVideos.entrySet();
        for (Map.Entry<String, List<RecommendData>> entry : entrySet) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                RecommendData recommend = entry.getValue().get(i);
                if (recommend.getId() == pageState.count) {
                    recommend.setCollectid(pageState.collectId);
                }
            }
        }
    }

    @Override
    public void onNetConnected(NetworkType currentType) {
        // Refetches on reconnect only when no videos are held.
        if (videos == null || videos.isEmpty())
            requestVideos(1, 0, -1, -1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Nothing is saved while the list is empty.
        if (videos != null && !videos.isEmpty()) {
            AppCache.saveVideos(videos);
        }
    }

    private void showLoading() {
        if (loadingView == null) {
            initLoadingView();
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        // Returns when the view was never built, so loadingDrawable is touched only after
        // initLoadingView set it.
        if (loadingView == null || loadingView.getVisibility() == View.GONE) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        loadingDrawable.stop();
    }

    private void initLoadingView() {
        // The container comes from the activity's layout, not this fragment's root view.
        loadingView = (RelativeLayout) getActivity().findViewById(R.id.empty_loading_view);
        GifImageView imageView = new GifImageView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dipToPx(100.0F), ScreenUtil.dipToPx(100.0F));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageView.setLayoutParams(params);
        // The pooled GIF starts playing as soon as it is added.
        loadingDrawable = (GifDrawable) DrawablePool.obtainWalkingDrawable();
        imageView.setImageDrawable(loadingDrawable);
        loadingView.addView(imageView);
        loadingDrawable.start();
    }

    private void refreshTopicData() {
        // Cleared first so no topics from an earlier load remain.
        topicNames.clear();
        topicVideos.clear();
        for (int i = 0; i < videos.size(); i++) {
            YXVideo video = videos.get(i);
            topicNames.add(video.getTopicName());
            topicVideos.put(video.getTopicName(), video.getVideoList());
        }
    }

    @Override
    public void accept(RecommendData recommend) {
        // Called through ResultCallback with the chosen item, passing its link, id, title, picture
        // URL and cache key, page URL and collect id to the detail page.
        VideoDetailActivity.start(getActivity(), recommend.getPlayLink(), recommend.getId(), recommend.getTitle(),
                recommend.getPicUrl().getUrl(), recommend.getUrl(), recommend.getCollectid(), recommend.getPicUrl().getCacheKey());
    }

    public void handleResponse(final LzyResponse<List<YXVideo>> resp) {
        // Cached data replaces videos only with at least one topic; an empty or null cache shows
        // the loading GIF and keeps the current list.
        if (resp.getData() != null && resp.getData().size() > 0) {
            videos.clear();
            videos.addAll(resp.getData());
            refreshTopicData();
        } else {
            showLoading();
        }
        // Runs in both cases so the grid redraws and all groups open.
        adapter.notifyDataSetChanged();
        expandAllGroups();
    }
}
