package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.push.PushNews;
import com.zallarix.ccplayer.servicemodules.dao.PushNewsDao;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.TrendsNewsCountEvent;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.TrendsNewsEvent;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsCommentNews;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsNews;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.zallarix.widget.xlistview.SwitchFooterView;
import com.cyrovel.kxzd.R;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists trend messages. Type 0, the default, builds requests from locally stored push records;
 * other types page straight from the server.
 */
public class TrendsNewsActivity extends BaseXListViewActivity<TrendsNews> {

    /**
     * Count given at start, kept to size the first local query; unreadCount is the running value
     * lowered as news arrives.
     */
    private int initialUnread = 0;

    int unreadCount = 0;
    int newsType = 0;

    List<TrendsNews> newsList = new ArrayList<>();

    Account account = AppContext.getInstance().getAccount();
    int textColorBlack = 0xb2b2b2;
    int textColorGrey;

    boolean footerShown = false;

    Drawable zanIcon;

    ArrayList<PushNews> pushNewsList;
    BaseListAdapter<TrendsNews> adapter = new TrendsNewsAdapter(this, this);


    /**
     * Load-more work runs on the AppContext executor, not on the UI thread.
     */
    Runnable loadRunnable = new NewsLoadTask(this);

    /**
     * The clear-all button is enabled only while the list has rows.
     */
    private void updateRightButton() {
        if (adapter != null && adapter.getCount() > 0) {
            mTitleBar.getRightTextBnt().setEnabled(true);
            mTitleBar.getRightTextBnt().setTextColor(Color.parseColor("#ffffff"));
        } else {
            mTitleBar.getRightTextBnt().setEnabled(false);
            mTitleBar.getRightTextBnt().setTextColor(Color.parseColor("#666666"));
        }
    }

    int deleteNewsId;

    private void showDeleteDialog(int position) {
        deleteNewsId = newsList.get(position).id;
        String[] array = {AppInfoUtil.getString(R.string.delete)};
        showMiddleDialog(array, new NewsItemClickListener(this, position));
    }

    /**
     * The callback receives position and newsId; onDeleteResult reads 0 as deleting one item and
     * any other value as clearing all.
     */
    void requestDeleteNews(int newsId, int position) {
        ApiRequests.deleteNews(this,
                "circle",
                Integer.valueOf(newsId),
                Integer.valueOf(position),
                new TrendsNewsCallback(this, position, newsId));
    }

    private void runLoadTask() {
        AppContext.getInstance().executeTask(loadRunnable);
    }

    /**
     * Removes only the first row with that id; if none matches, the list is just redrawn.
     */
    private void removeNews(int deleteId) {
        for (int i = 0; i < newsList.size(); i++) {
            if (newsList.get(i).id == deleteId) {
                newsList.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        updateRightButton();
    }

    LayoutInflater inflater;

    public void onDeleteResult(Object object, int position) {
        try {
            if (position == 0) {
                // object must be an Integer here. Any exception is logged and succeed() still
                // runs.
                int newsId = ((Integer) object).intValue();
                removeNews(newsId);
            } else {
                newsList.clear();
                adapter.notifyDataSetChanged();
                updateRightButton();
                TrendsNewsCountEvent countEvent = new TrendsNewsCountEvent();
                // After clearing everything, a zero count is posted so TrendsNewsCountEvent
                // subscribers drop their badge.
                countEvent.count = 0;
                EventBus.getDefault().post(countEvent);
            }
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("TrendsNewsActivity", e);
            }
        }

        succeed();
    }

    @Override
    protected void bindData() {
        zanIcon = ContextCompat.getDrawable(this, R.drawable.zan_);
        if (zanIcon != null) {
            zanIcon.setBounds(0, 0,
                    ScreenUtil.dipToPx(12.0F), ScreenUtil.dipToPx(12.0F));
        }
        // For non-zero types, footer child 1 is hidden (8 is View.GONE) and loading more happens
        // automatically.
        newsType = getIntent().getIntExtra("type", 0);
        if (newsType != 0) {
            getRefreshListView().setFooterPadding(1, 8);
            getRefreshListView().setAutoLoadEnable(true);
        }

        // -1 when the starter gave no count.
        initialUnread = getIntent().getIntExtra("UNREAD_NEWS_COUNT", -1);
        unreadCount = initialUnread;

        setTitleBarTitle(AppInfoUtil.getString(R.string.dynamic_news));

        textColorBlack = ContextCompat.getColor(this, R.color.text_black);
        textColorGrey = ContextCompat.getColor(this, R.color.text_grey);
        setAdapter(adapter);
        adapter.setData(newsList);
        getXListView().setCircleImageViewBgColor(R.color.pure_white);

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("TrendsNewsActivity", "news size= " + newsList.size());
        }

        super.bindData();
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        mTitleBar.setRightBtnTxt(AppInfoUtil.getString(R.string.emptied));
        updateRightButton();

        inflater = LayoutInflater.from(this);

        getXListView().setDirection(SwipeRefreshLayoutDirection.NONE);

        getRefreshListView().setFooterView(new SwitchFooterView(this));

        getXListView().setPullLoadEnable(true);
        getRefreshListView().stopLoadMore();

    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        super.handleOnItemClickListener(parent, view, position, id);

        TrendsNews news = newsList.get(position);
        // Only news whose trend has no delete time opens the detail page. Every branch resets
        // isLoading.
        if (news.trendsDeleteTime <= 0) {

            if (NetworkUtils.isAnyNetworkConnected()) {
                int commentId = -1;
                // Actions 12 and 13 are comment news; these rows must be TrendsCommentNews for the
                // cast to hold.
                if (news.action == 13 || news.action == 12) {
                    commentId = ((TrendsCommentNews) news).cmtId;
                }

                TrendsDetailActivity.startWithComment(this, news.trendsId, commentId);
                isLoading = false;
            } else {
                ToastUtils.showHubToast(noNetWorkTips);
                isLoading = false;
            }
        } else {
            isLoading = false;
            showCommonDialog(AppInfoUtil.getString(R.string.hint_data_deleted));
        }
    }

