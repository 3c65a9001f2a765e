/*
 * Vertical layout stacking a TabBarView and a hidden header above a TabViewPager, kept in step
 * both ways. A tab click moves the pager without animation. Every page selection, by swipe or by
 * code, moves the tab bar and notifies an optional TabPageListener. The tab bar stays hidden until
 * setTabTitles or setTabBarVisibility shows it. Pages come from a TabFragmentPagerAdapter set
 * through setFragments, or from a subclass's own adapter in the protected field. setMaxPage sets
 * the pager's offscreen limit and passes the same count to that adapter.
 */
package com.zallarix.widget.tabbar;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.util.AppLogger;
import com.zallarix.util.StatisticsUtil;
import com.cyrovel.kxzd.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TabPagerView extends LinearLayout implements
		ViewPager.OnPageChangeListener,TabBarView.TabItemClickListener {

	/**
	 * Both heights are read once from resources through the application context when the class
	 * loads.
	 */
	private static int tabBarHeight = (int)AppContext.getInstance(). getResources().getDimension(R.dimen.tabbar_height);
	private static int headerHeight = (int)AppContext.getInstance(). getResources().getDimension(R.dimen.tabbar_hint_height);
	protected TabViewPager viewPager;
	private TabBarView tabBar;
	private LinearLayout tabContainer;
	/**
	 * When false, the pager neither intercepts nor handles touches, so swipes do not page.
	 */
	private boolean touchEnabled = true;
	/** 传给adapter的最大页数，-1表示未设置 */
	private int maxPage = -1;

	protected PagerAdapter adapter;
    private List<String> eventIds;
    private TabPageListener pageListener;
	private Context context;
	private View headerView;
	
	public TabPagerView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public TabPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Removes any children first, then builds in order: the tab container holding the tab bar
		// and header, then the pager filling the rest.
		removeAllViews();
		// 父布局为linearlayout
		this.setOrientation(VERTICAL);
		setBackgroundResource(R.color.pure_white);
		LinearLayout.LayoutParams layoutParams_l = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tabContainer = new LinearLayout(getContext());
		tabContainer.setOrientation(LinearLayout.VERTICAL);
		tabContainer.setLayoutParams(layoutParams_l);
		
		// TabBar永远都是放在最外面
		layoutParams_l = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, tabBarHeight);

		tabBar = new TabBarView(getContext());
		tabContainer.addView(tabBar, layoutParams_l);
		// This view receives every tab click and turns it into a page change; the bar starts
		// hidden.
		tabBar.setOnTabItemClick(this);
		tabBar.setVisibility(View.GONE);

		addHeaderView();
		
		addView(tabContainer);
		
		layoutParams_l = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		viewPager = new TabViewPager(getContext());
		viewPager.setId(R.id.viewpager_id);
		viewPager.addOnPageChangeListener(this);
		addView(viewPager, layoutParams_l);
	}

	private void addHeaderView(){
		if(headerView == null){
			// Inflated with this view as parent for its layout params but not attached, then added
			// hidden to the tab container below the tab bar; the null check keeps it from being
			// added twice.
			headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_game_hub, this, false);
			LayoutParams layoutParams_l = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, headerHeight);
			layoutParams_l.gravity = Gravity.CENTER_HORIZONTAL;
			headerView.setLayoutParams(layoutParams_l);
			headerView.setVisibility(View.GONE);
			tabContainer.addView(headerView);	
			headerView.setBackgroundResource(R.color.tabbarbg);
		}
	}
	
	class TabViewPager extends ViewPagerFixed {
		
		public TabViewPager(Context context) {
			super(context);
			// Keeps two pages alive on each side; setMaxPage replaces this.
			setOffscreenPageLimit(2);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			return touchEnabled && super.onInterceptTouchEvent(event);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return touchEnabled && super.onTouchEvent(event);
		}

	}

	protected void updateAdapterPageLimit() {
		// Forwards maxPage only to a TabFragmentPagerAdapter and only after setMaxPage; it runs
		// both when the limit changes and when setFragments installs an adapter.
		if (adapter instanceof TabFragmentPagerAdapter && maxPage != -1) {
			((TabFragmentPagerAdapter) adapter).setMaxCount(maxPage);
		}
	}

	public void setCurrentTabRedDot(int index) {
		// Passes the current tab as the dot index and the argument as the count, so a positive
		// value shows a neighbour's dot as TabBarView.setRedDotVisible decides.
		tabBar.setRedDotVisible( getCurrentTabIndex(),index);
	}

	public void resetTabSelection(int styleRes,int startPos){
		tabBar.resetSelection(styleRes, startPos);
	}
	
	public void setTabTitles(int startPos, List<String> titles) {

		tabBar.setTabTitles(R.color.tabbarbg, startPos, titles);
		tabBar.setVisibility(View.VISIBLE);
	}

	public void selectPage(int pageNum, boolean smooth) {
        viewPager.setCurrentItem(pageNum, smooth);
        // Sets the bar directly as well; if the item changed, onPageSelected sets it again to the
        // same index.
        tabBar.setCurrentTab(pageNum);
    }

    @Override
    public void onItemClick(View v, int position) {
        try{
            // Records an analytics event when an id exists for this position; any failure is
            // caught and logged only in debug, so the page still changes.
            if (eventIds!=null && eventIds.size()>position) {
                MobclickAgent.onEvent(context, eventIds.get(position));
            }
        }catch(Throwable e){
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnWithTrace(StatisticsUtil.TAG, e);
            }
        }
		// Jumps without animation; if the item changes, onPageSelected then updates the tab bar
		// and the page listener.
		viewPager.setCurrentItem(position, false);
	}

	public void hideRedDots() {
		tabBar.hideRedDots();
	}
	
	public void setFragments(FragmentManager fm, List<Fragment> fragments) {
		TabFragmentPagerAdapter tabFragmentPagerAdapter = null;
		// The first call creates a TabFragmentPagerAdapter; later calls require the stored adapter
		// to be one and hand it the new list.
		if(adapter == null){
			tabFragmentPagerAdapter = new TabFragmentPagerAdapter(fm,fragments);
		}else{
			tabFragmentPagerAdapter = (TabFragmentPagerAdapter) adapter;
			tabFragmentPagerAdapter.setFragments(fragments);
		}
		adapter = tabFragmentPagerAdapter;
		// Applies the stored page limit before the pager gets the adapter, then shows page 0.
		updateAdapterPageLimit();
		viewPager.setAdapter(tabFragmentPagerAdapter);
		viewPager.setCurrentItem(0);
	}

	public void updateTabTitles(List<String> titles) {
		tabBar.updateTabTitles(titles);
	}

	public void hideHeader(){
		if(tabContainer != null){
			// Hides the whole tab container, tab bar included, not only the header view.
			tabContainer.setVisibility(View.GONE);
		}
	}
	
	public int getCurrentTabIndex(){
		return tabBar.getCurrentTabIndex();
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Runs for swipes and programmatic changes alike, so the tab bar and listener follow every
		// page change.
		tabBar.setCurrentTab(position);
        if (pageListener!=null) {
            pageListener.onTabSelected(position);
        }
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity", "TabPagerView tab bar child count : " + tabBar.getChildCount());
		}
	}

	public void setCurrentPage(int position) {
		selectPage(position, true);
	}

    public void setEventId(List<String> eventIds) {
        this.eventIds = eventIds;
    }

    /** 设置两侧缓存的页个数 */
	public void setMaxPage(int maxPage) {
		// The same count sets the pager's offscreen limit and, through updateAdapterPageLimit, the
		// adapter's max count.
		viewPager.setOffscreenPageLimit(maxPage);
		this.maxPage = maxPage;
		updateAdapterPageLimit();
	}

    public void setOnTabPageChangeListener(TabPageListener listener){
        this.pageListener = listener;
    }
    
    public static interface TabPageListener{
        public void onTabSelected(int position);
    }

    public void setTabBarBg(int resId){
    	tabBar.setBackgroundResource(resId);
    }

    public void setTabBarVisibility(int visibility){
    	tabBar.setVisibility(visibility);
    }
}
