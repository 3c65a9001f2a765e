/*
 * A variant of the tab pager built as a vertical layout: the tab container, holding the tab bar
 * and a hint bar that starts gone, sits above the ViewPager instead of overlaying it. setFragments
 * installs or refreshes a TabFragmentPagerAdapter and resets the pager to page 0. Tab clicks and
 * page selections keep the pager and the tab bar in step and notify an optional page listener. The
 * inner pager takes over a drag that has moved more than 15 pixels sideways, and further sideways
 * than vertically, from where it was pressed; otherwise it leaves the decision to ViewPager.
 */
package com.zallarix.widget.tabbar;

import android.animation.Animator;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.cyrovel.kxzd.R;

import java.util.List;

public class WebTabPagerWithBlank extends LinearLayout implements ViewPager.OnPageChangeListener, TabBarView.TabItemClickListener {
    
    /**
     * Both heights are read once, when the class loads, and are truncated to whole pixels.
     */
    private static int tabBarHeight = (int) AppContext.getInstance().getResources().getDimension(R.dimen.tabbar_height);
    
    private static int tabBarHintHeight = (int) AppContext.getInstance().getResources().getDimension(R.dimen.tabbar_hint_height);
    
    public interface OnWebTabPageChangeListener {
        void onTabPageSelected(int pageIndex);
    }
    
    private TabFragmentPagerAdapter pagerAdapter;
    
    private TabBarView tabBar;
    
    /**
     * Package-visible so that WebHintClickListener can reach it.
     */
    View.OnClickListener hintClickListener;
    
    private View hintView;
    
    private TextView hintTextView;
    
    private HorizontalSwipeViewPager viewPager;
    
    private OnWebTabPageChangeListener pageChangeListener;
    
    /**
     * -1 means no page limit is pushed to the adapter, which then keeps its default of three.
     */
    private int maxPage = -1;
    
    private ImageView newsStateIcon;
    
    private LinearLayout tabContainer;
    
    private boolean tabsLocked = false;
    
    private AbsListView.OnScrollListener outerScrollListener;
    private OnTouchListener outerTouchListener;
    
    boolean headerHidden = false;
    private float lastTouchY = 0.0f;
    public Animator.AnimatorListener animatorListener = new WebTabBarAnimatorListener(this);
    private boolean headerShown = false;
    private boolean tabsShown = false;
    
    public WebTabPagerWithBlank(Context context) {
        super(context);
        init();
    }
    
