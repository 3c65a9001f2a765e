/*
 * Lists the gifts the user has claimed, loaded 20 at a time through ApiRequests.getMyGameGifts.
 * MyGameGiftCallback carries the request type back into onGiftsLoaded or onRequestFailed. Type 0
 * comes from requestInitialData, type 1 from pull-down and type 2 from pull-up, which sends the id
 * of the last loaded gift as since. fromSource is read from the launch intent and decides whether
 * the title bar shows the more-gifts text; tapping that text opens GiftCenterActivity, and tapping
 * a row opens GameGiftDetailsActivity. fromSource and latest are saved and restored with the
 * instance state.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.me.adapters.GiftAdapter;
import com.zallarix.ccplayer.servicemodules.me.models.GameGift;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase.Mode;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

public class MyGameGiftActivity extends BaseXListViewActivity<GameGift> implements BaseActivity.HandlerProvider {

    // 显示当前的这个礼包页面是从哪里来的
    private int fromSource = -1;

    /**
     * 创建打开本页面的 Intent，from 表示进入的来源
     */
    public static Intent createIntent(Context context, int from) {
        Intent intent = new Intent(context, MyGameGiftActivity.class);
        // getIntentData and the saved state use this same key.
        intent.putExtra("my_gift_activity_from", from);
        return intent;
    }


    final void onRequestFailed(int requestType) {
        // Refresh failures rely on fail() alone; only a failed pull-up also shows the no-network
        // toast.
        if (!isTypeRefresh(requestType)) {
            ToastUtils.showToast(noNetWorkTips);
        }
        fail();
    }

    private void requestGifts(int requestType, int since) {
        // 20 is the page size that onGiftsLoaded compares against; in this call the limit comes
        // before since.
        ApiRequests.getMyGameGifts(this, isTypeRefresh(requestType), 20,
                since, new MyGameGiftCallback(this, requestType));
    }

    /**
     * 有数据的回调
     */
    void onGiftsLoaded(int requestType, List<GameGift> gifts) {
        // A refresh with no gifts leaves the adapter unchanged. A refresh with gifts replaces the
        // list, and if fewer than 20 came back it turns off pull-up; for example, 12 gifts fill
        // the list and no further page is requested. A later page that is empty or short also
        // turns pull-up off, while a non-empty one is appended. succeed() runs on every path.
        if (isTypeRefresh(requestType)) {
            if (gifts != null && !gifts.isEmpty()) {
                giftAdapter.setGifts(gifts);
                latest = true;
                if (gifts.size() < 20) {
                    getListView().setMode(Mode.PULL_FROM_START);
                }
            }
        } else {
            if (gifts == null || gifts.isEmpty()) {
                getListView().setMode(Mode.PULL_FROM_START);
            } else {
                if (gifts.size() < 20) {
                    getListView().setMode(Mode.PULL_FROM_START);
                }
                giftAdapter.addGifts(gifts);
                latest = true;
            }
        }
        succeed();
    }

    private GiftAdapter giftAdapter = null;
    // 当前显示的礼包页面是基于“最新礼包”的页面
    private boolean latest = false;

    @Override
    protected void bindData() {
        giftAdapter = new GiftAdapter(this, new ArrayList<GameGift>());
        setAdapter(giftAdapter);
        super.bindData();
        requestInitialData();
    }

    @Override
    protected String promptNoData() {
        return "您还没有领取过礼包";
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        mTitleBar.setTitle(AppInfoUtil.getString(R.string.my_gifts));
        // 仅当来源为 0 时显示更多礼包按钮
        if (fromSource == 0) {
            // fromSource is read at this point, so it must already hold the value that
            // getIntentData took from the intent.
            mTitleBar.setRightBtnTxt(AppInfoUtil.getString(R.string.more_gifts));
        }
    }

    @Override
    protected void handleRightTextButtonClicked() {
        GiftCenterActivity.start(this);
    }

    /**
     * 设置从哪里进来
     */
    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        fromSource = intent.getIntExtra("my_gift_activity_from", -1);
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // The position goes straight to getGift, and that gift's id is what the detail page
        // receives.
        GameGift gift = giftAdapter.getGift(position);
        GameGiftDetailsActivity.start(this, gift.getId());
    }

    @Override
    protected void handleOnRestoreInstanceState(Bundle savedInstanceState) {
        super.handleOnRestoreInstanceState(savedInstanceState);
        latest = savedInstanceState.getBoolean("is_latest");
        // getInt gives 0 when the key is absent. handleOnSaveInstanceState writes it on every
        // save, so a saved state restores the exact source, including -1.
        fromSource = savedInstanceState.getInt("my_gift_activity_from");
    }

    @Override
    protected void handleOnSaveInstanceState(Bundle outState) {
        super.handleOnSaveInstanceState(outState);
        outState.putBoolean("is_latest", latest);
        outState.putInt("my_gift_activity_from", fromSource);
    }

    @Override
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();
        // The mode returns to BOTH so pull-up works again after a short page turned it off.
        getRefreshListView().setMode(Mode.BOTH);
        requestGifts(1, 0);
    }

    @Override
    protected void pullUpToLoadMore() {
        super.pullUpToLoadMore();
        List<GameGift> gifts = giftAdapter.getData();
        // since is the id of the last loaded gift, or 0 when the list is empty; for example, a
        // last gift with id 57 gives since 57.
        int since = gifts.isEmpty() ? 0 : gifts.get(gifts.size() - 1).getId();
        requestGifts(2, since);
    }

    @Override
    public void requestInitialData() {
        requestGifts(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift);
    }

    @Override
    protected void setListener() {
        super.setListener();
    }
}
