/*
 * Shows one category of the home feed: a list of recommended items topped by an auto-scrolling
 * banner header, loaded through ApiRequests.fetchHomePage with HomePageCallback. Every result
 * arrives in onHomeDataLoaded, where page 0 replaces both banner and list data and any other page
 * appends to the list. Lifecycle, visibility and scroll callbacks all funnel into
 * updateBannerScroll, so the banner scrolls only while the page is visible and the list is at
 * position 0. EventBus events keep collect ids and read marks in step and trigger a refresh on
 * login.
 */
package com.zallarix.ccplayer.servicemodules.home.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseXListViewFragment;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.community.activities.RecommendDetailActivity;
import com.zallarix.ccplayer.servicemodules.home.adapters.BannerPagerAdapter;
import com.zallarix.ccplayer.servicemodules.home.adapters.RecommendListAdapter;
import com.zallarix.ccplayer.servicemodules.home.events.PageState;
import com.zallarix.ccplayer.servicemodules.home.events.RecommendHolder;
import com.zallarix.ccplayer.servicemodules.home.models.HomePageData;
import com.zallarix.ccplayer.servicemodules.home.models.RecommendData;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.login.result.LoginFlag;
import com.zallarix.ccplayer.servicemodules.me.activities.GiftCenterActivity;
import com.zallarix.ccplayer.servicemodules.videos.activities.VideoDetailActivity;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ListUtil;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.widget.autoscrollviewpager.AutoScrollViewPager;
import com.zallarix.widget.autoscrollviewpager.IndicatorView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.headerViewPager.scroll.HeaderScrollable;
import com.zallarix.widget.util.ToastUtils;
import com.zallarix.widget.xlistview.SwitchFooterView;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class YouXinPageFragment extends BaseXListViewFragment<RecommendData> implements
        BaseActivity.HandlerProvider, HeaderScrollable {
    /**
     * Category sent with every request; read from the "id" argument in onCreate.
     */
    private int categoryId;
    private boolean loadDataWhenInit;
    private AutoScrollViewPager bannerPager;
    private IndicatorView bannerIndicator;
    TextView titleText;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Banner items, read by TitlePageChangeListener and handed to BannerPagerAdapter;
     * onHomeDataLoaded clears and refills this one list rather than replacing it.
     */
    ArrayList<RecommendData> scrollDatas = new ArrayList();
    private HomePageData homePageData = new HomePageData();
    /**
     * Items passed to RecommendListAdapter in bindData. Page 0 clears the list and later pages
     * append to it. The last item's order key drives pullUpToLoadMore.
     */
    private ArrayList<RecommendData> recommendDatas = new ArrayList();
    private View headerView;
    private View bannerIndicatorLayout;
    private View rootView;
    /**
     * True only after a fresh inflation of the root view; refreshFragment consumes it so the base
     * refresh runs once per inflation.
     */
    private boolean firstViewCreate = true;
    private SwitchFooterView footerView;
    /**
     * Together with loadDataWhenInit, lets onResume start the initial load only once per inflated
     * root view.
     */
    private boolean firstResume = true;
    /**
     * Written by setUserVisibleHint and read by AutoLoadScrollListener.
     */
    boolean userVisible = true;
    /**
     * Banner height in pixels, set in findView; also used as negative top padding to collapse the
     * header when there are no banner items.
     */
    private int bannerHeight;

    /**
     * onCreate reads the arguments back under the same "id" and "isLoadDataWhenInit" keys.
     */
    public static YouXinPageFragment newInstance(int categoryId, boolean isLoadDataWhenInit){
        YouXinPageFragment fragment = new YouXinPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", categoryId);
        bundle.putBoolean("isLoadDataWhenInit", isLoadDataWhenInit);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates the banner adapter once, or again if the pager has lost it, then fits the header to
     * the item count. No items collapses and hides the header, one item shows it without
     * auto-scroll, and more items show it scrolling. Adapter looping follows whether the pager
     * ended up auto-scrolling, so a single item does not loop.
     */
    private void setupBanner(){
        if (bannerAdapter == null || bannerPager.getAdapter() == null) {
            bannerAdapter = new BannerPagerAdapter(getActivity(), this.scrollDatas.size(), this.scrollDatas);
            bannerPager.setAdapter(bannerAdapter);
            bannerPager.startAutoScroll(1000);
            bannerPager.setBorderAnimation(false);
            bannerPager.addOnPageChangeListener(new TitlePageChangeListener(this));
        }
        if (this.scrollDatas.size() == 0){
            bannerPager.stopAutoScroll();
            // A negative top padding equal to the banner height pulls the header out of sight; for
            // example, a bannerHeight of 432 gives padding -432.
            headerView.setPadding(0, bannerHeight* -1, 0, 0);
            headerView.setVisibility(View.GONE);
        }else{
            bannerPager.startAutoScroll(1000);
            headerView.setPadding(0, 0, 0, 0);
            headerView.setVisibility(View.VISIBLE);
            bannerIndicatorLayout.setVisibility(View.VISIBLE);
            // The current item is taken modulo the count, as in TitlePageChangeListener, so a
            // looping position still maps onto scrollDatas.
            this.titleText.setText(this.scrollDatas.get(bannerPager.getCurrentItem() % this.scrollDatas.size()).getTitle());
        }
        if (this.scrollDatas.size() == 1){
            bannerPager.stopAutoScroll();
        }
        bannerAdapter.setLooping(bannerPager.isAutoScroll());
    }

    /**
     * The banner runs only while the list's first visible position is 0; a missing list counts as
     * scrolled away. Called on resume, on visibility changes and when scrolling goes idle.
     */
    final void updateBannerScroll(){
        if (getListView() != null && getListView().getFirstVisiblePosition() == 0){
            startBanner();
        }else{
            pauseBanner();
        }
    }

    public int getCategoryId(){
        return categoryId;
    }

    public void setCategoryId(int categoryId){
        this.categoryId = categoryId;
    }

    /**
     * Only the first item with a matching id in each list is updated, and items that are null are
     * skipped.
     */
    public void updateCollectId(int pId, int collectId){
        for (int index = 0; index< this.recommendDatas.size();index++){
            RecommendData data = this.recommendDatas.get(index);
            if (data != null && data.getId() == pId){
                data.setCollectid(collectId);
                break;
            }
        }
        for (int index = 0; index< this.scrollDatas.size();index++){
            RecommendData data = this.scrollDatas.get(index);
            if (data != null && data.getId() == pId){
                data.setCollectid(collectId);
                break;
            }
        }
    }

    /**
     * The page size is fixed at 20, the same number onHomeDataLoaded compares the returned count
     * against. Callers pass request type 0 for the initial or empty-list load, 1 for pull-down
     * refresh and 2 for load more, each with maxOrderKey 0 except load more.
     */
    public void loadData(int oriention, int pageIndex, long maxOrderKey){
        ApiRequests.fetchHomePage(this, maxOrderKey, 20, this.categoryId, new HomePageCallback(this, oriention, pageIndex));
    }

    /**
     * Results are dropped once the fragment is detached. succeed() still runs for any attached
     * result, including null data.
     */
    public void onHomeDataLoaded(int pageIndex, HomePageData homePageData){
        if (getActivity() != null){
            if (homePageData != null){
                // Page 0 clears both lists and rebuilds and redraws the banner. Its recommended
                // items are then appended below, just as for any other page.
                if (pageIndex == 0){
                    this.homePageData = homePageData;
                    this.recommendDatas.clear();
                    this.scrollDatas.clear();
                    if (homePageData.getScrollDatas() != null){
                        this.scrollDatas.addAll(homePageData.getScrollDatas());
                    }
                    this.bannerIndicator.setNum(this.scrollDatas.size());
                    setupBanner();
                    this.bannerAdapter.setItems(scrollDatas);
                    this.bannerAdapter.notifyDataSetChanged();
                    getAdapter().notifyDataSetChanged();
                }
                if (homePageData.getRecommendDatas() != null){
                    recommendDatas.addAll(homePageData.getRecommendDatas());
                    getAdapter().notifyDataSetChanged();
                    // A count under 20 is treated as the last page. For example, 13 items disables
                    // pull-to-load, hides footer slot 0 and shows slot 1; 20 items does the
                    // reverse.
                    if (homePageData.getCount() < 20){
                        getListView().setPullLoadEnable(false);
                        this.footerView.onSizeChange(0, View.GONE);
                        this.footerView.onSizeChange(1, View.VISIBLE);
                    }else {
                        getListView().setPullLoadEnable(true);
                        this.footerView.onSizeChange(0, View.VISIBLE);
                        this.footerView.onSizeChange(1, View.GONE);
                    }
                }
            }
            succeed();
        }
    }

    /**
     * Maps an item's index in recommendDatas to a child view by subtracting the header count from
     * the visible range. For example, first visible 3 with 2 headers gives realFirstPos 1, so item
     * 4 is child 3. Only a visible item is marked read and rebound.
     */
    public void refreshItemView(RecommendData recommendData){
        int pos = this.recommendDatas.indexOf(recommendData);
        int realFirstPos = this.getRefreshListView().getFirstVisiblePosition() - this.getRefreshListView().getHeaderViewsCount();
        if (pos >= realFirstPos && pos <= this.getRefreshListView().getLastVisiblePosition() - this.getRefreshListView().getHeaderViewsCount()){
            View itemView = this.getRefreshListView().getChildAt(pos -realFirstPos);
            CommonData.getInstance().markIdRead(recommendData.getId());
            RecommendListAdapter.RecommendViewHolder itemHolder = (RecommendListAdapter.RecommendViewHolder)itemView.getTag();
            if (itemHolder != null){
                itemHolder.bind(pos);
            }
        }
    }

    public void trackRefresh(){
        // Reports the current list size before each pull-down refresh request.
        StatisticsUtil.onEventValue(getActivity(), "hp_num", this.recommendDatas.size(), new String[]{"首页刷新", "文章数量"});
    }

    /**
     * Header and footer are attached before the adapter is set, which older ListView versions
     * require for headers. The indicator is bound to the pager only after the base binding.
     */
    @Override
    protected void bindData() {
        footerView.setBackgroundColor(R.color.bg_color);
        footerView.setTipsTv("更多精彩，敬请期待");
        footerView.setTextSize(12);
        footerView.setTextColor(Color.GRAY);
        getListView().setFooterView(this.footerView);
        getListView().addHeaderView(headerView);
        setAdapter(new RecommendListAdapter(getActivity(), recommendDatas));
        super.bindData();
        this.bannerIndicator.setViewPager(this.bannerPager);
        getListView().setDividerHeight(ScreenUtil.dipToPx(0.5f));
        getListView().setFooterDividersEnabled(false);
        getXListView().setAutoLoadEnable(true);
    }

    public void onLoadFailed(){
        if (getActivity() != null) {
            fail();
        }
    }

    /**
     * Acts only when the pager exists and is scrolling, so it can be called repeatedly or before
     * findView.
     */
    public void pauseBanner(){
        if (this.bannerPager != null && this.bannerPager.isAutoScroll()){
            bannerPager.stopAutoScroll();
        }
    }

    /**
     * Acts only when the pager exists and is idle, so repeated calls do not restart the interval.
     */
    public void startBanner() {
        if (this.bannerPager != null && !this.bannerPager.isAutoScroll()){
            bannerPager.startAutoScroll();
        }
    }

    /**
     * Jumps to the top, shows the refresh indicator and then issues the refresh request directly.
     */
    public void scrollToTopAndRefresh(){
        if (this.getRefreshListView() != null) {
            getRefreshListView().setSelection(0);
            getRefreshListView().autoRefresh(true);
            this.pullDownToRefresh();
        }
    }

    @Override
    public void findView(View root) {
        super.findView(root);
        // the title bar's right button opens the gift center (handleRightButtonClicked)
        mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_EMPTY, TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        setRightImage(R.drawable.my_gift_entry);
        footerView = new SwitchFooterView(getActivity());
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.youxin_header_view, null);
        int minScreenSize = ScreenUtil.getMinScreenSize();
        // About two fifths of the shorter screen side. If dipToPx gives 6 and 15, a 1080-pixel
        // side yields 1080 * 6 / 15 = 432. Multiplying before dividing keeps the integer result
        // from losing precision.
        bannerHeight = minScreenSize * ScreenUtil.dipToPx(2.0f) / ScreenUtil.dipToPx(5.0f);
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(minScreenSize, bannerHeight);
        // A pager left from an earlier view is stopped before the field points at the one in the
        // new header.
        if (this.bannerPager != null){
            this.bannerPager.stopAutoScroll();
        }
        this.bannerPager = (AutoScrollViewPager) this.headerView.findViewById(R.id.viewpager);
        this.bannerPager.setLayoutParams(layoutParams);
        this.bannerPager.setOffscreenPageLimit(3);
        this.bannerPager.setInterval(5000L);
        getXListView().setInter(true);
        this.bannerPager.setSlideBorderMode(3);
        this.bannerPager.setAutoScrollDurationFactor(3.75);
        this.bannerIndicator = (IndicatorView) this.headerView.findViewById(R.id.indicaror);
        this.titleText = (TextView) this.headerView.findViewById(R.id.title_tv);
        this.bannerIndicatorLayout = this.headerView.findViewById(R.id.indicator_rl);
    }

    /**
     * Loads only when nothing has been shown yet, with the same request that the first resume
     * sends.
     */
    public void autoRefreshIfEmpty(){
        if (this.recommendDatas.size() == 0 && getXListView() != null) {
            getXListView().setRefreshing(true);
            this.loadData(0, 0, 0);
        }
    }

    @Override
    public View getScrollableView() {
        return this.getRefreshListView();
    }

    /**
     * For an unread item, posting RecommendHolder comes back through onEventMainThread to
     * refreshItemView, which marks the item read and rebinds its row. Type 3 opens the video
     * detail screen with the play link; every other type opens the recommend detail screen.
     */
    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        RecommendData readyData = ListUtil.getItem(this.recommendDatas, position);
        if (readyData != null && getActivity() != null){
            if (view != null && view.getTag() instanceof RecommendListAdapter.RecommendViewHolder && !readyData.isReaded()) {
                EventBus.getDefault().post(new RecommendHolder(readyData));
            }
            StatisticsUtil.onEvent(getActivity(), "hp_detail");
            if (readyData.getAVideo() == 1){
                StatisticsUtil.onEvent(getActivity(), "hp_video");
            }
            if (readyData.getType() != 3){
                RecommendDetailActivity.startToMe(getActivity(), readyData.getId(), readyData.getTitle(), readyData.getPicUrl().getUrl(), readyData.getUrl(), readyData.getCollectid(), AppConstants.isDebugMode());
            }else {
                VideoDetailActivity.start(getActivity(), readyData.getPlayLink(), readyData.getId(), readyData.getTitle(), readyData.getPicUrl().getUrl(), readyData.getUrl(), readyData.getCollectid(), readyData.getPicUrl().getCacheKey());
            }
        }
    }

    @Override
    public void handleRightButtonClicked() {
        GiftCenterActivity.start(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.categoryId = bundle.getInt("id");
            this.loadDataWhenInit = bundle.getBoolean("isLoadDataWhenInit");
        }
    }

    /**
     * The root view is inflated once and reused when the view is recreated; firstViewCreate and
     * firstResume are reset only on a fresh inflation. Registration is guarded because this runs
     * on every view creation, while unregistering happens once in onDestroy.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.firstViewCreate = false;
        if (this.rootView == null) {
            this.firstViewCreate = true;
            this.firstResume = true;
            this.rootView = inflater.inflate(R.layout.fragment_youxin2, container, false);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return this.rootView;
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The kept root view is detached from its old parent so the next onCreateView can return
        // it into a new container.
        if (this.rootView != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
    }

    /**
     * event.count is used as the item id to match; when not refreshing, the collect id is set to
     * 0.
     */
    public void onEventMainThread(PageState event) {
        if (event.refreshing) {
            this.updateCollectId(event.count, event.collectId);
        } else {
            this.updateCollectId(event.count, 0);
        }
    }

    public void onEventMainThread(RecommendHolder event) {
        this.refreshItemView(event.recommendData);
    }

    /**
     * Login events reload the first page so the list reflects the new login state.
     */
    public void onEventMainThread(LoginEvent event) {
        this.pullDownToRefresh();
    }

    public void onEventMainThread(LoginFlag event) {
        this.pullDownToRefresh();
    }

    public void onPause() {
        super.onPause();
        this.pauseBanner();
    }

    /**
     * Banner state is re-evaluated on every resume. The first-page load runs only on the first
     * resume, and only when the loadDataWhenInit argument was true; the refresh indicator is shown
     * before the request.
     */
    public void onResume() {
        super.onResume();
        this.updateBannerScroll();
        if (AppLogger.isDebugEnabled()){
            AppLogger.logDebug(getClassSimpleName(), "id = " + categoryId + " isFirst = " + this.firstResume + " isLoadDataWhenInit = " + this.loadDataWhenInit + " fragment = " + this);
        }

        if (!this.firstResume || !this.loadDataWhenInit) {
            return;
        }
        this.firstResume = false;
        getXListView().setRefreshing(true);
        this.loadData(0, 0, 0L);
    }

    protected void pauseTrace() {
    }

    /**
     * Without a network connection, a toast is shown and the refresh fails with no request.
     * Otherwise the count is logged and the first page is requested with type 1.
     */
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();
        if (!NetworkUtils.isWifiOrMobile()) {
            ToastUtils.showToast(getActivity(), AppInfoUtil.getString(R.string.net_error_tips));
            fail();
        }else {
            trackRefresh();
            this.loadData(1, 0, 0L);
        }
    }

    /**
     * Load more sends the last item's order key with page index 1, so results append. An empty
     * list sends no request.
     */
    protected void pullUpToLoadMore() {
        super.pullUpToLoadMore();
        RecommendData readyData = ListUtil.getItem(this.recommendDatas, recommendDatas.size() - 1);
        if (readyData != null) {
            this.loadData(2, 1, readyData.getOrderKey());
        }
    }

    /**
     * Passes through to the base refresh only once per fresh inflation of the root view.
     */
    public void refreshFragment() {
        if (this.firstViewCreate){
            this.firstViewCreate = false;
        }else{
            return;
        }
        super.refreshFragment();
    }

    protected void setListener() {
        super.setListener();
        // Pauses image loading on both scroll and fling, and re-evaluates the banner when
        // scrolling stops.
        getListView().setOnScrollListener(new AutoLoadScrollListener(this, ImageLoader.getInstance(), true, true));
    }

    /**
     * Hiding the page pauses the banner; showing it re-evaluates the banner against the list
     * position.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (AppLogger.isDebugEnabled()){
            AppLogger.logDebug(getClassSimpleName(), "setUserVisibleHint "+isVisibleToUser);
        }
        this.userVisible = isVisibleToUser;
        if (!this.userVisible){
            pauseBanner();
        }else{
            updateBannerScroll();
        }
    }

    protected void startTrace() {
    }
}
