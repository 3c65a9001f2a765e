package com.zallarix.ccplayer.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.lib.network.api.NetworkType;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.xlistview.LoadMoreListView;
import com.zallarix.widget.xlistview.XFooterView;
import com.zallarix.widget.xlistview.XHeaderView;
import com.zallarix.widget.xlistview.XListView;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * listView 可以下拉刷新和上拉加载更多
 */
public class BaseXListViewFragment<T> extends TitleBarFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, XListView.OnPullRefreshListener<XListView> {

    /**
     * Inner list of xListView, set in findView(); it stays null before that, which the null checks
     * below allow for.
     */
    private LoadMoreListView listView;

    public LoadMoreListView getListView() {
        return listView;
    }

    private BaseListAdapter<T> adapter;

    float mCurPosX;
    float mCurPosY;
    float mPosY;

    /**
     * Set by setRefreshing() and cleared by complete(), refreshListView() and refreshListData().
     * While it is true, pullDownToRefreshIfIdle() and pullUpToLoadMoreIfIdle() return without
     * starting another request.
     */
    protected boolean isLoading = false;

    XListView xListView;

    /**
     * Returns true when the tap hit a header or footer view or lies past the adapter's rows. In
     * that case the subclass handler is not called.
     */
    private boolean handleOnItemClickListenerInner(AdapterView<?> parent, View view, int position, long id) {
        // 点击到头尾布局或超出数据范围时不处理
        if (view instanceof XHeaderView || view instanceof XFooterView
                || (adapter != null && position - getXListView().getHeaderViewsCount() >= adapter.getCount())) {
            return true;
        }

        // 去掉头部布局的数量，得到数据中的位置
        if (position > 0) {
            handleOnItemClickListener(parent, view, position - listView.getHeaderViewsCount(), id);
        } else {
            handleOnItemClickListener(parent, view, position, id);
        }
        return false;
    }

    /**
     * Uses the same filtering as the click path. Filtered presses return false, so the long click
     * is not consumed.
     */
    private boolean handleOnItemLongClickListenerInner(AdapterView<?> parent, View view, int position, long id) {
        // 点击到头尾布局或超出数据范围时不处理
        if (view instanceof XHeaderView || view instanceof XFooterView
                || (adapter != null && position - getXListView().getHeaderViewsCount() >= adapter.getCount())) {
            return false;
        } else {
            // 去掉头部布局的数量，得到数据中的位置
            if (position > 0) {
                return handleOnItemLongClickListener(parent, view, position - listView.getHeaderViewsCount(), id);
            } else {
                return handleOnItemLongClickListener(parent, view, position, id);
            }
        }
    }

    @Override
    protected void bindData() {
        super.bindData();

        // Nothing is configured when findView() found no inner list.
        if (listView == null) {
            return;
        }

        listView.setScrollingCacheEnabled(false);
        listView.setAutoLoadEnable(false);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // disable the fade edge
        listView.setVerticalFadingEdgeEnabled(false);

        // Pauses Universal Image Loader while the list scrolls or flings. This replaces any scroll
        // listener set earlier on the list.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        // The adapter is attached only if setAdapter() ran before bindData(). A later setAdapter()
        // only stores it.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // A cache color hint of 0 is transparent, so the list background shows through while
        // scrolling.
        listView.setCacheColorHint(0);

        listView.setOnTouchListener(new FragmentGlideTouchListener(this));

        listView.setVerticalScrollBarEnabled(false);
    }

    /**
     * 完成一次刷新或者加载更多
     */
    protected void complete() {
        // Ends both the footer load-more state and the header refresh state, then clears isLoading
        // so the next pull is accepted.
        if (listView != null) {
            listView.stopLoadMore();
            listView.stopRefresh();
        }
        if (xListView != null) {
            xListView.setRefreshing(false);
        }
        isLoading = false;
    }

    /**
     * 请求失败 调用 complete()并且无数据时显示出错提示信息
     */
    public void fail() {
        complete();
        // The network error view appears only when there are no rows. After a failed load-more,
        // the existing rows stay visible.
        if (getAdapter() == null || getAdapter().getCount() <= 0) {
            setEmptyTipsForException();
        }
    }

    @Override
    public void findView(View rootView) {
        super.findView(rootView);

        xListView = (XListView) rootView.findViewById(R.id.refreshListView);
        listView = xListView.getListView();
    }

    public BaseListAdapter<T> getAdapter() {
        return adapter;
    }

    public LoadMoreListView getRefreshListView() {
        return listView;
    }

