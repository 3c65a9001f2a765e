/*
 * Shows a list of like and comment notices and keeps it in step with the server. getIntentData
 * reads the list type, unread count, page size and kind. kind then picks the adapter, the server
 * callback, the local DAO query and the type name. When listType is 0, pullDownToRefresh reads
 * unread rows from PushNewsDao, turns them into keys and asks the server for those messages; other
 * list types query the server directly. Taps route by action code, long presses and the title
 * button ask to delete entries, and onOperationResult applies the outcome to newsList.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.push.PushNews;
import com.zallarix.ccplayer.servicemodules.dao.PushNewsDao;
import com.zallarix.ccplayer.servicemodules.discovery.models.IPushNews;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.photowall.adapter.ArticleNewsAdapter;
import com.zallarix.ccplayer.servicemodules.photowall.adapter.NewsListAdapter;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsDetailActivity;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.NewsCountEvent;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsCommentNews;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.popup.ActionPopupMenu;
import com.zallarix.widget.popup.PopupMenuItem;
import com.zallarix.widget.util.ToastUtils;
import com.zallarix.widget.xlistview.SwitchFooterView;
import com.cyrovel.kxzd.R;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseXListViewActivity<IPushNews> {
    BaseListAdapter<IPushNews> adapter;/*adapter for news*/

    /**
     * Set by confirmDelete from the long-pressed entry just before the delete dialog is shown.
     */
    int deletingId;
    /**
     * Comes from the "UNREAD_NEWS_COUNT" extra and is -1 when that extra is absent;
     * pullDownToRefresh caps it at 10 for the local query.
     */
    private int unreadCount = 0;/*The unread count*/
    /**
     * Copy of unreadCount taken in bindData.
     */
    int unreadCountSnapshot = 0;

    /**
     * Refilled from the local database on each pull-down refresh when listType is 0.
     */
    ArrayList<PushNews> pushNewsList;/*original data fetched from PushNewsDao*/
    /**
     * Built once in bindData by createCallback and handed to every fetchUnreadMessages call.
     */
    com.lzy.okgo.b.a callback;
    protected ArrayList<IPushNews> newsList = new ArrayList<>();

    Account account = AppContext.getInstance().getAccount();/*user account*/
    boolean loading = false;

    /**
     * 0 means refresh starts from unread rows in the local database; any other value queries the
     * server directly and turns on auto load-more in bindData.
     */
    int listType = 0;
    /**
     * Read from the "index" extra, defaulting to 10, and sent as the page size of each server
     * request.
     */
    int pageSize = 10;/*size/page*/

    private final int commentType = 1;
    /**
     * The value 2 is used both as the favor type and as the first argument of createComment.
     */
    private final int likeType = 2;

    /**
     * Defaults to 3; 4 switches to the article adapter and click handling, and kind also picks the
     * callback, the DAO query and the type name.
     */
    int kind = 3;

    /**
     * Leaves "kind" unset, so getIntentData falls back to 3.
     */
    public static void launch(Context context, int listType, int unreadNewsCount, int size) {
        Intent intent = new Intent(context, NewsActivity.class);
        intent.putExtra("type", listType);
        intent.putExtra("UNREAD_NEWS_COUNT", unreadNewsCount);
        intent.putExtra("index", size);
        context.startActivity(intent);
    }

    public static void launchWithKind(Context context, int listType, int unreadNewsCount, int size, int kind) {
        Intent intent = new Intent(context, NewsActivity.class);
        intent.putExtra("type", listType);
        intent.putExtra("UNREAD_NEWS_COUNT", unreadNewsCount);
        intent.putExtra("index", size);
        intent.putExtra("kind", kind);
        context.startActivity(intent);
    }

    /**
     * One runnable instance, reused by every loadMore call on the app task executor.
     */
    Runnable loadNewsTask = new LoadNewsTask(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_hub_message);
        // Initial data loading is posted 100 ms later on the UI thread, after the layout is set.
        TaskManager.runUIDelayed(new InitialDataRunnable(this), 100);
    }

    // toggles the favor state of a comment
    void toggleFavor(final IPushNews entity) {
        // A request is sent only when checkUserPan returns false and no earlier request is in
        // flight; requesting becomes true here and no method in this class sets it back.
        if (!checkUserPan()) {
            if (!requesting) {
                requesting = true;
                // A favored entry gets deleteFavor with the literal 2 (equal to likeType), any
                // other gets createFavor; the entry itself goes to the callback.
                if (entity.isFavored()) {
                    ApiRequests.deleteFavor(this, entity.getCommentId(), 2, new UnfavorCallback(this, entity));
                } else {
                    ApiRequests.createFavor(this, entity.getCommentId(), likeType, new FavorCallback(this, entity));
                }
            }
        }
    }

    ActionPopupMenu popupMenu;

    void showPopupMenu(IPushNews streamEntity, View anchor, int position, int cmtPosition) {
        // Menu type 1 means the entry has comment text and gets Report plus Delete; type 0 gets
        // Delete only.
        int cmtOrder = 0;
        boolean needReport = !TextUtils.isEmpty(streamEntity.getComment());
        if (needReport) {
            cmtOrder = 1;
        }

        // The menu is rebuilt only when none exists or its type differs, so a comment entry after
        // a like entry rebuilds it from type 0 to 1, while two like entries in a row reuse it.
        if (popupMenu == null || !popupMenu.isMenuType(cmtOrder)) {
            List<PopupMenuItem> menuItems = new ArrayList<>();
            if (needReport) {
                menuItems.add(new PopupMenuItem(1, AppInfoUtil.getString(R.string.report), null, 0));
            }

            menuItems.add(new PopupMenuItem(2, AppInfoUtil.getString(R.string.delete), null, 0));

            popupMenu = new ActionPopupMenu(getContext(), 1);
            popupMenu.setMenuType(cmtOrder);
            popupMenu.setItems(menuItems);
        }

        // The listener is replaced on every show, so a reused menu acts on the entry tapped now
        // rather than an earlier one.
        popupMenu.setOnItemClickListener(new MenuItemClickListener(this, streamEntity));
        // The drop-down is shifted 10 dp to the left of the anchor.
        popupMenu.showAsDropDown(anchor, ScreenUtil.dipToPx(-10), 0);
    }

    void openWallDetail(PhotoWall photoWall) {
        showWallDetail(photoWall);
    }

    boolean requesting = false;

    private void sendComment(String cmtContent, int templateId, int photoWallId, int toId) {
        // The tag is "Android" followed by the server time in seconds; toId comes from the
        // result's "id" extra.
        ApiRequests.createComment(this, likeType, templateId, photoWallId, toId, cmtContent, "Android" + TimeUtil.getServerSeconds(),
                new ReplyCallback(this));
    }

    private BaseListAdapter<IPushNews> createAdapter() {
        // Every kind except 4 uses NewsListAdapter.
        BaseListAdapter<IPushNews> newsAdapter = new NewsListAdapter(this, newsList);
        switch (kind) {
            case 4:
                newsAdapter = new ArticleNewsAdapter(this, newsList);
                break;
        }
        return newsAdapter;
    }

    /*
        asks to confirm deleting a message of newsList
    */
    private void confirmDelete(int newsIndex) {
        // The position from the long press is used directly as an index into newsList.
        deletingId = newsList.get(newsIndex).getId();
        showMiddleDialog(new String[]{AppInfoUtil.getString(R.string.delete)},
                new ItemClickListener(this, newsIndex));

    }

    void showWallDetail(PhotoWall photoWall) {
        hideProcessingDialog();
        PhotoWallDetailActivity.launchSingle(this, photoWall);
    }

    final void refreshTitleButton() {
        // The clear-all button is disabled and grey while there is no adapter or no rows, and
        // enabled and white otherwise.
        if (adapter == null || adapter.getCount() <= 0) {
            mTitleBar.getRightTextBnt().setEnabled(false);
            mTitleBar.getRightTextBnt().setTextColor(Color.parseColor("#666666"));

        } else {
            mTitleBar.getRightTextBnt().setEnabled(true);
            mTitleBar.getRightTextBnt().setTextColor(Color.parseColor("#ffffff"));
        }
    }

    private void removeNewsById(int id) {
        // Only the first entry with a matching id is removed; the adapter is notified and the
        // button refreshed even when none matched.
        for (int i = 0; i < newsList.size(); i++) {
            if (newsList.get(i).getId() == id) {
                newsList.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        refreshTitleButton();
    }

    /**
     * Kinds 3, 1 and 4 map to names; any other kind, such as 2, gives an empty string.
     */
    final String getTypeName() {
        String typeName = "";
        switch (kind) {
            case 3:
                typeName = "photoWall";
                break;
            case 1:
                typeName = "circle";
                break;
            case 4:
                typeName = "artComment";
                break;
        }
        return typeName;
    }

    private void loadMore() {
        AppContext.getInstance().executeTask(loadNewsTask);
    }

    final void showNetError() {
        hideProcessingDialog();
        ToastUtils.showToast(this, AppInfoUtil.getString(R.string.net_error_tips));
    }

    protected com.lzy.okgo.b.a createCallback() {
        // kind 3 gets the photo wall callback; every other kind gets the article callback.
        return kind == 3 ? new PhotoWallListCallback(this) : new ArticleListCallback(this);
    }

    /**
     * unreadCount limits how many rows are read; kinds other than 3 and 4 get an empty list, so a
     * refresh finds nothing to fetch.
     */
    protected ArrayList<PushNews> getLocalNews(int unreadCount) {
        ArrayList<PushNews> pushNews;
        switch (kind) {
            case 3:
                pushNews = PushNewsDao.queryUnreadGroupTwo(unreadCount);
                break;
            case 4:
                pushNews = PushNewsDao.queryUnreadGroupThree(unreadCount);
                break;
            default:
                pushNews = new ArrayList<>();
                break;
        }
        return pushNews;
    }

    /**
     * actionId 0 means result is the boxed id of one entry to remove; any other actionId clears
     * the whole list.
     */
    public void onOperationResult(Object result, int actionId) {
        try {
            if (actionId == 0) {
                removeNewsById((int) result);
            } else {
                newsList.clear();
                adapter.notifyDataSetChanged();
                refreshTitleButton();
            }
        } catch (Exception e) {
            // A failure, such as a result that is not an Integer, is logged only when logging is
            // on; succeed() still runs.
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("TrendsNewsActivity", e);
            }
        }
        succeed();
    }

    @Override
    protected void bindData() {
        // The callback has to exist before any refresh passes it to the server request.
        callback = createCallback();
        // Non-zero list types hide footer padding row 1 and load more automatically.
        if (listType != 0) {
            getRefreshListView().setFooterPadding(1, View.GONE);
            getRefreshListView().setAutoLoadEnable(true);
        }

        unreadCountSnapshot = unreadCount;
        setTitleBarTitle(AppInfoUtil.getString(R.string.news));
        adapter = createAdapter();
        setAdapter(adapter);
        // The adapter works on newsList, which the other methods change before calling
        // notifyDataSetChanged.
        adapter.setData(newsList);

        getXListView().setCircleImageViewBgColor(R.color.pure_white);

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("TrendsNewsActivity", "news size= " + newsList.size());
        }

        // The base bindData runs only after the callback and adapter are assigned.
        super.bindData();

    }


    @Override
    protected void findView() {
        super.findView();

        // The right title text acts as the clear-all button, and its enabled state is set at once
        // through refreshTitleButton.
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        mTitleBar.setRightBtnTxt(AppInfoUtil.getString(R.string.emptied));
        refreshTitleButton();

        // Direction NONE turns off the swipe gesture; more data is loaded through the footer
        // pull-up.
        getXListView().setDirection(SwipeRefreshLayoutDirection.NONE);

        getRefreshListView().setFooterView(new SwitchFooterView(this));
        getXListView().setPullLoadEnable(true);

        getRefreshListView().resetFooterState();
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Defaults: type 0, unread count -1, page size 10, kind 3.
        listType = intent.getIntExtra("type", 0);
        unreadCount = intent.getIntExtra("UNREAD_NEWS_COUNT", -1);
        pageSize = intent.getIntExtra("index", 10);
        kind = intent.getIntExtra("kind", 3);
    }

    @Override
    protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 20 is handled; the result's "id", "rid" and "uid" extras become toId,
        // templateId and photoWallId.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (data == null) return;
                    String cmtContent = data.getStringExtra("content");
                    int id = data.getIntExtra("id", 0);
                    int templateId = data.getIntExtra("rid", 0);
                    int photoWallId = data.getIntExtra("uid", 0);

                    sendComment(cmtContent, templateId, photoWallId, id);

                    break;

            }
        }
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> adapterView, View view, int position, long id) {
        super.handleOnItemClickListener(adapterView, view, position, id);

        int newsIndex = position;
        final IPushNews news = newsList.get(newsIndex);

        // An entry whose object has a delete time shows a hint instead of opening anything.
        if (news.getObjDelTime() > 0) {
            isLoading = false;
            showCommonDialog(AppInfoUtil.getString(R.string.hint_data_deleted));
            return;
        }

        if (NetworkUtils.isAnyNetworkConnected()) {

            int commentId = -1;

            // Actions 12 to 14 open the trends detail with the comment id from a
            // TrendsCommentNews, or -1; actions 61 to 63 show a wait dialog and load the wall on
            // the task executor; any other action only resets isLoading.
            switch (news.getAction()) {
                case 12:
                case 13:
                case 14:

                    if (news instanceof TrendsCommentNews) {
                        commentId = ((TrendsCommentNews) news).cmtId;
                    }

                    TrendsDetailActivity.startWithComment(this, news.getObjId(), commentId);

                    break;

                case 61:
                case 62:
                case 63:

                    showProcessingDialog(AppInfoUtil.getString(R.string.please_wait));
                    AppContext.getInstance().executeTask(new WallLoadTask(this, news));

                    break;

            }
            isLoading = false;
        } else {
            ToastUtils.showHubToast(noNetWorkTips);
            isLoading = false;
        }

    }

    @Override
    protected boolean handleOnItemLongClickListener(AdapterView<?> adapterView, View view, int position, long id) {
        // The long press is always consumed, so no normal click follows it.
        confirmDelete(position);
        return true;
    }

    @Override
    protected void handleRightTextButtonClicked() {
        super.handleRightTextButtonClicked();
        String dialogMsg = AppInfoUtil.getString(R.string.hint_clear_all_msg);

        // Confirming this dialog goes to ClearAllListener.
        showCommonDialog(dialogMsg, new ClearAllListener(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // isLoading is reset on every return to the screen.
        isLoading = false;
    }

    @Override
    protected String promptNoData() {
        return AppInfoUtil.getString(R.string.no_new_messages);
    }

    @Override
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();

        if (listType == 0) {
            // The cap works like this: unreadCount 25 asks for 10 rows, 3 asks for 3, and the
            // default -1 is passed on unchanged.
            pushNewsList = getLocalNews(unreadCount < 10 ? unreadCount : 10);/*reads from local db*/

            final int size = pushNewsList.size();
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("fromuid", "" + pushNewsList.size());
            }
            if (pushNewsList.size() > 0) {

                String[] fromUids = new String[size];
                for (int i = 0; i < size; i++) {
                    int toUid = account.getUid();
                    // Each key is fromUid, the account uid, action and entityId joined by dashes;
                    // for example 7, 42, 61 and 900 give "7-42-61-900".
                    fromUids[i] = pushNewsList.get(i).fromUid + "-" + toUid + "-" + pushNewsList.get(i).action + "-" + pushNewsList.get(i).entityId;
                }
                // Only this path sends keys; the page size goes with them and both later numeric
                // arguments are 0.
                ApiRequests.fetchUnreadMessages(this, false, fromUids, pageSize, 0, 0, callback);
            } else {
                // With no unread local rows the load stops, the footer padding rows swap
                // visibility, and NewsCountEvent(kind, 0) is posted on the default EventBus.
                complete();
                getRefreshListView().stopLoadMore();
                getRefreshListView().setFooterPadding(0, View.GONE);
                getRefreshListView().setFooterPadding(1, View.VISIBLE);
                NewsCountEvent newsCountEvent = new NewsCountEvent(kind, 0);
                EventBus.getDefault().post(newsCountEvent);
            }
        } else {
            // Other list types send no keys and pass 20 where the local path passes 0.
            ApiRequests.fetchUnreadMessages(this, false, null, pageSize, 20, 0, callback);
        }
    }

    @Override
    protected void pullUpToLoadMore() {
        super.pullUpToLoadMore();
        loadMore();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // For kind 4 the list-level click and long-click listeners are removed and the selector
        // blanked; clicks go through NewsItemClickListener on the adapter, which createAdapter
        // built as an ArticleNewsAdapter for this kind.
        if (kind == 4) {
            getListView().setSelector(new ColorDrawable());
            getListView().setOnItemClickListener(null);
            getListView().setOnItemLongClickListener(null);
            ((ArticleNewsAdapter) adapter).setItemListener(new NewsItemClickListener(this));
        }
    }
}
