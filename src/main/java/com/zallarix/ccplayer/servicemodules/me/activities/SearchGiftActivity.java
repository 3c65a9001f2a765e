/*
 * Searches game gifts as the user types and shows the results in a paged pull-to-refresh list. The
 * SearchView is built in code, and its events reach this class through SearchEventListener,
 * SearchDebounceListener and GiftListRefreshListener. search() stores the key and schedules a
 * NamedTimeoutTask whose SearchTimeoutListener acts on it later, while pressing Enter cancels that
 * task and calls refreshGifts directly. refreshGifts and loadMoreGifts both call requestGifts,
 * which asks ApiRequests.searchGameGifts for 20 gifts after a given last id, and GiftGameCallback
 * hands the result to onGiftsLoaded. The current key is kept across state save and restore.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.me.adapters.GameGiftAdapter;
import com.zallarix.ccplayer.servicemodules.me.models.GameGift;
import com.zallarix.ccplayer.socket.core.NamedTimeoutTask;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.widget.BaseSearchView;
import com.zallarix.widget.SearchView;
import com.zallarix.widget.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchGiftActivity extends BaseActivity {

    // 最小的搜索间隔时间
    private final int timeoutMillis = 1000;

    SearchView searchView;

    private GameGiftAdapter adapter;

    /**
     * Sent with every request, including load-more, so later pages always follow the last searched
     * text.
     */
    private String searchKey;

    NamedTimeoutTask searchClient;

    /**
     * Time of the previous search() call in milliseconds; 0 means there has been none yet.
     */
    long lastSearchTime = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchGiftActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchView = new SearchView(this, false);
        searchView.setAutoLoadEnable(true);
        setContentView(searchView);
    }

    @Override
    protected void bindData() {
        super.bindData();
        this.adapter = new GameGiftAdapter(this, new ArrayList<>());
        searchView.setAdapter(adapter);
        searchView.setAutoSearch(true);

        // One task instance is reused for every search, so the cancel calls in search() and in the
        // Enter handler reach the pending one.
        searchClient = new NamedTimeoutTask("SearchGameActivity", null, timeoutMillis);
        searchView.setTimeOutTaskDelegate(new SearchDebounceListener(this));
    }

    @Override
    protected void findView() {
        super.findView();
        searchView.setSearchHint("搜索游戏礼包");
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        super.handleOnItemClickListener(parent, view, position, id);
        GameGiftDetailsActivity.start(this, adapter.getGift(position).getId());
    }

    @Override
    protected void handleOnSaveInstanceState(Bundle savedInstanceState) {
        super.handleOnSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("search_key", searchKey);
    }

    @Override
    protected void handleOnRestoreInstanceState(Bundle savedInstanceState) {
        super.handleOnRestoreInstanceState(savedInstanceState);
        searchKey = savedInstanceState.getString("search_key");
    }

    @Override
    protected void setListener() {
        super.setListener();
        searchView.setOnSearch(new SearchEventListener(this));
        searchView.setOnRefreshListener(new GiftListRefreshListener(this));
        searchView.setOnItemClickListener(SearchGiftActivity.this);
        searchView.getClearEditText().setOnKeyListener(new GiftSearchKeyListener(searchView));
    }

    void search(String key) {
        this.searchKey = key;

        long now = System.currentTimeMillis();
        // On the first call lastSearchTime is 0, so timeDiff is set to 1001 and nothing is
        // cancelled. A second call 400 ms later gives 400, which is within 1000, so the pending
        // task is cancelled and scheduled again with the new key.
        long timeDiff = lastSearchTime > 0 ? now - lastSearchTime : (timeoutMillis + 1);
        lastSearchTime = now;
        if (timeDiff <= timeoutMillis) {
            searchClient.cancel();
        }
        searchClient.setPayload(key);
        searchClient.setListener(new SearchTimeoutListener(this));
        searchClient.schedule();
    }

    private class GiftSearchKeyListener extends BaseSearchView.SearchKeyListener {

        GiftSearchKeyListener(BaseSearchView searchView) {
            super(searchView);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The base listener runs first and its result is returned unchanged. The extra work
            // runs only on ACTION_DOWN, so one Enter press starts one search.
            boolean rtn = super.onKey(v, keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() ==
                    KeyEvent.ACTION_DOWN) {

                // Drops any scheduled search so it cannot fire after this immediate one.
                searchClient.cancel();
                searchView.finishLoading(true, "正在搜索...");
                refreshGifts();
            }
            return rtn;
        }
    }

    final void refreshGifts() {
        searchView.hideKeyTip();
        // A refresh re-enables pulling from both ends, because an earlier short page may have
        // limited the list to pull-down.
        searchView.setMode(PullToRefreshBase.Mode.BOTH);
        requestGifts(1, 0);
    }

    final void loadMoreGifts() {
        searchView.hideKeyTip();
        List<GameGift> data = adapter.getData();
        // Paging is keyed on the id of the last shown gift rather than on a page number, with 0
        // when the list is empty.
        int lastId = data.isEmpty() ? 0 : data.get(data.size() - 1).getId();
        requestGifts(2, lastId);
    }

    private void requestGifts(int type, int lastId) {
        // Must match the 20 used in onGiftsLoaded to detect the last page.
        int pageSize = 20;

        ApiRequests.searchGameGifts(this, false, searchKey, 0,
                pageSize, lastId, new GiftGameCallback(this, type));
    }

    void onGiftsLoaded(int type, List<GameGift> gifts) {
        if (BaseXListViewActivity.isTypeRefresh(type)) {
            // An empty refresh shows the empty prompt and returns, leaving the adapter's earlier
            // items in place.
            if (gifts == null || gifts.isEmpty()) {
                searchView.showEmptyPrompt("没有相关礼包");
                return;
            }

            // Fewer than 20 gifts means no further page, so pull-up is turned off; for example, 12
            // gifts fill the list and stop load-more.
            if (gifts.size() < 20) {
                disableLoadMore();
            }
            adapter.setGifts(gifts);
            searchView.hideEmptyPrompt();
        } else {

            if (gifts != null && !gifts.isEmpty()) {
                if (gifts.size() < 20) {
                    disableLoadMore();
                }

                adapter.appendGifts(gifts);
                searchView.hideEmptyPrompt();
            } else {
                // An empty load-more result also ends paging.
                disableLoadMore();
            }
        }
    }

    final void clearAdapter() {
        // Empties the adapter's own list in place and redraws it.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    private void disableLoadMore() {
        // Leaves only pull-down refresh enabled.
        searchView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    final void showNoNetwork() {
        ToastUtils.showToast(noNetWorkTips);
        searchView.showNetworkState();
    }

}
