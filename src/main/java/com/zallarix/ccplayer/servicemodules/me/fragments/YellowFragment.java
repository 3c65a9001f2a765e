/*
 * A two-column staggered grid of photo sets with pull-to-refresh, scroll-triggered paging and
 * usage statistics on exit. bindData builds a footer-carrying adapter over photoSets and requests
 * a first page of 20. onFirstPageLoaded replaces the list with that page, while requestNextPage
 * asks for 20 more after the last shown id and YellowPhotoCallback appends them. The footer shows
 * an idle, error or end state depending on how many sets came back. Tapping a set records its id,
 * shows a progress dialog and fetches that set's photos, and openBrowser hides the dialog and
 * opens the viewer.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.TitleBarFragment;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.browserimages.BrowserYellowImageActivity;
import com.zallarix.ccplayer.servicemodules.me.adapters.YellowPhotoAdapter;
import com.zallarix.ccplayer.servicemodules.photowall.adapter.FooterRecyclerAdapter;
import com.zallarix.ccplayer.servicemodules.photowall.fragments.PhotoWallFragment;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoList;
import com.zallarix.ccplayer.servicemodules.photowall.models.YellowPhotoSet;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshRecyclerView;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ListUtil;
import com.zallarix.util.ScrollLoadListener;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.xlistview.SwitchFooterView;
import com.zallarix.widget.xlistview.XListView;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;

public class YellowFragment extends TitleBarFragment implements BaseActivity.HandlerProvider {
    ArrayList<YellowPhotoSet> photoSets = new ArrayList<>();
    protected FooterRecyclerAdapter adapter;
    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerView recyclerView;
    protected SwitchFooterView footerView;

    private View emptyView;
    private SparseArray<ArrayList<OnImageInfo>> imageInfos = new SparseArray<>();
    /**
     * Holds distinct set ids, so a set opened twice counts once in the total reported by
     * onDestroy.
     */
    private HashSet<Integer> openedSetIds = new HashSet<>();
    /**
     * Taken when the fragment object is created. onDestroy reports the whole seconds elapsed since
     * then.
     */
    protected long startTime = System.currentTimeMillis();
    /**
     * Cleared by YellowPhotoCallback when a next-page request ends, whether it succeeded or
     * failed.
     */
    protected boolean loading = false;
    protected boolean loadMoreEnabled = true;

    /**
     * Fewer than 20 sets, the requested page size, means there are no more pages. For example, 12
     * sets show the end footer, while exactly 20 leave it idle for another load. data must not be
     * null.
     */
    void onFirstPageLoaded(LzyResponse<ArrayList<YellowPhotoSet>> lzyResponse) {
        ArrayList<YellowPhotoSet> data = lzyResponse.getData();
        setEmptyViewVisible(View.GONE);
        refreshView.onRefreshComplete();
        photoSets.clear();
        photoSets.addAll(data);
        adapter.notifyDataSetChanged();

        if (data.size() < 20) {
            showFooterEnd();
        } else {
            showFooterIdle();
        }
    }

    protected void setupTitleBar() {
        mTitleBar.setRightType(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
        setTitleBarTitle(HomeTabManager.getInstance().getTabTitle(this));
        mTitleBar.hideLeftImage();
    }

    /**
     * Maps code 1 to idle, 3 to error and 4 to end. Any other value, such as the 2 that
     * YellowPhotoCallback passes, only resets the footer.
     */
    protected void updateFooterState(int state) {
        switch (state) {
            case 1:
                showFooterIdle();
                break;
            case 3:
                showFooterError();
                break;
            case 4:
                showFooterEnd();
                break;
            default:
                footerView.onReset();
                break;
        }
    }

    /**
     * Passes an empty image-info list and index 0, together with the photo list and the tapped
     * position.
     */
    public void openBrowser(int position, PhotoList photoList) {
        hideProcessingDialog();
        BrowserYellowImageActivity.startForPhotoSet(getActivity(), BrowserYellowImageActivity.class, new ArrayList<OnImageInfo>(),
                0, photoList, position);

    }

    /**
     * When ListUtil.getItem yields null for the position, nothing is logged beyond flsq_detail and
     * no request is made.
     */
    protected void onItemClick(View view, int position) {
        StatisticsUtil.onEvent(getActivity(), "flsq_detail");
        YellowPhotoSet photoSet = ListUtil.getItem(photoSets, position);
        if (photoSet != null) {
            openedSetIds.add(photoSet.getId());
            StatisticsUtil.onEvent(getActivity(), "flsq_dk_num", new String[]{getStringIfAdded(R.string.yellow), String.valueOf(photoSet.getId())});
            showProcessingDialog(true);
            int photoSetId = photoSet.getId();
            ApiRequests.fetchPhotoList(this, photoSetId, new PhotoListCallback(this, photoSetId));
        }
    }

    /**
     * The ViewStub is inflated once and the result is kept, because a stub can be inflated only a
     * single time. Before the fragment has a view, the call does nothing.
     */
    protected void showEmptyView(String tip) {
        if (emptyView == null) {
            if (getView() == null) {
                return;
            }
            ViewStub stub = (ViewStub) getView().findViewById(R.id.empty_view);
            emptyView = stub.inflate();
        }
        XListView.bindEmptyContent(emptyView, 0, R.drawable.default_empty_view, "", tip, null);
    }

    protected void loadInitialData() {
        requestFirstPage();
    }

    /**
     * Only GONE and VISIBLE are handled, each swapping emptyView against refreshView. Other
     * values, or an empty view not yet inflated, are ignored.
     */
    protected void setEmptyViewVisible(int visible) {
        if (emptyView != null) {
            if (visible == View.GONE) {
                emptyView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
            } else if (visible == View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The footer is set on the adapter before the adapter is attached. The first request goes out
     * only after the grid is fully configured.
     */
    @Override
    protected void bindData() {
        super.bindData();

        footerView.setBackgroundColor(R.color.bg_color);
        footerView.setTextColor(Color.parseColor("#8B8B8D"));
        footerView.setTextSize(12);
        setupTitleBar();

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(null);
        adapter = createAdapter();

        adapter.setFooterView(footerView);
        recyclerView.setAdapter(adapter);

        loadInitialData();
    }

    protected void requestFirstPage() {
        ApiRequests.fetchPhotoSets(this, 20, 0, new PhotoSetCallback(this));
    }

    /**
     * The last set's id is sent as the cursor. For example, if the list ends with id 512, the
     * request for 20 sets carries 512. photoSets must not be empty, or get(-1) throws.
     */
    protected void requestNextPage() {
        ApiRequests.fetchPhotoSets(this, 20, photoSets.get(photoSets.size() - 1).getId(),
                new YellowPhotoCallback(this));
    }

    /**
     * showFooterIdle and showFooterHidden pass opposite visibilities (0 being View.VISIBLE) for
     * indexes 0 and 1 to onSizeChange.
     */
    protected void showFooterIdle() {
        footerView.onSizeChange(0, 0);
        footerView.onSizeChange(1, View.GONE);
    }

    protected void showFooterError() {
        footerView.setTipsTv(AppInfoUtil.getString(R.string.net_error_tips));
        showFooterHidden();
    }

    /**
     * The footer is built in code rather than found in the layout, and its initial state is set
     * before bindData styles it further.
     */
    @Override
    protected void findView(View contentView) {
        super.findView(contentView);
        footerView = new SwitchFooterView(getActivity());
        footerView.onSizeChange(1, View.GONE);
        footerView.setState(2);
        footerView.setDividerLineVisibility(View.VISIBLE);
        footerView.setPadding(ScreenUtil.dipToPx(5), ScreenUtil.dipToPx(10), ScreenUtil.dipToPx(5), ScreenUtil.dipToPx(0));
        footerView.onReset();

        refreshView = (PullToRefreshRecyclerView) contentView.findViewById(R.id.listview);
        recyclerView = (RecyclerView) refreshView.getRefreshableView();
    }

    protected void showFooterEnd() {
        footerView.setTipsTv("更多美图，敬请期待");
        showFooterHidden();
    }

    protected void showFooterHidden() {
        footerView.onSizeChange(1, View.VISIBLE);
        footerView.onSizeChange(0, View.GONE);
    }

    protected FooterRecyclerAdapter createAdapter() {
        return new YellowPhotoAdapter(getActivity(), photoSets);
    }

    protected void onPageHidden() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yellow2, container, false);
        return view;
    }

    /**
     * Statistics are skipped for PhotoWallFragment instances and when detached. The stay time is
     * truncated to whole seconds; for example, 95,400 ms gives 95.
     */
    @Override
    public void onDestroy() {
        if (!(this instanceof PhotoWallFragment) && getActivity() != null) {
            StatisticsUtil.onEventValue(getActivity(), "flsq_xq_num", openedSetIds.size(), new String[]{getStringIfAdded(R.string.yellow), "打开图集数"});
            int stayedSecs = (int) ((System.currentTimeMillis() - startTime) / 1000);
            StatisticsUtil.onEventValue(getActivity(), "flsq_time", stayedSecs, new String[]{getStringIfAdded(R.string.yellow), "停留时间"});
            StatisticsUtil.onEventValue(getActivity(), "flsq_num", photoSets.size(), new String[]{getStringIfAdded(R.string.yellow), "单次加载条数"});
        }
        super.onDestroy();
    }

    /**
     * onPageHidden is empty in this class, so stopping has no effect beyond the superclass.
     */
    @Override
    public void onStop() {
        super.onStop();
        onPageHidden();
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshView.setOnRefreshListener(new RefreshListener(this));
        adapter.setItemListener(new PhotoSetClickListener(this));
        recyclerView.addOnScrollListener(new ScrollLoadListener(ImageLoader.getInstance(), false, false, new LoadMoreScrollListener(this)));
    }
}
