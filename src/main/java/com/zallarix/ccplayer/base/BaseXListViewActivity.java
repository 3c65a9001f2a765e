/*
 * Base activity for a pull-to-refresh list with load-more paging, built on an XListView whose
 * inner LoadMoreListView holds the rows. findView looks up both views, bindData attaches the
 * adapter and list settings, and setListener registers item clicks and the pull listener. Pulls
 * are gated by isLoading: the IfIdle methods start a request only when no load is running, the
 * request methods set the flag, and complete, fail, succeed or refreshListView clear it. After a
 * request, fail and succeed choose between the no-data tip, the network-error tip or hiding the
 * empty view, based on the adapter's row count. Item clicks are filtered and mapped to adapter
 * indexes before they reach the overridable handlers.
 */
package com.zallarix.ccplayer.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zallarix.lib.network.api.NetworkType;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.xlistview.LoadMoreListView;
import com.zallarix.widget.xlistview.XFooterView;
import com.zallarix.widget.xlistview.XHeaderView;
import com.zallarix.widget.xlistview.XListView;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class BaseXListViewActivity<T> extends TitleBarActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, XListView.OnPullRefreshListener<XListView> {


    /**初始化数据
     */
    public final static int REQUEST_TYPE_INIT = 0;
    /***
     * 刷新
     */
    public final static int REQUEST_TYPE_REFRESH = 1;
    /**加载更多
     */
    public final static int REQUEST_TYPE_LOAD_MORE = 2;
    /**每页数量
     */
    public final static int PAGE_SIZE = 20;
    
    /**
     * The outer pull-to-refresh wrapper. It holds the empty view and the refreshing state, while
     * listView is the list inside it.
     */
    private XListView xListView;
    
    /**
     * 是否正在下拉或上拉加载更多。用于保证，操作的原子性。
     */
    protected boolean isLoading = false;
    /**
     * Set only by addCommonFooterView. updateFooterView casts it to TextView, so
     * addCommonFooterView must run first.
     */
    protected View footerView;

    private LoadMoreListView listView;

    /**
     * Stored by setAdapter but attached to the list only in bindData, so it must be set before
     * bindData to appear in the list.
     */
    private BaseListAdapter<T> adapter;

    /** 除加载更多以外的请求类型都算作刷新
     */
    public static boolean isTypeRefresh(int type) {
        // Both INIT and REFRESH count, as does any value other than LOAD_MORE. For example,
        // isTypeRefresh(5) is true.
        return type != REQUEST_TYPE_LOAD_MORE;
    } 
    
    /**请求类型是否是初始化
     */
    public static boolean isTypeInit(int type) {
        return type == REQUEST_TYPE_INIT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    public void addCommonFooterView(){

        // Builds a centered text row as wide as the list, with 15 dp of padding above and below.
        // getListView must already be non-null, so findView has to have found the list.
        TextView textView = new TextView(this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.color.bg_color);

        TextViewCompat.setTextAppearance(textView, R.style.st_mid_text);

        textView.setPadding(0,ScreenUtil.dipToPx(15.0F),0, ScreenUtil.dipToPx(15.0F));

        getListView().addFooterView(textView);
        // Footer dividers are turned off, so no divider line is drawn above this text row.
        getListView().setFooterDividersEnabled(false);
        footerView = textView;
    }

    @Override
    protected void bindData() {
        super.bindData();

        if (listView != null) {

            listView.setVerticalFadingEdgeEnabled(false);
            // ImageLoader pauses its loading while the list scrolls and while it flings, which
            // cuts work during fast motion.
            listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

            if (adapter != null) {
                listView.setAdapter(adapter);
            }

            // BOTH turns on both pull-down refresh and pull-up load-more. setModel can change the
            // mode afterwards.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setCacheColorHint(0);
            listView.setOnActionDownTouchEventListener(new ListViewKeyboardListener(this));
            listView.setOnTouchListener(new ActivityKeyboardDismissListener(this));
            listView.setVerticalScrollBarEnabled(false);
        }
    }

    @Override
    protected void findView() {

        super.findView();
        xListView = (XListView) findViewById(R.id.refreshListView);
        // When the layout has no refreshListView, listView and xListView stay null and the
        // null-guarded methods do nothing.
        if (xListView != null) {
            listView = xListView.getListView();
            listView.setScrollingCacheEnabled(false);
        }

    }

    
    @Override
    protected void getIntentData(Intent intent) {
        
        super.getIntentData(intent);
    }
    
    public BaseListAdapter<T> getAdapter() {
        return adapter;
    }
    
    public LoadMoreListView getRefreshListView() {
        return listView;
    }

    /**
     * Receives positions already mapped to adapter indexes by handleOnItemClickListenerInner. It
     * is empty here.
     */
    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
    }
    
    private void handleOnItemClickListenerInner(AdapterView<?> parent, View view, int position, long id) {
        
        // Header and footer rows, and positions past the data, are dropped. Example: with 1 header
        // and 20 items, position 20 maps to 19 and passes; 21 and above return here.
        if (view instanceof XHeaderView || view instanceof XFooterView
                || adapter != null && position - getXListView().getHeaderViewsCount() >= adapter.getCount()) {
            
            return;
        }

        // Positions above zero drop the header rows: with 2 headers, position 3 becomes adapter
        // index 1. Position 0 passes unchanged.
        if (position > 0) {
            handleOnItemClickListener(parent, view, position - listView.getHeaderViewsCount(), id);
        } else {
            handleOnItemClickListener(parent, view, position, id);
        }
    }
    
    protected boolean handleOnItemLongClickListener(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
    
    private boolean handleOnItemLongClickListenerInner(AdapterView<?> parent, View view, int position, long id) {
        
        // Uses the same filter as for clicks. A header, footer or out-of-range row returns false,
        // so the long press is not consumed.
        if (view instanceof XHeaderView || view instanceof XFooterView
                || adapter != null && position - getXListView().getHeaderViewsCount() >= adapter.getCount()) {
            
            return false;
        }

        if (position > 0) {
            return handleOnItemLongClickListener(parent, view, position - listView.getHeaderViewsCount(), id);
        } else {
            return handleOnItemLongClickListener(parent, view, position, id);
        }
    }

    /**
     * 点击标题栏时返回顶部
     */
    @Override
    protected void handleTitleClicked() {
        super.handleTitleClicked();
        if (listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // With debug logging enabled, exceptions from the handler propagate. Otherwise any
        // Throwable is caught and only logged, and the click is dropped.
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
        
        if (AppLogger.isDebugEnabled()) {
            return handleOnItemLongClickListenerInner(parent, view, position, id);
        } else {
            try {
                return handleOnItemLongClickListenerInner(parent, view, position, id);
            } catch (Throwable e) {
                
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }

        // Reached only when the handler threw and the Throwable was caught. Returning false leaves
        // the long press unconsumed.
        return false;
    }

    /** 监听网络状态，当网络恢复的时候刷新。
     */
    @Override
    public void onNetConnected(NetworkType netType) {

        // Refreshes only when an adapter exists and holds no data. A list that already shows rows
        // is left alone when the network returns, and with no adapter nothing happens.
        if (adapter != null) {
            if(adapter.getData() == null || adapter.getData().isEmpty()){
                pullDownToRefresh();
            }
        }

    }
    
    @Override
    public void onPullDownToRefresh(XListView refreshView) {
        
        try {
            // The IfIdle wrapper checks isLoading again, so a pull during a running load starts
            // nothing even if an override of pullDownToRefresh skips that check.
            pullDownToRefreshIfIdle();
        } catch (Throwable ex) {

            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(getClassSimpleName(), ex);
            }
        }
    }

    @Override
    public void onPullUpToRefresh(XListView refreshView) {
        
        try {
            pullUpToLoadMoreIfIdle();
        } catch (Throwable ex) {
            
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(getClassSimpleName(), ex);
            }
        }
    }

    protected void pullDownToRefresh() {
        
        // The base version only marks the load as started. isLoading stays true, and every later
        // pull is ignored, until complete, fail, refreshListView or refreshListData resets it.
        if(!isLoading){
            setRefreshing();            
        }
    }
    
    protected final void pullDownToRefreshIfIdle() {
        
        if (!isLoading) {
            pullDownToRefresh();
        }
    }

    protected void pullUpToLoadMore() {
        
        // Like pullDownToRefresh, the base version only sets isLoading, and the same reset rules
        // apply.
        if (!isLoading) {
            setRefreshing();
        }
    }
    
    protected final void pullUpToLoadMoreIfIdle() {
        
        if (!isLoading) {
            pullUpToLoadMore();
        }
    }

    /** 完成一次刷新操作。
     */
    protected final void refreshListView() {
        
        // Stops both the load-more footer and the refresh header, then notifies the adapter and
        // clears isLoading. Unlike complete, it leaves the XListView's own refreshing state as it
        // is.
        if (listView != null) {
            
            listView.stopLoadMore();
            listView.stopRefresh();
        }
        
        refreshListData();
    }
    
    public final void refreshListData() {
        
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        isLoading = false;
    }

    /**提示没有数据 */
    protected String promptNoData() {
        return AppInfoUtil.getString(R.string.default_no_data_empty_tips);
    }
    
    /** isLoading变量置true */
    protected final void setRefreshing() {
        isLoading = true;
    }
    
    /**
     * 完成1次数据请求
     */
    public void complete() {
        // Ends either kind of request. Both inner animations stop, the outer XListView leaves its
        // refreshing state, and isLoading clears so the next pull is accepted. The adapter is not
        // notified here.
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
     * 完成1次数据异步请求
     */
    protected void done() {
    	
    }
    
    /**
     * 请求异常
     */
    protected void except(){
    	
    }
    
    /**
     * 完成1次数据请求失败
     */
    public void fail() {
        complete();
        
        // The empty tips apply only when there is no adapter or it has zero rows, so a failed load
        // over existing rows keeps them on screen. With a network connected the failure shows as
        // no data; otherwise the network-error view with a retry listener is shown.
        if (getAdapter() == null || getAdapter().getCount() <=0) {
            if (NetworkUtils.isAnyNetworkConnected()) {
                setEmptyTipsForNoData(promptNoData());
            } else {
                setEmptyTipsForException();
            }
        }
    }

    /** 初始化请求
     */
    public void requestInitialData() {
        
        // getRefreshListView returns listView, so findView must have found the list before this
        // runs.
        getRefreshListView().cancelAutoRefresh();
    }
    
    /***设置清空界面状态--网络异常。*/
    protected void setEmptyTipsForException() {
        
        if (xListView != null) {
            
            String desc = AppInfoUtil.getString(R.string.network_error_empty_desc);
            String detail = AppInfoUtil.getString(R.string.network_error_empty_detail);
            xListView.showEmptyViewWithIcon(R.drawable.icon_no_network, desc, detail,
                    new ActivityRetryClickListener(this));
        }
    }
    
    /**
     * 设置空界面状态--没有数据。
     */
    public void setEmptyTipsForNoData() {
        setEmptyTipsForNoData(promptNoData());
    }     

    protected void setEmptyTipsForNoData(String hint) {
        
        if (xListView != null) {

            // A null or empty hint falls back to the default no-data string.
            if(TextUtils.isEmpty(hint)) {
                hint = AppInfoUtil.getString(R.string.default_no_data_empty_tips);
            }
            // The no-data view shows only when there are no rows. Any rows hide it, which is how
            // succeed clears a tip left by an earlier failure.
            if (getAdapter() == null || getAdapter().getCount() == 0) {
                xListView.showEmptyViewWithIcon(R.drawable.default_empty_view, hint, null,
                        null);
            } else {
                xListView.hideEmptyView();
            }
        }
    }

    public XListView getXListView() {
        return xListView;
    }

    public LoadMoreListView getListView() {
        return listView;
    }
    
    public void updateFooterView(String message) {
        ((TextView) footerView).setText(message);
    }
    
    /** 保持与引用外部adapter一致
     */
    public void setAdapter(BaseListAdapter<T> adapter) {
        this.adapter = adapter;
    }
    
    protected int size() {
        // Returns zero when no adapter is set.
        return adapter != null ? adapter.getCount() : 0;
    }
    
    public void succeed() {
        
        // Ends the request, then shows the no-data tip or hides the empty view according to the
        // row count.
        complete();
        setEmptyTipsForNoData(promptNoData());
    }
    
    @Override
    protected void setListener() {
        
        super.setListener();
        // Listeners are registered only when findView found the list. xListView is non-null
        // whenever listView is, because listView comes from it.
        if(listView != null) {
        	listView.setOnItemClickListener(this);
        	listView.setOnItemLongClickListener(this);
        	xListView.setOnRefreshListener(this);
        }
    }
    
    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard() {}
    
    /**
     * 软键盘是否弹出
     */
    public boolean isSoftKeyboardPopUp() {
        return false;
    }
    
    public void setModel(PullToRefreshBase.Mode mode) {
        // Requires listView to be non-null. If called after bindData, the new mode replaces BOTH.
        listView.setMode(mode);  
    }
}
