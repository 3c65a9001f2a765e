/*
 * A ListView with a pull-down header that triggers refresh and a pull-up footer that triggers
 * load-more. onTouchEvent turns finger travel into header visible height or footer bottom margin,
 * at 1/1.8 of the raw distance. On release, onPullRelease decides whether to refresh (header
 * taller than triggerHeight) or load more (footer margin over 80). It then shrinks the footer
 * through the Scroller that computeScroll drives each frame. Callbacks go to an
 * XListView.OnPullRefreshListener, which receives the enclosing XListView found one or two levels
 * up. The list registers itself as its own scroll listener, caches totalItemCount for the touch
 * logic and forwards scroll events to the user's listener.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

/**
 * Android上拉加载, 下拉刷新ListView。同时实现的中间底部加载更多 （使用HeaderView和FooterView实现）.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Raw Y of the previous touch event; -1 means no drag is being tracked, so the next event
     * seeds it instead of producing a jump.
     */
    protected float lastRawY = -1;
    protected Scroller scroller;
    private OnScrollListener scrollListener;
    protected XListView.OnPullRefreshListener refreshListener;
    protected XHeaderView headerView;
    View headerRootView;
    /**
     * total list items, used to detect is at the bottom of listview.
     */
    protected int totalItemCount;
    /**
     * for mScroller, 0 means to pull over scrollback, 1 means to load over
     * scrollback
     */
    int scrollTarget;
    /**
     * Measured in init from the freshly created header; shortHeaderHeight is this minus the
     * common_margin dimension.
     */
    protected int fullHeaderHeight;
    protected int shortHeaderHeight;
    /**
     * Field initializers run before init assigns fullHeaderHeight, so this starts at 0;
     * autoRefresh replaces a 0, and setRefreshTime picks the full or short height.
     */
    protected int triggerHeight = fullHeaderHeight;
    /**
     * footer view
     */
    protected XFooterView footerView;
    protected LinearLayout footerContainer;
    /**
     * Guards setAdapter so the footer container is added to the list only once, however many
     * adapters are set.
     */
    private boolean footerAdded = false;
    protected boolean pullRefreshEnabled = true;
    /**
     * state of pulling refresh
     */
    protected boolean headerRefreshing = false;
    /**
     * is pulling up to load more enable
     */
    protected boolean pullLoadEnabled = true;
    /**
     * When true, reaching the last row and going idle starts a load without any pull.
     */
    private boolean autoLoadEnabled = false;
    /**
     * state of pulling up load more
     */
    protected boolean loadingMore = false;
    boolean headerVisible = true;
    private OnAutoRefreshListener autoRefreshListener;
    private OnInterceptListener interceptListener;
    private OnActionDownTouchListener actionDownListener;
    /**
     * Set by setPullRefreshEnableAndShowHeader; it blocks header dragging in onTouchEvent and
     * refresh on release, and nothing in this class sets it back to false.
     */
    protected boolean headerOnlyMode = false;
    /**
     * refreshDoneRunnable is posted on the list by postResetHeader; headerResetRunnable is posted
     * on the header after every header release.
     */
    Runnable refreshDoneRunnable = new AutoLoadRunnable(this);
    private Runnable headerResetRunnable = new ResetHeaderRunnable(this);
    /**
     * Used on a release that is neither a header nor a footer release: true hides the footer,
     * false only resets its bottom margin.
     */
    public boolean needHideFooter = true;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void initSelector() {
        this.setSelector(R.drawable.session_item_press_bg);
    }

    /**
     * Looks one level up, then two levels up, and returns null if neither ancestor is an
     * XListView; the result is what refresh listeners receive.
     */
    private XListView getXListView() {
        ViewParent viewParent = getParent();
        XListView xListView = null;
        if (viewParent instanceof XListView) {
            xListView = (XListView) viewParent;
        } else {
            ViewParent grandParent = viewParent.getParent();
            if (grandParent instanceof XListView) {
                xListView = (XListView) grandParent;
            }
        }
        return xListView;
    }

    protected XHeaderView createHeaderView(Context context) {
        return new XHeaderView(context);
    }

    /**
     * Order matters: the header comes from the overridable createHeaderView, its heights are read
     * right after it is added, and the footer container is built here but attached to the list
     * only in setAdapter.
     */
    protected void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // XListView need the scroll event, and it will dispatch the event to
        // user's listener (as a proxy).
        super.setOnScrollListener(this);
        // Hardware layers exist only from API 11, so older devices skip this.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        headerView = createHeaderView(context);
        headerRootView = headerView.getHeaderView();
        headerRootView.setBackgroundResource(R.color.bg_color);
        addHeaderView(headerView);
        fullHeaderHeight = headerView.getAllHeight();
        // Example: a full header of 200px and a common_margin of 20px give a short trigger height
        // of 180px.
        shortHeaderHeight = fullHeaderHeight - (int) AppContext.getInstance().getResources().getDimension(R.dimen.common_margin);
        footerView = new ProgressFooterView(context);
        footerContainer = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        footerContainer.addView(footerView, containerParams);
        // The footer starts hidden and appears only when a pull or load shows it.
        hideFooter();
        // init header height
        ViewTreeObserver observer = headerView.getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalLayoutListener(new HeaderLayoutListener(this));
        }
        setDivider(ContextCompat.getDrawable(getContext(),R.drawable.divider_line));
        setDividerHeight(ScreenUtil.dipToPx(0.5f));
        // Forwards to the footer, so this hides the footer's divider line, not the list dividers.
        setDividerLineVisibility(View.GONE);
        setFooterDividersEnabled(false);
        setHeaderDividersEnabled(false);
        initSelector();
    }

    public void setFooterPadding(int vRelative, int horizontal) {
        footerView.onSizeChange(vRelative, horizontal);
    }

    /**
     * Set by refresh and showHeaderRefreshing, and read by stopRefresh to decide whether to delay
     * hiding.
     */
    private long lastRefreshTime;

    /**
     * With autoRealRefresh false, only the auto-refresh listener is told. With true, the header is
     * opened to triggerHeight and forced into the refreshing state. Either way, the refresh
     * listener is then called, without checking pullRefreshEnabled and without updating
     * lastRefreshTime.
     */
    public void autoRefresh(boolean autoRealRefresh) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("XListView", "autoRefresh : " + triggerHeight + " " + pullRefreshEnabled + " " + refreshListener);
        }
        if (!autoRealRefresh) {
            if (autoRefreshListener != null) {
                autoRefreshListener.onAutoRefresh();
            }
        } else {
            if (triggerHeight == 0) {
                triggerHeight = fullHeaderHeight;
            }
            headerView.setVisibleHeight(triggerHeight);
            if (pullRefreshEnabled && !headerRefreshing) {
                // pull size is bigger than trigger size, this state will do
                // refresh op.
                if (headerView.getVisibleHeight() > triggerHeight) {
                    headerView.setState(XHeaderView.STATE_READY);
                } else {
                    headerView.setState(XHeaderView.STATE_NORMAL);
                }
            }
            // Whatever state the branch above chose, the header ends up refreshing.
            headerRefreshing = true;
            headerView.setState(XHeaderView.STATE_REFRESHING);
        }
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(getXListView());
        }

    }

    public void addFooterChild(View view) {
        footerContainer.addView(view);
    }

    /**
     * INVISIBLE keeps the header row in the layout, so its space is kept while it is hidden.
     */
    public void setHeaderEnabled(boolean enable, boolean visible) {
        this.pullRefreshEnabled = enable;
        this.headerVisible = visible;
        headerRootView.setVisibility(headerVisible ? View.VISIBLE : View.INVISIBLE);
    }

    protected void refresh() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("XListView", "refresh : " + triggerHeight + " " + pullRefreshEnabled + " " + refreshListener);
        }
        // lastRefreshTime is stamped only when the listener is actually called.
        if (pullRefreshEnabled && refreshListener != null) {
            lastRefreshTime = System.currentTimeMillis();
            refreshListener.onPullDownToRefresh(getXListView());
        }
    }


    protected void callLoadMore() {
        // The footer is shown before the listener runs, so a listener that finishes synchronously
        // can still hide it.
        if (pullLoadEnabled && refreshListener != null) {
            footerView.show();
            refreshListener.onPullUpToRefresh(getXListView());
        }
    }

    /**
     * Lets subclasses reach ListView's own touch handling while skipping this class's pull logic.
     */
    protected boolean superOnTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Seeds the sentinel when a gesture begins without a down event reaching this method.
        if (lastRawY == -1) {
            lastRawY = ev.getRawY();
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("XListView", "onTouchEvent action = " + ev.getAction());
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("XListView", "onTouch ACTION_MOVE " + this.getLastVisiblePosition() + " " + totalItemCount);
                }
                // Positive means the finger moved down since the last event.
                float dragDelta = ev.getRawY() - lastRawY;
                lastRawY = ev.getRawY();
                // The header branch applies at the top when the header is already open or the
                // finger moves down, so pushing back up shrinks an open header before the list
                // scrolls.
                if (getFirstVisiblePosition() == 0 && !headerOnlyMode && (this.headerView.getVisibleHeight() > 0 || dragDelta > 0.0f)) { // 第一项时才需要
                    if (!pullRefreshEnabled) {
                        // With refresh disabled, the move is handed straight to ListView and no
                        // header is drawn.
                        return super.onTouchEvent(ev);
                    }
                    float scale = 1.8f;
                    // Example: an 18px downward move grows the header by 10px.
                    updateHeaderHeight(dragDelta / scale);
                    notifyPullListener();
                } else if (getLastVisiblePosition() == totalItemCount - 1 && (footerView.getBottomMargin() > 0 || dragDelta < 0)) {
                    // item for loading more.
                    if (!pullLoadEnabled) {
                        return super.onTouchEvent(ev);
                    }
                    // 防止底部不足一页时显示加载更多
                    if (totalItemCount <= 7 && !noPageCountLimit) {
                        // totalItemCount includes header and footer rows, so lists of seven rows
                        // or fewer still take the pull but show no footer content.
                        footerView.hideContent();
                    } else {
                        footerView.show();
                    }
                    // An upward drag is negative, so negating it grows the margin: an 18px upward
                    // move adds 10px.
                    updateFooterHeight(-dragDelta / 1.8f);
                }
                break;
            default:
                // Every action other than down and move, including up, cancel and
                // secondary-pointer events, ends the pull.
                onPullRelease();
                break;
        }
        // Each event still reaches ListView, even after resizing the header or footer.
        return super.onTouchEvent(ev);
    }

    /**
     * A release at the top that belongs to the header: the header is pulled, or the footer is not
     * (a short list's footer pull is a load-more).
     */
    protected boolean isHeaderRelease() {
        return getFirstVisiblePosition() == 0 && (headerView.getVisibleHeight() > 0 || footerView.getBottomMargin() <= 0);
    }

    /**
     * Decides the outcome of a finished pull in three zones: a header release, a release with the
     * last row visible, and anything else.
     */
    public void onPullRelease() {
        // reset header height
        lastRawY = -1;
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("XListView", "XListView reset : getFirstVisiblePosition() = " + this.getFirstVisiblePosition()
                    + " getLastVisiblePosition() = " + getLastVisiblePosition() + " mTotalItemCount - 1 = " + (totalItemCount - 1)
                    + " isNeedHide = " + this.needHideFooter);
        }
        if (isHeaderRelease()) {
            // invoke refresh
            if (pullRefreshEnabled && headerView.getVisibleHeight() > triggerHeight && !headerOnlyMode) {
                // Example: with triggerHeight 100, a header pulled to 120 refreshes, while one at
                // exactly 100 just springs back.
                headerRefreshing = true;
                headerView.setState(XHeaderView.STATE_REFRESHING);
                refresh();
            } else {
                footerView.hide();
            }
            // The header reset is posted on every header release, whether or not a refresh
            // started.
            postHeaderReset();
        } else if (getLastVisiblePosition() == totalItemCount - 1) {
            // invoke load more.
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("XListView", "XListView footer view bottom margin : " + footerView.getBottomMargin());
            }
            // Loads only for lists with more than seven rows (unless the limit is off) and a
            // margin strictly over 80: 81 loads, 80 does not.
            if ((totalItemCount > 7 || noPageCountLimit) && pullLoadEnabled && footerView.getBottomMargin() > 80) {
                startLoadMore();
            }
            // A margin of exactly 80 is neither loaded nor hidden; it animates back through
            // resetFooterHeight.
            if (footerView.getBottomMargin() < 80) {
                hideFooter();
            } else {
                resetFooterHeight();
            }
        } else if (needHideFooter) {
            // Releases elsewhere in the list clear any leftover footer.
            footerView.hide();
        } else {
            footerView.resetBottomMargin();
        }
    }

    public void resetFooterState() {
        footerView.onReset();
    }

    /**
     * When true, short lists of seven rows or fewer also show footer content and may load more.
     */
    protected boolean noPageCountLimit = false;

    public void setNoPageCountLimit(boolean noPageCountLimit) {
        this.noPageCountLimit = noPageCountLimit;
    }

    public void setRefreshing(boolean showLoading) {
        footerView.setRefreshing(showLoading);
    }

    public void postResetHeader() {
        // Posted rather than run, so it runs after the current event or layout pass.
        post(refreshDoneRunnable);
    }

    protected void postHeaderReset() {
        headerView.post(headerResetRunnable);
    }

    public void showFooterLoading() {
        footerView.show();
    }

    /**
     * Same header handling as autoRefresh's real branch, but no listener is notified; it stamps
     * lastRefreshTime so stopRefresh applies its delay.
     */
    public void showHeaderRefreshing() {
        lastRefreshTime = System.currentTimeMillis();
        headerView.setVisibleHeight(triggerHeight);
        if (pullRefreshEnabled && !headerRefreshing) {
            if (headerView.getVisibleHeight() > triggerHeight) {
                headerView.setState(XHeaderView.STATE_READY);
            } else {
                headerView.setState(XHeaderView.STATE_NORMAL);
            }
        }
        headerRefreshing = true;
        headerView.setState(XHeaderView.STATE_REFRESHING);
    }

    /**
     * enable or disable pull up load more feature.
     *
     * @param enable
     */
    public void setPullLoadEnable(boolean enable) {
        // Disabling zeroes the footer margin, hides it and removes its click handler.
        pullLoadEnabled = enable;
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("XListView", "setPullLoadEnable()");
        }
        if (!pullLoadEnabled) {
            footerView.setBottomMargin(0);
            footerView.hide();
            footerView.setPadding(0, 0, 0, 0);
            footerView.setOnClickListener(null);
        } else {
            // Re-enabling clears loadingMore, so a load that never got stopLoadMore can start
            // again.
            loadingMore = false;
            footerView.setPadding(0, 0, 0, 0);
            footerView.setOnClickListener(new LoadMoreClickListener(this));
        }
    }

    /**
     * @param enable 设置刷新是否可用
     */
    public void setPullRefreshEnable(boolean enable) {
        // Only visibility changes here; headerOnlyMode is left as it is.
        this.pullRefreshEnabled = enable;
        headerRootView.setVisibility(pullRefreshEnabled ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullRefreshEnableAndShowHeader(boolean show) {
        // Refresh is turned off and headerOnlyMode is set, so the header cannot be dragged, while
        // show chooses whether it stays visible.
        this.headerOnlyMode = true;
        this.pullRefreshEnabled = false;
        headerRootView.setVisibility(show == true ? View.VISIBLE : View.INVISIBLE);
    }

    public void stopRefresh() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("XListView", "stopRefresh : " + triggerHeight);
        }
        long duration = 0;
        // Example: stopRefresh 300ms after refresh hides after a full 1000ms, while stopRefresh
        // 1500ms after hides on the next message-loop pass.
        if (System.currentTimeMillis() - lastRefreshTime <= 1000) {
            duration = 1000;
        }
        postDelayed(new FooterHideRunnable(this), duration);

    }

    public void stopLoadMore() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("XListView", "stopLoadMore : " + triggerHeight);
        }
        // Does nothing unless a load is running, so repeated calls are harmless.
        if (loadingMore == true) {
            loadingMore = false;
            footerView.hide();
            footerView.setState(XFooterView.STATE_NORMAL);
        }
    }

    public void cancelAutoRefresh() {
        autoRefresh(false);
    }

    protected void startLoadMore() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("XListView", "startLoadMore mEnablePullLoad " + pullLoadEnabled);
        }
        // loadingMore keeps a second pull or an idle scroll from firing another load until
        // stopLoadMore or setPullLoadEnable(true).
        if (pullLoadEnabled && !loadingMore) {
            loadingMore = true;
            footerView.setState(XFooterView.STATE_LOADING);
            callLoadMore();
        }
    }

    public void setRefreshTime(String t) {
        // An empty or null text selects the short trigger height; any text selects the full
        // height.
        if (TextUtils.isEmpty(t)) {
            triggerHeight = shortHeaderHeight;
        } else {
            triggerHeight = fullHeaderHeight;
        }
    }

    protected void updateHeaderHeight(float delta) {

        // The delta is truncated toward zero: a 1.5px move scaled to 0.83px adds nothing.
        headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());

        // The ready or normal hint changes only while no refresh is running.
        if (pullRefreshEnabled && !headerRefreshing) {
            // pull size is bigger than trigger size, this state will do refresh
            // op.
            if (headerView.getVisibleHeight() > triggerHeight) {
                headerView.setState(XHeaderView.STATE_READY);
            } else {
                headerView.setState(XHeaderView.STATE_NORMAL);
            }
        }
        // Keeps the list pinned at the top while the header grows.
        setSelection(0); // scroll to top each time
    }

    protected void updateFooterHeight(float delta) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("XListView", "updateFooterHeight() delta = " + delta);
        }
        // Example: a margin of 70 plus a delta of 15 gives 85, which is over 80, so the footer
        // shows ready.
        int height = footerView.getBottomMargin() + (int) delta;
        if ((pullLoadEnabled && !loadingMore)) {
            if (height > 80) {
                footerView.setState(XFooterView.STATE_READY);
            } else {
                footerView.setState(XFooterView.STATE_NORMAL);
            }
        }
        footerView.setBottomMargin(height);
    }

    protected void resetFooterHeight() {
        int bottomMargin = footerView.getBottomMargin();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("XListView", "XListView resetFooterHeight : bottomMargin = " + footerView.getBottomMargin());
        }
        // Animates the margin from its current value to 0 over 400ms; computeScroll applies each
        // step, and scrollTarget 1 sends the values to the footer.
        if (bottomMargin > 0) {
            scrollTarget = 1; // to bottom
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            invalidate();
        }
    }

    protected void notifyPullListener() {
        // Only a scroll listener that also implements XListView.OnScrollViewListener hears about
        // pull progress.
        if (scrollListener instanceof XListView.OnScrollViewListener) {
            ((XListView.OnScrollViewListener) scrollListener).onScrollEvent(this);
        }
    }

    public void setBottomHintText(String hint) {
        footerView.setHintText(hint);
    }

    public void setTouchEventListener(XListView.TouchEventListener listener) {
        this.touchListener = listener;
    }

    public int getHeaderViewVisibleHeight() {
        return headerView.getVisibleHeight();
    }

    public boolean getPullLoad() {
        return pullLoadEnabled;
    }

    private XListView.TouchEventListener touchListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch listener sees each event before normal dispatch but cannot consume it.
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    public void hideFooter() {
        footerView.hide();
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, its current Y is applied to the header or the footer according
        // to scrollTarget, and postInvalidate asks for the next frame.
        if (scroller.computeScrollOffset()) {
            // mScrollTarget = 0 means pull over any header;
            if (scrollTarget == 0) {
                headerView.setVisibleHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyPullListener();
        }
        super.computeScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptListener != null) {
            interceptListener.onIntercept(ev);
        }
        // A down-event listener that returns true makes the list take the whole gesture, so its
        // children never receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (actionDownListener != null) {
                if (actionDownListener.onActionDown()) {
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the listener instead of registering it, because init already registered this
        // list; onScroll and onScrollStateChanged forward to it.
        scrollListener = l;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Cached for the touch logic, which compares it against the last visible position.
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        // getCount includes header and footer rows, so the load starts when the footer row is the
        // last one visible.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && autoLoadEnabled && this.getLastVisiblePosition() == this.getCount() - 1) {
            startLoadMore();
        }
    }

    public void setAutoLoadEnable(boolean autoLoad) {
        this.autoLoadEnabled = autoLoad;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer container is added before super.setAdapter, so the list wraps the new adapter
        // with the footer already present.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerContainer);
        }
        super.setAdapter(adapter);
    }

    public void setHintText(String text) {
        headerView.setHintText(text);
    }

    public void setFooterHintText(String text) {
        footerView.setHintText(text);
    }

    public void setFooterNoMoreText(String text) {
        footerView.setNoMoreText(text);
        // Turning pull-load off also hides the footer and removes its click handler.
        setPullLoadEnable(false);
    }

    public void setFooterNoMoreText(boolean hasNoMore) {
        if (hasNoMore) {
            footerView.setState(XFooterView.STATE_NO_MORE);
        } else {
            footerView.setState(XFooterView.STATE_NORMAL);
        }
        // Either way, pull-load is turned off after the state is set.
        setPullLoadEnable(false);
    }

    public void setFooterLoadingText(String text) {
        footerView.setLoadingText(text);
    }

    public void setFooterReadyText(String text) {
        footerView.setReadyText(text);
    }

    public void setFooterNormalText(String text) {
        footerView.setNormalText(text);
    }

    public void setCircleImageViewBgColor(int color) {
        footerView.setCircleImageViewBgColor(color);
    }

    public void setProgressBarVisible(Boolean flag) {
        headerView.setProgressBarVisible(flag);
    }

    @Override
    public void setEmptyView(View emptyView) {
        // Only an empty view not yet attached is inserted, into the grandparent, or one level
        // higher when the grandparent is an XListView; super.setEmptyView runs in every case.
        if (emptyView != null && emptyView.getParent() == null) {
            ViewParent v = getParent();
            if (v != null) {
                ViewGroup parentView = (ViewGroup) v.getParent();
                if (parentView instanceof XListView) {
                    parentView = (ViewGroup) parentView.getParent();
                }
                if (parentView != null) {
                    if (parentView instanceof LinearLayout) {
                        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        rl.gravity = Gravity.CENTER;

                        // When the first child is a TitleBar, the empty view goes right after it
                        // so it appears below the title.
                        View view = parentView.getChildAt(0);
                        if (view instanceof TitleBar) {
                            parentView.addView(emptyView, 1, rl);
                        } else {
                            parentView.addView(emptyView, 0, rl);
                        }
                    } else {
                        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        rl.addRule(RelativeLayout.CENTER_IN_PARENT);

                        View view = parentView.getChildAt(0);
                        if (view instanceof TitleBar) {
                            // In a RelativeLayout, the empty view is also placed below the
                            // titleBar id.
                            rl.addRule(RelativeLayout.BELOW, R.id.titleBar);
                            parentView.addView(emptyView, 1, rl);
                        } else {
                            parentView.addView(emptyView, rl);
                        }
                    }
                }
            }
        }
        super.setEmptyView(emptyView);
    }

    public void setOnRefreshListener(XListView.OnPullRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnAutoRefresh(OnAutoRefreshListener listener) {
        autoRefreshListener = listener;

    }

    public void setOnInterceptListener(OnInterceptListener listener) {
        interceptListener = listener;

    }

    public void setOnActionDownTouchEventListener(OnActionDownTouchListener actionDownListener) {
        this.actionDownListener = actionDownListener;
    }

    public interface OnActionDownTouchListener {
        boolean onActionDown();
    }

    public interface OnAutoRefreshListener {
        void onAutoRefresh();
    }

    public interface OnInterceptListener {
        void onIntercept(MotionEvent ev);
    }

    public void setMode(PullToRefreshBase.Mode mode) {
        // PULL_FROM_START also hides the footer content; any mode other than the three named ones
        // disables both pulls.
        if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
            setPullRefreshEnable(true);
            setPullLoadEnable(false);
            footerView.hideContent();
        } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            setPullRefreshEnable(false);
            setPullLoadEnable(true);
        } else if (mode == PullToRefreshBase.Mode.BOTH) {
            setPullLoadEnable(true);
            setPullRefreshEnable(true);
        } else {
            setPullLoadEnable(false);
            setPullRefreshEnable(false);
        }
    }

    /**
     * The new footer replaces the old one inside the same container, but none of the old footer's
     * click handler, texts or state is carried over.
     */
    public void setFooterView(XFooterView footer) {
        footerContainer.removeView(footerView);
        footerView = footer;
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        footerContainer.addView(footerView, containerParams);
    }

    public void setFooterViewOnClickListener(View.OnClickListener listener) {
        footerView.setOnClickListener(listener);
    }

    public void setDividerLineVisibility(int visibility) {
        footerView.setDividerLineVisibility(visibility);
    }
}
