/*
 * Shows a group's elite posts split by label. It fetches an EliteDetail for gId, then turns its
 * comment labels into one tab per label in a horizontal column strip and one EliteTieziFragment
 * per label in a ViewPager. Loading starts from setUserVisibleHint the first time the page is
 * visible, or from refreshData. Cached and network successes both go through
 * handleGetEliteTagSuccess, which rebuilds labels, tabs and pages in that order. An empty or
 * failed result shows a tappable empty view that repeats the same request, and calls such as
 * listToTop, changeMode and setPullRefreshEnable pass on to every child fragment in the shared
 * fragments list.
 */
package com.zallarix.ccplayer.servicemodules.community.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.TitleBarFragment;
import com.zallarix.ccplayer.servicemodules.community.activities.EditLabelActivity;
import com.zallarix.ccplayer.servicemodules.community.models.EliteDetail;
import com.zallarix.ccplayer.servicemodules.community.models.Label;
import com.zallarix.ccplayer.servicemodules.home.fragments.ListToTopable;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.GsonFactory;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.widget.NewColumnHorizontalScrollView;
import com.zallarix.widget.NoScrollViewPager;
import com.zallarix.widget.headerViewPager.scroll.HeaderScrollable;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class EliteGoodArticleFragment extends TitleBarFragment implements ListToTopable, HeaderScrollable {

    private NewColumnHorizontalScrollView columnHorizontalScrollView;
    NoScrollViewPager viewPager;
    private EliteFragmentPagerAdapter fragmentPagerAdapter;
    private TextView manageBtn;
    private View columnLy;
    /**
     * Filled from mEliteDetail by initColumnData; index i is both the tab index and the pager page
     * index.
     */
    private List<Label> labelList=new ArrayList<>();
    /**
     * The adapter holds this same list object, so its page count and getItem results always follow
     * this list.
     */
    private ArrayList<EliteTieziFragment> fragments = new ArrayList();
    /**
     * Stays null until a response arrives; handleGetEliteTagFail treats a non-null value as
     * content already on screen and leaves it alone.
     */
    private EliteDetail mEliteDetail;
    int gId;
    private boolean isAdmin;
    private View layout;
    protected View emptyView;
    /**
     * Set after any handled success, empty ones included, so the first-visibility request runs
     * only once; failures and responses that arrive before the view exists leave it false, so they
     * are retried.
     */
    private boolean mHasLoaded = false;
    protected TextView desTv;
    protected TextView detailTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, gId stays 0 and isAdmin false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            gId = bundle.getInt("gId");
            isAdmin = bundle.getBoolean("isAdmin");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept so setEmptyTipsForNoData can later find the empty-view ViewStub inside
        // it.
        layout=inflater.inflate(R.layout.fragment_web_elite_tiezi, null);
        return layout;
    }

    @Override
    protected void findView(View fromView) {
        super.findView(fromView);
        columnHorizontalScrollView = (NewColumnHorizontalScrollView) fromView.findViewById(R.id.mColumnHorizontalScrollView);
        viewPager = (NoScrollViewPager) fromView.findViewById(R.id.mViewPager);
        viewPager.setNoScroll(true);
        manageBtn= (TextView) fromView.findViewById(R.id.admin_manage_btn);
        columnLy=fromView.findViewById(R.id.column_ly);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The button shows only for admins; refreshData repeats this check once the view exists.
        manageBtn.setVisibility(isAdmin?View.VISIBLE:View.GONE);
    }

    /**
     * 初始化Column栏目数据
     */
    private void initColumnData() {
        // Clearing first stops repeated loads (refresh, retry, cache then network) from appending
        // duplicate labels.
        labelList.clear();
        // Needs a non-null mEliteDetail; the only caller runs after handleGetEliteTagSuccess has
        // checked that the labels are non-empty.
        ArrayList<Label> labels=mEliteDetail.getCommentLabels();
        if(labels!=null){
            labelList.addAll(labels);
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // Each label gets a fresh page carrying gId and the label parcelable. For example, three
        // labels give pages 0 to 2, matching tab indices 0 to 2.
        fragments.clear();
        int count = labelList.size();
        for (int i = 0; i < count; i++) {
            Bundle data = new Bundle();
            data.putInt("gId",gId);
            data.putParcelable("label", labelList.get(i));
            EliteTieziFragment newFragment = new EliteTieziFragment();
            newFragment.setArguments(data);
            fragments.add(newFragment);
        }

        // A new adapter is built on every load, so the pager drops pages built from earlier label
        // lists.
        fragmentPagerAdapter = new EliteFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
    }

    /**
     * 初始化tab Column栏目
     */
    @SuppressLint("UseSparseArrays")
    private void initTabColumn() {
        for(int i=0;i<labelList.size();i++){
            columnHorizontalScrollView.addCategory(labelList.get(i),i);
        }
        // 默认 列表选中
        columnHorizontalScrollView.setCurrentIndex(-1);
        columnHorizontalScrollView.setSelection(0);
    }

    /**
     * 选择的Column里面的Tab
     */
    final void selectTab(int tab_postion) {
        columnHorizontalScrollView.setSelection(tab_postion);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // A tab click hides the parent's bottom refresh bar, logs the event and then moves the
        // pager to the same index.
        columnHorizontalScrollView.setOnClumnItemClick(new NewColumnHorizontalScrollView.OnColumnClickListener() {
            @Override
            public void onClcik(int index) {
                hideBottomRefreshLy();
                StatisticsUtil.onEvent(getActivity(),"sq_jh_tab");
                viewPager.setCurrentItem(index);
            }
        });
        manageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditLabelActivity.startToMeForResult(getContext(),20002,null,gId);
            }
        });
    }

    /**
     * Keeps the tab strip in step with the pager when a page is selected.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            viewPager.setCurrentItem(position);
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    public void listToTop() {
        // Every child list scrolls to its top, not only the visible one.
        for(ListToTopable fragment:fragments){
            fragment.listToTop();
        }
    }

    @Override
    protected void startTrace() {
    }

    @Override
    protected void pauseTrace() {
    }

    /**
     * ViewPager适配器
     */
    public class EliteFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<EliteTieziFragment> fragments;

        public EliteFragmentPagerAdapter(FragmentManager fm, ArrayList<EliteTieziFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public EliteTieziFragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed when the data set changes,
            // so old fragments are recreated instead of reused.
            return POSITION_NONE;
        }
    }

    public void refreshData(int gid,boolean isAdmin){
        this.gId=gid;
        this.isAdmin=isAdmin;
        if(manageBtn!=null){
            manageBtn.setVisibility(this.isAdmin?View.VISIBLE:View.GONE);
        }
        // Uses the same fixed arguments as the retry and first-visibility loads: label "all",
        // start 0, page size 10, sort 1.
        getEliteDetail(1, gId, "all", 0, 10, 1);
    }

    public void changeMode(int mode) {
        for(EliteTieziFragment fragment:fragments){
            fragment.changeMode(mode);
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        for(EliteTieziFragment fragment:fragments){
            fragment.setPullRefreshEnable(enable);
        }
    }

    public void clickBottomRefresh() {
        if(fragmentPagerAdapter!=null&&viewPager!=null) {
            // The adapter exists only after a non-empty label load, so the current pager index
            // refers to a built fragment.
            EliteTieziFragment fragment = fragmentPagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment != null) {
                ((EliteTieziFragment) fragment).clickBottomRefresh();
            }
        }
    }

    final void getEliteDetail(int type, final int gid, String label, int startNum, int pageSize, final int sort) {
        // A cached response and a later network response can both arrive, and each one fully
        // rebuilds the tabs and pages.
        ApiRequests.requestEliteDetail(this,true,gid, label, startNum, pageSize, sort, new ApiCallback<LzyResponse<EliteDetail>>(GsonFactory.createPostGson()) {

            @Override
            public void onCacheSuccess(LzyResponse<EliteDetail> response, Call call) {
                super.onCacheSuccess(response, call);
                handleGetEliteTagSuccess(response.getData());
            }

            @Override
            public void onFailure(LzyResponse<EliteDetail> response, Call call, Response rawResponse) {
                handleGetEliteTagFail();
            }

            @Override
            public void onSuccess(LzyResponse<EliteDetail> response, Call call, Response rawResponse) {
                handleGetEliteTagSuccess(response.getData());
            }
        });
    }

    public void handleGetEliteTagFail(){
        // With no view yet there is nothing to update; once content has loaded, a later failure
        // keeps it instead of replacing it with the error view.
        if(columnLy==null||mEliteDetail!=null) {
            return;
        }
        columnLy.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        setEmptyTipsForNoData("网络异常，请点击页面重新获取");
    }

    public void handleGetEliteTagSuccess(EliteDetail data) {
        // A response that arrives before the view exists is dropped, and mHasLoaded stays false so
        // the next time the page becomes visible it loads again.
        if(columnLy==null){
            return;
        }
        mEliteDetail=data;
        // A null detail, missing labels or empty labels all show the same no-posts message in
        // place of the tabs and pager.
        if(mEliteDetail==null||mEliteDetail.getCommentLabels()==null||mEliteDetail.getCommentLabels().isEmpty()) {
            columnLy.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            setEmptyTipsForNoData("暂无精品帖");
        }else{
            setEmptyViewVisible(View.GONE);
            columnLy.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            setChangelView();
        }
        mHasLoaded = true;
    }

    /**
     * Labels must be copied first, because both initTabColumn and initFragment read labelList.
     */
    private void setChangelView() {
        columnHorizontalScrollView.setVisibility(View.VISIBLE);
        initColumnData();
        initTabColumn();
        initFragment();
    }

    /**
     * The parent fragment must be a GameFragment, or this cast throws ClassCastException.
     */
    public void hideBottomRefreshLy() {
        ((GameFragment)getParentFragment()).hideBottomRefreshLy();
    }

    public void showBottomRefreshLy() {
        ((GameFragment)getParentFragment()).showBottomRefreshLy();
    }

    /**
     * 添加 空视图 提示
     */
    public void setEmptyTipsForNoData(String tips) {
        if (layout == null) {
            return;
        }
        // A ViewStub can be inflated only once, so the inflated view and its text fields are
        // cached and reused on later calls.
        if (emptyView == null) {
            emptyView = ((ViewStub) layout.findViewById(R.id.empty_view_vs)).inflate();
            desTv = (TextView) emptyView.findViewById(R.id.tv_desc);
            detailTv = (TextView) emptyView.findViewById(R.id.tv_detail);
        }
        // A null or empty message falls back to the default no-data text.
        String emptyTips = TextUtils.isEmpty(tips) ? AppInfoUtil.getString(R.string.default_no_data_empty_tips) : tips;
        desTv.setText(emptyTips);
        detailTv.setVisibility(View.GONE);
        setEmptyViewVisible(View.VISIBLE);
        // Tapping the empty view repeats the initial request, so both the no-data and
        // network-error states can be retried.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getEliteDetail(1, gId, "all", 0, 10, 1);
            }
        });
    }

    protected void setEmptyViewVisible(int visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible);
        }
    }

    public void setListViewRefreshEnable(boolean enable){
        if(null != fragments){
            for(EliteTieziFragment fragment : fragments){
                // A child's list view can be null before that child has created its view, so those
                // children are skipped.
                if(fragment.getRefreshListView() != null){
                    fragment.getRefreshListView().setPullRefreshEnable(enable);
                }
            }
        }

    }

    @Override
    public View getScrollableView() {
        // The pager is handed to the header-scroll logic as this page's scrollable content.
        return viewPager;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){//切换到该界面需要加载数据
            // Only the first visibility loads; later switches back reuse what was already built.
            if(!mHasLoaded){
                getEliteDetail(1, gId, "all", 0, 10, 1);
            }
        }

    }
}