    public WebTabPagerWithBlank(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * Children are added as tab container first and pager second, so in this vertical layout the
     * bars stay above the pages.
     */
    private void init() {
        
        setBackgroundResource(R.color.pure_white);
        setOrientation(VERTICAL);
        
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.VERTICAL);
        tabContainer.setLayoutParams(lp);
        // LayoutParams here resolves to LinearLayout.LayoutParams, because this class extends
        // LinearLayout.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, tabBarHeight);
        tabBar = new TabBarView(getContext());
        tabContainer.addView(tabBar, lp);
        tabBar.setOnTabItemClick(this);
        tabBar.setVisibility(View.GONE);
        addHintView();
        
        addView(tabContainer);
        
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewPager = new HorizontalSwipeViewPager(getContext());
        viewPager.setId(R.id.viewpager_id);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager, lp);

    }
    
    /**
     * Does nothing until both the adapter and a limit exist, which is why both setMaxPage and
     * setFragments call it.
     */
    private void applyMaxPage() {
        if (maxPage != -1 && pagerAdapter != null) {
            pagerAdapter.setMaxCount(maxPage);
        }
    }
    
    /**
     * Built once and added under the tab bar, starting gone; clicks on it go through
     * WebHintClickListener.
     */
    private void addHintView() {
        if (hintView == null) {
            hintView = LayoutInflater.from(getContext()).inflate(R.layout.header_game_hub, null);
            newsStateIcon = (ImageView) hintView.findViewById(R.id.iv_news_state);
            hintTextView = (TextView) hintView.findViewById(R.id.tv_news);
            LinearLayout.LayoutParams hintParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, tabBarHintHeight);
            hintParams.gravity = Gravity.CENTER_HORIZONTAL;
            hintView.setLayoutParams(hintParams);
            hintView.setOnClickListener(new WebHintClickListener(this));
            hintView.setVisibility(View.GONE);
            tabContainer.addView(hintView);
            hintView.setBackgroundResource(R.color.tabbarbg);
        }
    }
    
    private void setHideHeaderViewWhenScroll(List<Fragment> fragments) {
    }
    
    public void showImage(int imageId, int pageIndex) {
    }
    
    /**
     * Hands the arguments straight to the tab bar and makes the bar visible.
     */
    public void showTabs(int type, final int index, final List<String> items) {
        tabBar.setTabTitles(type, index, items);
        tabBar.setVisibility(View.VISIBLE);
    }
    
    /**
     * Moves the pager and the tab bar together.
     */
    public void selectTab(int index, boolean smoothScroll) {
        viewPager.setCurrentItem(index, smoothScroll);
        tabBar.setCurrentTab(index);
    }
    
    /**
     * An existing adapter is reused, which advances its id base so the new list gets new fragment
     * ids. The page limit is applied before setAdapter reads the count.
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
     * Only switches the page; the tab bar follows through onPageSelected when the page actually
     * changes.
     */
    @Override
    public void onItemClick(View v, int position) {
        viewPager.setCurrentItem(position);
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
     * Keeps the tab bar in step with swipes, then tells the optional page listener.
     */
    @Override
    public void onPageSelected(int pos) {
        tabBar.setCurrentTab(pos);
        if (pageChangeListener != null) {
            pageChangeListener.onTabPageSelected(pos);
        }
    }
    
    /**
     * Can be called before or after setFragments; the stored value is applied once the adapter
     * exists.
     */
    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
        applyMaxPage();
    }
    
    public void setOnHintViewClickListener(OnClickListener listener) {
        this.hintClickListener = listener;
    }
    
    public void setOnScrollListenerOuter(AbsListView.OnScrollListener onScrollListener) {
        this.outerScrollListener = onScrollListener;
    }
    
    public void setOnTabPageChangeListener(OnWebTabPageChangeListener listener) {
        this.pageChangeListener = listener;
    }
    
    public void setOnTouchListenerOuter(OnTouchListener listener) {
        this.outerTouchListener = listener;
    }
    
    /** Text styles of the selected tab and of the others. */
    public void onTabScrolled(int selectedStyle, int unselectedStyle) {
        tabBar.setTabStyles(selectedStyle, unselectedStyle);
    }

    public void setTabDatas(List<String> titles) {
        tabBar.setTabDatas(titles);
        tabBar.setVisibility(View.VISIBLE);
    }
    
    /**
     * Keeps two pages on each side alive, and remembers where each gesture went down so that
     * interception can compare later moves with that point.
     */
    class HorizontalSwipeViewPager extends ViewPager {
        
        private float lastDownX, lastDownY;
        
        public HorizontalSwipeViewPager(Context context) {
            super(context);
            setOffscreenPageLimit(2);
        }
        
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            
            // Recorded here because dispatchTouchEvent receives the down event even when a child
            // ends up handling the gesture.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                lastDownX = ev.getX();
                lastDownY = ev.getY();
            }
            return super.dispatchTouchEvent(ev);
        }
        
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                
                float moveX = ev.getX();
                float moveY = ev.getY();
                
                float deltaX = Math.abs(moveX - lastDownX);
                float deltaY = Math.abs(moveY - lastDownY);
                
                // Example: down at (100, 200) and a move to (120, 205) give deltaX 20 and deltaY
                // 5, so the pager claims the gesture. A move to (110, 240) gives deltaX 10, which
                // is left to ViewPager's own logic.
                if (deltaX > 15 && deltaX > deltaY) {
                    return true;
                }
            }
            
            return super.onInterceptTouchEvent(ev);
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }
        
    }
}
