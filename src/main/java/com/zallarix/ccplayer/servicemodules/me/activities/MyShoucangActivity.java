/*
 * Shows the signed-in user's saved items in a pull-to-refresh list and keeps that list in step
 * with deletions made here or elsewhere. bindData wires MyCollectionAdapter to the shared
 * collections list and starts a background first load through MyShoucangLoadRunnable, which
 * reports back to onCollectionsLoaded or onLoadFailed. Pull gestures call requestPage, which asks
 * ApiRequests.fetchMyCollections for the current page with a MyShoucangListCallback, and
 * appendCollections adds a further page. Long-press removal goes through cancelCollection, which
 * posts a PageState on EventBus that onEventMainThread also receives. The list is written to
 * MyCollectionDao on every onStop.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.servicemodules.community.activities.RecommendDetailActivity;
import com.zallarix.ccplayer.servicemodules.community.activities.WebSubjectArticleActivity;
import com.zallarix.ccplayer.servicemodules.dao.MyCollectionDao;
import com.zallarix.ccplayer.servicemodules.home.events.PageState;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.me.adapters.MyCollectionAdapter;
import com.zallarix.ccplayer.servicemodules.me.models.MyCollection;
import com.zallarix.ccplayer.servicemodules.videos.activities.VideoDetailActivity;
import com.zallarix.lib.network.api.NetworkType;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ListUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class MyShoucangActivity extends BaseXListViewActivity<ArrayList<HashMap<String, Object>>> {

    MyCollectionAdapter collectionAdapter;
    /**
     * Backing list handed to the adapter in bindData; loads, appends and removals all change this
     * same instance, and onStop saves it.
     */
    ArrayList<MyCollection> collections = new ArrayList<MyCollection>();
    private Account account = AppContext.getInstance().getAccount();
    /**
     * True only while cancelCollection posts its own PageState, so onEventMainThread does not try
     * to remove the same item a second time.
     */
    private boolean itemDeleting;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyShoucangActivity.class);
        context.startActivity(intent);
    }

    public MyShoucangActivity() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves whatever the list holds at stop time, including items added by load-more and
        // without any that were removed.
        MyCollectionDao.saveAll(collections);
    }

    @Override
    protected String promptNoData() {
        return "你还没有收藏过任何内容";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shoucang);
        // Paired with the unregister in onDestroy; without it onEventMainThread never receives
        // PageState events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
    }

    @Override
    protected void bindData() {
        super.bindData();
        mTitleBar.setTitle(AppInfoUtil.getString(R.string.my_collections));
        mTitleBar.setRightImage(R.drawable.top_icon_help);

        collectionAdapter = new MyCollectionAdapter(MyShoucangActivity.this, collections);
        getRefreshListView().setAdapter(collectionAdapter);
        getRefreshListView().setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.bg_color)));
        getRefreshListView().setDividerHeight(ScreenUtil.dipToPx(5.0F));
        getRefreshListView().setNoPageCountLimit(true);
        getRefreshListView().setSelector(R.color.transparent);
        collectionAdapter.setListView(getXListView());
        // Runs after the adapter is attached, so onCollectionsLoaded has an adapter to update.
        loadCollections();
    }

    private void loadCollections() {
        AppContext.getInstance().executeTask(new MyShoucangLoadRunnable(this));
    }

    /**
     * Replaces the list only when the result is non-empty; a null or empty result keeps the
     * current items but still increments page and calls succeed. With pageSize 10, a first load of
     * 7 items fills the list and turns off pull-up loading, since no further page can follow.
     */
    public void onCollectionsLoaded(Object collections) {
        // Page advances on every result, so the next pull-up asks for the page after the one just
        // shown.
        page++;
        ArrayList<MyCollection> myCollections = (ArrayList<MyCollection>) collections;
        if (myCollections != null && myCollections.size() > 0) {
            this.collections.clear();
            this.collections.addAll(myCollections);
            collectionAdapter.updateList(this.collections);
            if (myCollections.size() < pageSize) {
                getRefreshListView().setPullLoadEnable(false);
            }
        }
        succeed();
    }

    public void onLoadFailed(String message) {
        fail();
        ToastUtils.showToast(getContext(), message);
    }

    /**
     * Adds a further page after the current items, and myCollections must be non-null because its
     * size is read. A page of 10 keeps pull-up enabled, while a page of 3 turns it off.
     */
    public void appendCollections(ArrayList<MyCollection> myCollections) {
        page++;
        collections.addAll(myCollections);
        collectionAdapter.updateList(collections);
        if (myCollections.size() < pageSize) {
            getRefreshListView().setPullLoadEnable(false);
        }
        succeed();
    }

    @Override
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();
        // Load-more may have been turned off by an earlier short page, so a refresh re-enables it
        // and restarts from page 1 before the request.
        getRefreshListView().setPullLoadEnable(true);
        page = 1;
        requestPage(1);
    }

    @Override
    protected void pullUpToLoadMore() {
        super.pullUpToLoadMore();
        // Type 2 marks load-more; the page number requested is whatever page holds after the last
        // result.
        requestPage(2);
    }

    /**
     * @param type 1 下拉刷新，2：上拉更多
     */
    private void requestPage(int type) {
        // isTypeRefresh(type) tells the request whether this is a refresh, and the callback keeps
        // type so its result can be routed.
        ApiRequests.fetchMyCollections(this, isTypeRefresh(type), "getMyCollection", page, pageSize, new MyShoucangListCallback(this, type));
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    /**
     * Items per request; any result shorter than this is taken as the last page.
     */
    private final int pageSize = 10;
    private int page = 1;

    @Override
    protected void handleTitleClicked() {
        super.handleTitleClicked();
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        super.handleOnItemClickListener(parent, view, position, id);
        // ListUtil.getItem is used so a position with no item ends the click without opening
        // anything.
        MyCollection collection = ListUtil.getItem(collections, position);
        if (collection == null) return;
        // Type 5 opens a subject article, 2 a recommend detail and 3 a video detail; any other
        // type does nothing.
        switch (collections.get(position).getType()) {
            case 5:
                // Hides the item's red point view before leaving the list.
                view.findViewById(R.id.red_point).setVisibility(View.GONE);
                // tid is parsed with Integer.valueOf, which throws NumberFormatException for
                // non-numeric text.
                WebSubjectArticleActivity.startToMe(MyShoucangActivity.this, Integer.valueOf(collection.getTid()), 0, 0, 0, 0);
                break;
            case 2:
                String url1 = collection.getYouxinUrl();
                // Debug mode uses the overload without the trailing false argument.
                if (AppConstants.isDebugMode()) {
                    RecommendDetailActivity.startToMe(MyShoucangActivity.this, collection.getCid(), collection.getTitle(), collection.getImg()
                            , url1, collection.getCollectid());
                } else {
                    RecommendDetailActivity.startToMe(MyShoucangActivity.this, collection.getCid(), collection.getTitle(), collection.getImg()
                            , url1, collection.getCollectid(), false);
                }
                break;
            case 3:
                VideoDetailActivity.start(MyShoucangActivity.this, collection.getPlayLink(), collection.getCid(), collection.getTitle(), collection.getImg(), collection.getVideoUrl(), collection.getCollectid(), collection.getImgPicUrl().getCacheKey());
                break;

        }
    }

    @Override
    public void onNetConnected(NetworkType networkType) {
        // Refreshes on reconnect only when nothing is shown yet, so a populated list is not
        // reloaded.
        if (collectionAdapter != null && (collectionAdapter.getData() == null || collectionAdapter.getData().isEmpty())) {
            pullDownToRefresh();
        }
    }

    @Override
    protected boolean handleOnItemLongClickListener(AdapterView<?> parent, View view, int position, long id) {
        showItemMenu(view, position);
        // Returning true consumes the long press, so the item click does not also fire.
        return true;
    }

    private void showItemMenu(View view, int position) {
        showMiddleDialog(getStringArray(R.array.array_collection), new MyShoucangItemClickListener(this, position, view));
    }

    /**
     * Reads the item before removing it, so the event carries its collectId, type and cid.
     * needRefresh is false so listeners drop this single item instead of reloading.
     */
    final void cancelCollection(View view, int position) {
        hideProcessingDialog();
        MyCollection collection = collectionAdapter.getData().get(position);
        PageState event = new PageState();
        event.needRefresh = false;
        event.collectId = collection.getCollectid();
        event.type = collection.getType();
        event.cid = collection.getCid();
        if (null != collectionAdapter) {
            itemDeleting = true;
            collectionAdapter.removeItem(view, position);
        }
        // When posted from the main thread, EventBus calls onEventMainThread before post returns,
        // so this activity's own handler still sees itemDeleting as true and skips removal; the
        // flag is reset afterwards.
        EventBus.getDefault().post(event);
        itemDeleting = false;
    }

    public void onEventMainThread(PageState event) {
        // A needRefresh event reloads from page 1; otherwise every item with the event's collectId
        // is dropped and the adapter is refreshed.
        if (event.needRefresh) {
            pullDownToRefresh();
        } else if (!itemDeleting) {
            int id = event.collectId;
            for (int index = 0; index < collections.size(); index++) {
                if (id == collections.get(index).getCollectid()) {
                    collections.remove(index);
                    collectionAdapter.updateList(collections);
                }
            }
        }
    }

}
