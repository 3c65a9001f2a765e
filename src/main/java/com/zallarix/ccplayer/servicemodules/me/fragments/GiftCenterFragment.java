/*
 * Paged list of game gifts for one gift type, requested 20 at a time through
 * ApiRequests.searchGameGifts with a GiftListCallback built from this fragment and the request
 * type. requestInitialData passes type 0, pull-down passes 1 with cursor 0, and pull-up passes 2
 * with the last shown gift's id as cursor. onGiftsLoaded replaces the adapter data for types that
 * isTypeRefresh accepts and appends otherwise, and onLoadFailed handles errors. The gift type
 * comes from the arguments or saved state; loading starts in bindData only when
 * init_with_load_data is true, otherwise on the first ensureLoaded call. EventBus updates to
 * single gifts are received from bindData until onDestroy.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.base.BaseXListViewFragment;
import com.zallarix.ccplayer.servicemodules.me.activities.GameGiftDetailsActivity;
import com.zallarix.ccplayer.servicemodules.me.adapters.GameGiftAdapter;
import com.zallarix.ccplayer.servicemodules.me.gift.GiftHolder;
import com.zallarix.ccplayer.servicemodules.me.models.GameGift;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.widget.util.ToastUtils;
import com.zallarix.widget.xlistview.SwitchFooterView;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GiftCenterFragment extends BaseXListViewFragment<GameGift> implements BaseActivity.HandlerProvider {
    private int giftType; // 礼包类型
    GameGiftAdapter adapter;
    /**
     * Set true whenever a non-empty page is shown; saved and restored with instance state.
     */
    private boolean isLatest;
    /**
     * Set on any response passed to onGiftsLoaded, even an empty one, which turns ensureLoaded
     * into a no-op; also restored from saved state.
     */
    boolean hasLoadedData;
    private boolean initWithLoadData;
    private SwitchFooterView footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift_center_tab, container, false);
    }

    @Override
    protected void startTrace() {
    }

    @Override
    protected void pauseTrace() {
    }

    @Override
    protected String promptNoData() {
        return "暂时没有相关礼包";
    }

    @Override
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();
        // Re-enables both pull directions, which a short page may have limited, then reloads from
        // cursor 0.
        getRefreshListView().setMode(PullToRefreshBase.Mode.BOTH);
        requestGifts(1, 0);
    }

    @Override
    protected void pullUpToLoadMore() {
        super.pullUpToLoadMore();
        List<GameGift> gifts = adapter.getData();
        // The cursor is the id of the last loaded gift, for example 57 if the last item has id 57;
        // an empty list gives 0, the same cursor as a fresh load.
        int lastId = gifts.isEmpty() ? 0 : gifts.get(gifts.size() - 1).getId();
        requestGifts(2, lastId);
    }

    @Override
    protected void requestInitialData() {
        requestGifts(0, 0);
    }

    void onLoadFailed(int initType) {
        // Both branches end in fail(); only the non-refresh branch also shows the no-network
        // toast.
        if (BaseXListViewActivity.isTypeRefresh(initType)) {
            fail();
        } else {
            ToastUtils.showToast(noNetWorkTips);
            fail();
        }
    }

    private void requestGifts(int initType, int nextId) {
        boolean isTypeRefresh = BaseXListViewActivity.isTypeRefresh(initType);
        // Passes an empty keyword string and a page size of 20, the same size onGiftsLoaded uses
        // to detect the last page.
        ApiRequests.searchGameGifts(this, isTypeRefresh, "", giftType, 20, nextId,
                new GiftListCallback(this, initType));
    }

    void onGiftsLoaded(int initType, List<GameGift> gifts) {
        hasLoadedData = true;
        if (BaseXListViewActivity.isTypeRefresh(initType)) {
            // A null or empty refresh result keeps the current list and footer state, but
            // succeed() is still called.
            if (gifts != null && !gifts.isEmpty()) {
                adapter.setGifts(gifts);
                isLatest = true;

                // A page shorter than 20 is treated as the last one. For example, 12 gifts disable
                // pull-to-load, hide footer state 0 and show state 1; exactly 20 does the reverse.
                if (gifts.size() < 20) {
                    getListView().setPullLoadEnable(false);
                    footerView.onSizeChange(0, View.GONE);
                    footerView.onSizeChange(1, View.VISIBLE);
                } else {
                    getListView().setPullLoadEnable(true);
                    footerView.onSizeChange(0, View.VISIBLE);
                    footerView.onSizeChange(1, View.GONE);
                }
            }
            succeed();
        } else {
            if (gifts != null && !gifts.isEmpty()) {
                if (gifts.size() < 20) {
                    getListView().setPullLoadEnable(false);
                    footerView.onSizeChange(0, View.GONE);
                    footerView.onSizeChange(1, View.VISIBLE);
                } else {
                    getListView().setPullLoadEnable(true);
                    footerView.onSizeChange(0, View.VISIBLE);
                    footerView.onSizeChange(1, View.GONE);
                }
                adapter.appendGifts(gifts);
                isLatest = true;
            } else {
                // An empty or null load-more result ends paging in the same way as a short page.
                getListView().setPullLoadEnable(false);
                footerView.onSizeChange(0, View.GONE);
                footerView.onSizeChange(1, View.VISIBLE);
            }
            succeed();
        }
    }

    private void readArguments(Bundle args) {
        giftType = args.getInt("gift_type");
        initWithLoadData = args.getBoolean("init_with_load_data", false);
    }

    public void ensureLoaded() {
        if (!hasLoadedData) {
            requestInitialData();
        }
    }

    @Override
    protected void bindData() {
        footerView.setBackgroundColor(R.color.bg_color);
        footerView.setTipsTv("更多礼包，敬请期待");
        footerView.setTextSize(12);
        footerView.setTextColor(Color.GRAY);
        // Both footer states start hidden until the first response decides which one to show.
        footerView.onSizeChange(0, View.GONE);
        footerView.onSizeChange(1, View.GONE);
        footerView.requestLayout();
        getListView().setFooterView(footerView);
        // The adapter must exist before super.bindData and before any load, since onGiftsLoaded,
        // pullUpToLoadMore and item clicks all read it.
        adapter = new GameGiftAdapter(getActivity(), new ArrayList<>());
        setAdapter(adapter);
        super.bindData();
        getListView().setAutoLoadEnable(true);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        if (initWithLoadData) {
            ensureLoaded();
        }
    }

    @Override
    public void findView(View contentView) {
        super.findView(contentView);
        // The footer is created in findView so it already exists when bindData configures and
        // attaches it.
        footerView = new SwitchFooterView(getActivity());
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        GameGiftDetailsActivity.start(getActivity(), adapter.getGift(position).getId());
    }

    @Override
    public void handleOnSaveInstanceState(Bundle outState) {
        super.handleOnSaveInstanceState(outState);
        outState.putInt("gift_type", giftType);
        outState.putBoolean("is_latest", isLatest);
        outState.putBoolean("has_load_data", hasLoadedData);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // onActivityCreated runs after onCreate, so a saved gift type overrides the value read
            // from the arguments.
            giftType = savedInstanceState.getInt("gift_type");
            isLatest = savedInstanceState.getBoolean("is_latest");
            hasLoadedData = savedInstanceState.getBoolean("has_load_data");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            readArguments(args);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(GiftHolder.GiftItem giftEvent) {
        // Events carrying a null gift are ignored; other gifts are passed to the adapter's
        // updateGift.
        if (giftEvent.gift != null) {
            adapter.updateGift(giftEvent.gift);
        }
    }
}
