/*
 * A tab pager whose tab bar and optional hint bar sit in a container laid over the top of the
 * ViewPager. The container slides up out of view when the current tab's list is dragged upward,
 * and slides back down when the list is dragged down or reaches its top. setFragments installs the
 * fragments and posts a TabListSetupTask, which routes each list's touch, scroll and selection
 * events back into onListTouch, onListScrolled and handleListScroll. showHint sets a blank padding
 * on every list equal to the height of the visible bars. The fields tabBarHidden and animating
 * decide whether a new animation may start.
 */
package com.zallarix.widget.tabbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseXListViewFragment;
import com.zallarix.util.AppLogger;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.widget.xlistview.XListViewWithBlank;
import com.cyrovel.kxzd.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TabPagerWithBlank extends RelativeLayout implements ViewPager.OnPageChangeListener, TabBarView.TabItemClickListener {

    /**
     * Both heights are read once, when the class loads, from the application's resources, and are
     * truncated to whole pixels.
     */
    private static int tabBarHeight = (int)AppContext.getInstance().getResources().getDimension(R.dimen.tabbar_height);

    private static int tabBarHintHeight = (int)AppContext.getInstance().getResources().getDimension(R.dimen.tabbar_hint_height);

	public interface OnTabPageChangeListener {
		void onTabPageSelected(int pageIndex);
	}

	private TabFragmentPagerAdapter pagerAdapter;
	private TabBarView tabBar;
	/**
	 * Package-visible so that HintClickListener can read it on each click; while it is null, hint
	 * clicks do nothing.
	 */
	OnClickListener hintClickListener;
	private View hintView;
	private TextView hintTextView;
	private ScrollLockViewPager viewPager;
	private OnTabPageChangeListener pageChangeListener;
	/**
	 * Read by ScrollLockViewPager on every touch to allow or block swiping between pages.
	 */
	private boolean swipeEnabled = true;
	/**
	 * -1 means no limit is pushed to the adapter, which then keeps its own default of three pages.
	 */
	private int maxPage = -1;
	/**
	 * Analytics event ids indexed by tab position; onItemClick sends the one for the clicked tab.
	 */
	private List<String> eventIds;
	private ImageView newsStateIcon;
	private LinearLayout tabContainer;
    /**
     * Flips when a show or hide animation starts, not when it ends.
     */
    private boolean tabBarHidden = false;
    /**
     * This class only ever sets it to true, and while it is true onListTouch ignores touches. It
     * is package-visible, and the animator listener is built with a reference to this view.
     */
    boolean animating = false;
    private OnTouchListener outerTouchListener;
    /**
     * y of the last touch event on the current list, written by onListTouch and by
     * TabListTouchInterceptor on touch-down.
     */
    float lastTouchY = 0.0f;
    /**
     * Added to every show and hide animation.
     */
    public Animator.AnimatorListener animatorListener = new TabBarAnimatorListener(this);
    /**
     * Package-visible so that TabListScrollListener can pass each tab list's scroll state on to
     * it.
     */
    AbsListView.OnScrollListener outerScrollListener;
    /**
     * Outcomes of the latest move event's show and hide checks.
     */
    private boolean showOnScroll = false;
    private boolean hideOnScroll = false;


    public TabPagerWithBlank(Context context) {
		super(context);
		init();
	}

	public TabPagerWithBlank(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

    /**
     * Passes a fixed non-idle state of 1, so the bar comes back only when it is hidden and the
     * first item is visible.
     */
    final void onListScrolled(ListView listView) {
        handleListScroll(listView, 1);
    }

    /**
     * Called with a real state by no one here: onListScrolled passes 1, and the selection listener
     * passes position 0, which always satisfies the state check. A null list does nothing.
     */
    void handleListScroll(ListView listView, int scrollState) {
        //列表停止滑动或第一项可见时，若tabBar已隐藏则显示
        if (listView != null && (listView.getFirstVisiblePosition() == 0 || scrollState == 0) && isTabBarHidden()) {
            showTabBar();
        }
    }

    //根据当前tab列表的滑动方向显示或隐藏tabBar
    boolean onListTouch(View v, MotionEvent event) {
        // Returns false for every event while an animation runs, and otherwise returns whatever
        // the outer touch listener returns.
        boolean consumed = false;
        if (!animating) {

            int touchAction = event.getAction();
            float y = event.getY();

            // The current tab index must index the adapter's fragment list, and that fragment must
            // be a BaseXListViewFragment whose list exists; otherwise this throws.
            int currentTabIndex = getCurrentTabIndex();
            BaseXListViewFragment fragment = (BaseXListViewFragment) pagerAdapter.getFragments().get(currentTabIndex);
            ListView  listView = fragment.getRefreshListView();
            boolean listViewTop = listView.getFirstVisiblePosition() == 0;
            // Example: a list of 20 items whose last visible position is 19 counts as at the
            // bottom.
            boolean listViewBottom = listView.getLastVisiblePosition() == listView.getCount() - 1;

            switch (touchAction) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = y;
                    // A down event returns here, before the outer listener is called, so the outer
                    // touch listener never receives ACTION_DOWN.
                    return consumed;
                case MotionEvent.ACTION_MOVE:
                    // The offset is measured from the previous event, not from the down point.
                    // Example: previous y 100 and current y 96 give offset 4 with toBottom false,
                    // which is an upward drag.
                    float offset = Math.abs(y - lastTouchY);
                    boolean toBottom = y > lastTouchY;
                    lastTouchY = y;
                    //每次move的的滑动距离超过3就触发往下滑的这个事件  listViewBottom是关键  listViewBottom超到屏幕底部最后一个item位置就不触发
                    hideOnScroll = offset > 3 && !toBottom && !listViewTop && !tabBarHidden && !listViewBottom;
                    // Being at the top shows a hidden bar even with no movement. Example: previous
                    // y 100 and current y 105, with the bar hidden, give a downward drag that
                    // shows it.
                    showOnScroll = ((offset > 3 && toBottom) || listViewTop) && tabBarHidden ;
                    // Hiding is checked first; it needs the bar visible and showing needs it
                    // hidden, so at most one of the two applies.
                    if (hideOnScroll) {
                        hideTabBar();
                    } else if (showOnScroll) {
                        showTabBar();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }

            // Only move, up and other non-down events reach the outer listener.
            if (outerTouchListener != null) {
                consumed = outerTouchListener.onTouch(v, event);
            }

        }

        return consumed;
    }

	/**
	 * The pager is added before the tab container, so in this RelativeLayout the container draws
	 * on top of the pager's upper edge. The tab bar stays gone until tab titles are set.
	 */
	private void init() {

		setBackgroundResource(R.color.pure_white);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewPager = new ScrollLockViewPager(getContext());
		viewPager.setId(R.id.viewpager_id);
		viewPager.addOnPageChangeListener(this);
		addView(viewPager, lp);

		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tabContainer = new LinearLayout(getContext());
		tabContainer.setOrientation(LinearLayout.VERTICAL);
		tabContainer.setLayoutParams(lp);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, tabBarHeight);
		tabBar = new TabBarView(getContext());
		tabContainer.addView(tabBar, lp);
		tabBar.setOnTabItemClick(this);
		tabBar.setVisibility(View.GONE);
		// Must run after tabContainer is created, because the hint view is added to it.
		addHintView();

		addView(tabContainer);

	}

	/**
	 * Does nothing until the adapter exists and a limit has been set, which is why both setMaxPage
	 * and setFragments call it.
	 */
	private void applyMaxPage() {
		if (maxPage != -1 && pagerAdapter != null) {
			pagerAdapter.setMaxCount(maxPage);
		}
	}

	private void addHintView() {
		// The guard builds the hint view only once.
		if (hintView == null) {
			// Inflated without a parent, so its layout params are set by hand below before it is
			// added.
			hintView = LayoutInflater.from(getContext()).inflate(R.layout.header_game_hub, null);
			newsStateIcon = (ImageView)hintView.findViewById(R.id.iv_news_state);
			hintTextView = (TextView)hintView.findViewById(R.id.tv_news);
			LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					tabBarHintHeight);
			hintParams.gravity = Gravity.CENTER_HORIZONTAL;
			hintView.setLayoutParams(hintParams);
			hintView.setOnClickListener(new HintClickListener(this));
			hintView.setVisibility(View.GONE);
			tabContainer.addView(hintView);
			hintView.setBackgroundResource(R.color.tabbarbg);
		}
	}

	/**
	 * Every fragment must be a BaseXListViewFragment whose list is an XListViewWithBlank, and the
	 * adapter must exist. Lists not yet created are skipped and get no padding.
	 */
	private void updateHintPadding() {
		final List<Fragment> fragments = pagerAdapter.getFragments();
		int fragmentCount = fragments.size();
		for (int i = 0; i < fragmentCount; i++) {
			BaseXListViewFragment fragment = (BaseXListViewFragment)fragments.get(i);
            XListViewWithBlank xListView = (XListViewWithBlank) fragment.getXListView();
            if (xListView == null) {
                continue;
            }
            //两种情况，一是有news，topbar+newsbar，二是没有newsbar
            if (hintView.getVisibility() == View.VISIBLE) {
                // Example: a 48-pixel tab bar and a 30-pixel hint give each list a blank padding
                // of 78 pixels.
                xListView.setBlankPadding(tabBarHeight + tabBarHintHeight);
            } else {
                xListView.setBlankPadding(tabBarHeight);
            }
		}
	}

    /**
     * Posted to run later on the UI thread instead of now, so the wiring happens after this call
     * has returned.
     */
    private void setHideHeaderViewWhenScroll(List<Fragment> fragments) {
        viewPager.post(new TabListSetupTask(this, fragments));
    }

	public void showImage(int imageId, int pageIndex) {
	}

	/**
	 * Hands the arguments straight to the tab bar and makes the bar visible.
	 */
	public void showTabs(int index, final int selectIndex, final List<String> items) {
		tabBar.setTabTitles(index, selectIndex, items);
		tabBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Moves the pager and the tab bar together; when the page changes, onPageSelected sets the tab
	 * bar again.
	 */
	public void selectTab(int index, boolean smoothScroll) {
		viewPager.setCurrentItem(index, smoothScroll);
		tabBar.setCurrentTab(index);
	}

	/**
	 * An existing adapter is reused, which advances its id base so that old fragments are not
	 * matched to the new list. The page limit is applied before setAdapter reads the count, and
	 * the pager is reset to page 0.
	 */
	public void setFragments(FragmentManager fm, List<Fragment> fragments) {
		if (this.pagerAdapter == null) {
			this.pagerAdapter = new TabFragmentPagerAdapter(fm, fragments);
		} else {
			this.pagerAdapter.setFragments(fragments);
		}
		applyMaxPage();
		this.viewPager.setAdapter(this.pagerAdapter);
		viewPager.setCurrentItem(0);
        setHideHeaderViewWhenScroll(fragments);
	}

	/**
	 * The analytics event is sent only when eventIds has an entry for this position. Any Throwable
	 * from it is caught, and logged only in debug builds, so the page switch below always happens.
	 */
	@Override
	public void onItemClick(View v, int position) {
        String event;
        try {
            if (eventIds != null && eventIds.size() > position) {
                event = eventIds.get(position);
                MobclickAgent.onEvent(getContext(), event);
            }
        } catch (Throwable e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnWithTrace(StatisticsUtil.TAG, e);
            }
        }
		viewPager.setCurrentItem(position);
	}

	/**
	 * A null or empty hint hides the bar. State 0 shows a failure icon beside the text, and any
	 * other state hides the icon. List padding is recomputed afterwards, so setFragments must have
	 * been called first.
	 */
	public void showHint(String hint, int state) {
		if (TextUtils.isEmpty(hint)) {
			hintView.setVisibility(View.GONE);
		} else {
			hintTextView.setText(hint);
			hintView.setVisibility(View.VISIBLE);
			if (state == 0) {
				newsStateIcon.setImageResource(R.drawable.chat_send_failed);
				newsStateIcon.setVisibility(View.VISIBLE);
			} else {
				newsStateIcon.setVisibility(View.GONE);
			}
		}
		updateHintPadding();
	}

    public boolean isTabBarHidden() {
        return tabBarHidden;
    }

    /**
     * Slides the container from one container height above its place down to 0 over 200 ms.
     * tabBarHidden flips as the animation starts, so a second call during the animation does
     * nothing.
     */
    public void showTabBar() {
        if (tabBarHidden) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(tabContainer, "translationY", -tabContainer.getHeight(), 0);
            animator.setDuration(200);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
            animator.addListener(animatorListener);
            tabBarHidden = !tabBarHidden;
            animating = true;
        }
    }

    /**
     * Uses the container's current height, so when the hint is visible, both the tab bar and the
     * hint slide out together.
     */
    public void hideTabBar() {
        if (!tabBarHidden) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(tabContainer, "translationY", 0, -tabContainer.getHeight());
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(200);
            animator.start();
            animator.addListener(animatorListener);
            tabBarHidden = !tabBarHidden;
            animating = true;
        }
    }

	/**
	 * Taken from the tab bar, not from the pager.
	 */
	public int getCurrentTabIndex() {
		return tabBar.getCurrentTabIndex();
	}

	public String getHintText() {
		return hintTextView.getText().toString();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// nothing to do
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// nothing to do
	}

	/**
	 * pos must index a BaseXListViewFragment whose list exists. The new page's list is checked, so
	 * a hidden bar comes back if that list is at its top.
	 */
	@Override
	public void onPageSelected(int pos) {
		tabBar.setCurrentTab(pos);
		if (pageChangeListener != null) {
			pageChangeListener.onTabPageSelected(pos);
		}
        final List<Fragment> fragments = pagerAdapter.getFragments();
        BaseXListViewFragment fragment = (BaseXListViewFragment)fragments.get(pos);
        onListScrolled(fragment.getRefreshListView());
	}

	public void setEventId(List<String> eventIds) {
		this.eventIds = eventIds;
	}

	/**
	 * Can be called before or after setFragments; if the adapter doesn't exist yet, setFragments
	 * applies the stored limit later.
	 */
	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
		applyMaxPage();
	}

	public void setOnHintViewClickListener(OnClickListener listener) {
		this.hintClickListener = listener;
	}

    /**
     * Stored here and read by TabListScrollListener for every tab list.
     */
    public void setOnScrollListenerOuter(AbsListView.OnScrollListener onScrollListener) {
        this.outerScrollListener = onScrollListener;
    }

	public void setOnTabPageChangeListener(OnTabPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

    /**
     * Receives touches from the tab lists, except down events, while no animation runs.
     */
    public void setOnTouchListenerOuter(OnTouchListener listener) {
        this.outerTouchListener = listener;
    }

	/** Text styles of the selected tab and of the others. */
	public void onTabScrolled(int selectedStyle, int unselectedStyle) {
		tabBar.setTabStyles(selectedStyle, unselectedStyle);
	}

	/**
	 * Hands the titles to the tab bar and makes the bar visible.
	 */
	public void setTabDatas(List<String> titles) {
		tabBar.setTabDatas(titles);
		tabBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps two pages on each side of the current one alive, and refuses all touches while
	 * swipeEnabled is false.
	 */
	class ScrollLockViewPager extends ViewPagerFixed {
		public ScrollLockViewPager(Context context) {
			super(context);
			setOffscreenPageLimit(2);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			// With swipeEnabled false, no gesture is claimed or handled, so pages change only
			// through setCurrentItem.
			return swipeEnabled && super.onInterceptTouchEvent(event);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return swipeEnabled && super.onTouchEvent(event);
		}
	}
}