    public XListView getXListView() {
        return xListView;
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has been
     * clicked.
     * <p/>
     * <li>Implementers can call getItemAtPosition(position) if they need to
     * access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this will
     *                 be a view provided by the adapter)
     * @param position The position of the view in the list.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Callback method to be invoked when an item in this view has been clicked
     * and held
     *
     * @param parent   where the click happened
     * @param view     The view within the AdapterView that was clicked (this will
     *                 be a view provided by the adapter)
     * @param position The position of the view in the list.
     * @param id       The row id of the item that was clicked.
     * @return true if the callback consumed the long click, false otherwise.
     */
    protected boolean handleOnItemLongClickListener(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    /**
     * 双击标题栏事件
     */
    @Override
    public void handleTitleClicked() {
        super.handleTitleClicked();
        if (listView != null) {
            // A double tap on the title bar scrolls the list back to the top.
            listView.smoothScrollToPosition(0);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftKeyboard() {

    }

    public boolean isConsumedTouchEvent() {
        return false;
    }

    /**
     * list 下滑动作接口 自定义
     */
    public void listDownGlide() {
        AppLogger.logDebug("listView", "下滑");
    }

    /**
     * list 上滑动作接口 自定义
     */
    public void listUpGlide() {
        AppLogger.logDebug("listView", "上滑");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Debug builds let handler exceptions propagate so they surface. Other builds catch every
        // Throwable and only log it.
        if (AppLogger.isDebugEnabled()) {
            handleOnItemClickListenerInner(parent, view, position, id);
        } else {
            try {
                handleOnItemClickListenerInner(parent, view, position, id);
            } catch (Throwable e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Stays false when the handler throws, so a failed long click is not consumed.
        boolean result = false;

        if (AppLogger.isDebugEnabled()) {
            result = handleOnItemLongClickListenerInner(parent, view, position, id);
        } else {
            try {
                result = handleOnItemLongClickListenerInner(parent, view, position, id);
            } catch (Throwable e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }

        return result;
    }

    @Override
    public void onNetConnected(NetworkType networkType) {
        // Acts only when an adapter exists and holds no data. A list with rows is left as it is.
        if (adapter != null && (adapter.getData() == null || adapter.getData().isEmpty())) {
            xListView.setEmptyViewVisibility(View.GONE);
            getRefreshListView().cancelAutoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 刷新
     */
    @Override
    public void onPullDownToRefresh(XListView refreshView) {
        // Exceptions from the refresh path are caught and logged instead of leaving the pull
        // gesture.
        try {
            pullDownToRefreshIfIdle();
        } catch (Throwable e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(getClassSimpleName(), e);
            }
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onPullUpToRefresh(XListView refreshView) {
        // Gives the load-more path the same protection as the refresh path.
        try {
            pullUpToLoadMoreIfIdle();
        } catch (Throwable e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(getClassSimpleName(), e);
            }
        }
    }

    /**
     * 在请求成功时，使用未空数据提示的文本
     */

    protected String promptNoData() {
        return getStringIfAdded(R.string.default_no_data_empty_tips);
    }

    /**
     * 刷新业务逻辑实现
     */
    protected void pullDownToRefresh() {
        if (!isLoading) {
            // Marks a request as running and shows the header spinner. isLoading stays true until
            // complete() or a refreshListView method clears it.
            setRefreshing();
            if (xListView != null) {
                xListView.setRefreshing(true);
            }
        }
    }

    /**
     * Final entry point for pull-down; it returns at once while a request is running.
     */
    protected final void pullDownToRefreshIfIdle() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getClassSimpleName(), "pullDownToRefreshIfIdle " + isLoading);
        }

        if (isLoading) {
            return;
        } else {
            pullDownToRefresh();
        }
    }

    /**
     * 加载更多业务逻辑实现
     */
    protected void pullUpToLoadMore() {
        if (!isLoading) {
            // Unlike pullDownToRefresh(), this only sets isLoading and leaves the header spinner
            // alone.
            setRefreshing();
        }
    }

    /**
     * Final entry point for pull-up; it returns at once while a request is running.
     */
    protected final void pullUpToLoadMoreIfIdle() {
        if (isLoading) {
            return;
        } else {
            pullUpToLoadMore();
        }
    }

    protected final void refreshListView() {
        // Stops the header and footer animations, redraws the rows and clears isLoading.
        // refreshListData() does the same without stopping the animations.
        if (listView != null) {
            listView.stopLoadMore();
            listView.stopRefresh();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        isLoading = false;
    }

    protected final void refreshListData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        isLoading = false;
    }

    /**
     * 做一些数据的初始化工作
     */
    protected void requestInitialData() {
        // Dereferences the inner list, so it must run after findView().
        getRefreshListView().cancelAutoRefresh();
    }

    public void setAdapter(BaseListAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /**
     * 异常空提示
     */
    protected void setEmptyTipsForException() {
        if (xListView != null) {
            String title = getStringIfAdded(R.string.network_error_empty_desc);
            String detail = getStringIfAdded(R.string.network_error_empty_detail);
            xListView.showEmptyViewWithIcon(R.drawable.icon_no_network, title, detail,
                    new FragmentEmptyRetryListener(this));
        }
    }

    /**
     * 数据为空提示
     * 显示空提示区域
     *
     * @param result 提示信息
     */
    protected void setEmptyTipsForNoData(CharSequence result) {
        if (xListView != null) {
            // A null or empty message falls back to the default no-data text.
            if (TextUtils.isEmpty(result)) {
                result = getStringIfAdded(R.string.default_no_data_empty_tips);
            }
            // The empty view is shown only when there are no rows; otherwise it is hidden. A
            // reload that brings data therefore removes an earlier error view.
            if (getAdapter() == null || getAdapter().getCount() == 0) {
                xListView.showEmptyViewWithIcon(R.drawable.default_empty_view, result, null, null);
            } else {
                xListView.setEmptyViewVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击ListView item回调处理
     */
    @Override
    protected void setListener() {
        super.setListener();

        // Item and refresh listeners are registered only when findView() found the inner list.
        if (listView != null) {
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);

            xListView.setOnRefreshListener(this);
        }
    }

    protected void setModel(PullToRefreshBase.Mode mode) {
        // No null check here: call only after findView() has set listView.
        listView.setMode(mode);
    }

    protected final void setRefreshing() {
        isLoading = true;
    }

    /**
     * 获取数据集合的数据个数
     */
    protected int size() {
        // Returns 0 when no adapter has been set.
        return adapter != null ? adapter.getCount() : 0;
    }

    /**
     * 请求成功  调用complete() 并且设置无数据提示
     */
    public void succeed() {
        // Clears the loading state, then shows or hides the no-data view based on the current row
        // count. Call it after the adapter already holds the new data.
        complete();
        setEmptyTipsForNoData(promptNoData());
    }
}