    @Override
    protected boolean handleOnItemLongClickListener(AdapterView<?> parent, View view, int position, long id) {
        showDeleteDialog(position);
        return true;
    }


    @Override
    protected void handleRightTextButtonClicked() {
        super.handleRightTextButtonClicked();

        showCommonDialog(AppInfoUtil.getString(R.string.hint_clear_all_msg), new NewsRetryClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_hub_message);

        // Registered here and unregistered in onDestroy; the two must stay paired.
        EventBus.getDefault().register(this);
        // The first refresh runs 100 ms later on the UI thread.
        TaskManager.runUIDelayed(new NewsRefreshTask(this), 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Page 0 replaces the list; any other page is appended.
     */
    public void onEventMainThread(TrendsNewsEvent event) {
        if (!event.isSuccess()) {
            fail();
        } else {
            List<TrendsNews> list = event.getNewsList();
            int delta = list.size();
            if (event.getPage() == 0) {
                newsList.clear();
            }
            newsList.addAll(list);
            if (delta > 0) {
                if (newsType == 0) {
                    // Type 0 subtracts each batch. Type 1 stops at zero: 5 unread with 8 loaded
                    // gives 0, and 30 unread with 20 loaded gives 10. Other types keep the count
                    // but still post it.
                    unreadCount -= delta;
                } else if (newsType == 1) {
                    if (unreadCount <= list.size()) {
                        unreadCount = 0;
                    } else {
                        unreadCount -= delta;
                    }
                }
                TrendsNewsCountEvent countEvent = new TrendsNewsCountEvent();
                countEvent.count = unreadCount;
                EventBus.getDefault().post(countEvent);
            }
            adapter.notifyDataSetChanged();
            updateRightButton();
            if (newsType == 0) {
                // Type 0: the first batch under 10 swaps the footer children (0 hidden, 1 shown)
                // and stops auto-load. Once the footer is shown, a batch under 20 turns pulling
                // off. Otherwise the normal footer and auto-load come back.
                if (!footerShown && delta < 10) {
                    footerShown = true;
                    getRefreshListView().setFooterPadding(0, 8);
                    getRefreshListView().setFooterPadding(1, 0);
                    getRefreshListView().setAutoLoadEnable(false);
                    getRefreshListView().resetFooterState();

                } else if (footerShown && delta < 20) {
                    setModel(PullToRefreshBase.Mode.DISABLED);
                    getRefreshListView().stopLoadMore();
                } else {
                    getRefreshListView().setFooterPadding(1, 8);
                    getRefreshListView().setFooterPadding(0, 0);
                    getRefreshListView().stopLoadMore();

                    getRefreshListView().setAutoLoadEnable(true);
                }


            } else {
                // A batch under 20 is taken as the last page.
                if (delta < 20) {
                    setModel(PullToRefreshBase.Mode.DISABLED);
                }
                getRefreshListView().stopLoadMore();
            }
            succeed();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        isLoading = false;

    }


    @Override
    protected void setListener() {
        super.setListener();

    }


    @Override
    protected String promptNoData() {
        return AppInfoUtil.getString(R.string.no_new_messages);
    }

    @Override
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();

        if (newsType == 0) {
            // Asks for at most 10 unread records; 25 unread still asks for 10.
            pushNewsList = PushNewsDao.queryUnreadGroupOne(initialUnread < 10 ? initialUnread : 10);
            int page = 0;

            int size = pushNewsList.size();
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("fromuid", "" + pushNewsList.size());
            }
            if (pushNewsList.size() > 0) {
                String[] paramArray = new String[size];
                for (int i = 0; i < size; i++) {
                    // Each parameter reads "fromUid-ownUid-action-entityId" for one push record.
                    paramArray[i] = pushNewsList.get(i).fromUid + "-" + account.getUid() + "-" + pushNewsList.get(i).action + "-" + pushNewsList.get(i).entityId;
                }
                ApiRequests.fetchMessagesByFtai(this, ApiUrls.trendsNewsUrl(), page, paramArray);
            } else {

                // With no local unread records, loading ends, footer child 1 is shown and a zero
                // count is posted.
                complete();
                getRefreshListView().resetFooterState();
                getRefreshListView().setFooterPadding(0, 8);
                getRefreshListView().setFooterPadding(1, 0);
                TrendsNewsCountEvent countEvent = new TrendsNewsCountEvent();
                countEvent.count = 0;
                EventBus.getDefault().post(countEvent);

            }
        } else {
            int page = 0;
            //获取新消息
            ApiRequests.fetchTrendsNews(this, ApiUrls.trendsNewsUrl(), page, 10, 0, 20, null, 0);
        }


    }

    @Override
    protected void pullUpToLoadMore() {
        super.pullUpToLoadMore();

        runLoadTask();
    }

}
