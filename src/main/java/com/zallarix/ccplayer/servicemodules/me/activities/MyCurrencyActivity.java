/*
 * Shows the signed-in account's coin balance in a list header, above a paged list of transaction
 * records, and runs the coin exchange flow. Requests go out through requestRecords with a request
 * type. Type 0 comes from requestInitialData, type 1 from pull-down or after a red-envelope code
 * arrives, and type 2 from pull-up. Results come back through MyCurrencyRecordCallback into
 * onRecordsLoaded or onRequestFailed. Those callbacks update the list mode, the adapter, the
 * account's coin value and the exchangeable flag, and onExchangeClicked later checks that flag.
 * The exception and no-data views start as ViewStubs, are inflated on first use and are only
 * toggled after that.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.me.adapters.TransactionRecordAdapter;
import com.zallarix.ccplayer.servicemodules.me.models.HongBaoCode;
import com.zallarix.ccplayer.servicemodules.me.models.TransactionRecord;
import com.zallarix.ccplayer.servicemodules.me.models.TransactionRecordModelList;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase.Mode;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ColumnUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.zallarix.widget.xlistview.XListView;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyCurrencyActivity extends BaseXListViewActivity<TransactionRecord> implements
        BaseActivity.HandlerProvider {

    private View exceptionView;
    private TextView ruleView;
    private TextView exchangeView;

    private TextView coinCountView;
    /**
     * Set from the last successful load and kept across recreation; while false, onExchangeClicked
     * shows an error dialog instead of the red-code options.
     */
    private boolean exchangeable = false;

    private View noDataView;

    private Account account;

    // 红包码
    private String hongBaoCode;

    private boolean   dataLoaded      = false;      //数据是否加载完毕
    /**
     * Every branch calls complete(). Only a refresh failure with keepListOnFailure false also
     * hides the list and shows the exception view, so a failed pull-up keeps the rows already
     * loaded.
     */
    void onRequestFailed(int requestType) {
        if (isTypeRefresh(requestType)) {
            if (keepListOnFailure) {
                complete();
            } else {
                complete();
                getRefreshListView().setVisibility(View.GONE);

                setEmptyTipsForException();
            }
        } else {
            complete();
        }
    }

    /**
     * The page size is 15, the same number onRecordsLoaded compares against to detect the last
     * page; since is 0 when starting from the top.
     */
    private void requestRecords(int requestType, int since) {
        ApiRequests.getTransactionRecords(this, isTypeRefresh(requestType), since, 15,
                new MyCurrencyRecordCallback(this, requestType));
    }

    /**
     * On a refresh with no rows and keepListOnFailure false, this returns early, so the balance
     * and the exchangeable flag keep their old values.
     */
    void onRecordsLoaded(int requestType, TransactionRecordModelList records) {
        complete();

        List<TransactionRecord> recordList = records.getData();
        if (isTypeRefresh(requestType)) {
            if (recordList == null || recordList.isEmpty()) {
                if (!keepListOnFailure) {
                    // 刷新成功但没有数据时，隐藏列表并显示无数据页面
                    if (recordList == null || recordList.isEmpty()) {
                        getRefreshListView().setVisibility(View.GONE);
                        setEmptyTipsForNoData("暂无记录");
                        return;
                    }
                }
            } else {
                // A refresh replaces the rows; clearing first stops earlier pages from staying
                // below the new first page.
                getRefreshListView().setVisibility(View.VISIBLE);
                getRecordAdapter().getData().clear();
                getRecordAdapter().addNewRecords(recordList);
                dataLoaded = true;
            }
        } else {
            // For later pages, an empty or short page means the end was reached, so the mode drops
            // pull-up. For example, 9 rows are appended and pull-up stops, while a full 15 keeps
            // it.
            if (recordList == null || recordList.isEmpty()) {
                getRefreshListView().setMode(Mode.PULL_FROM_START);
            } else {
                if (recordList.size() < 15) {
                    getRefreshListView().setMode(Mode.PULL_FROM_START);
                }
                getRecordAdapter().appendRecords(recordList);
                dataLoaded = true;
            }
        }

        // Reached on every path that did not return above, so the header count follows the total
        // the server sent.
        account.setCoin(records.getTotalCoin());
        coinCountView.setText(String.format(Locale.getDefault(), "%d", account.getCoin()));
        exchangeable = records.isExchangeable();
        // Hides both the exception view and the no-data view, in case an earlier failure or empty
        // result left one showing.
        setHeaderVisibility(View.GONE);
        setNoDataVisibility(View.GONE);
    }

    void onHongBaoCodeLoaded(HongBaoCode hb) {
        // The processing dialog is closed first, whether or not the code turns out to be empty.
        hideProcessingDialog();
        if (TextUtils.isEmpty(hb.getHbCode())) {
            ToastUtils.showToastQuiet(this, "红包码为空");
        } else {
            hongBaoCode = hb.getHbCode();
            copyRedCode();

            // After copying the code, reloads from the start as type 1 with since 0, so the list
            // and the balance are fetched again.
            requestRecords(1, 0);
        }
    }

    /**
     * 启动本页面
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyCurrencyActivity.class);
        context.startActivity(intent);
    }

    public TransactionRecordAdapter getRecordAdapter() {
        // Calls super.getAdapter() rather than getAdapter(): getAdapter below delegates back here,
        // so calling it would recurse without end.
        return (TransactionRecordAdapter) super.getAdapter();
    }

    @Override
    protected void bindData() {
        setAdapter(new TransactionRecordAdapter(this, new ArrayList<TransactionRecord>()));
        super.bindData();

        mTitleBar.setTitle(AppInfoUtil.getString(R.string.my_currency));

        account = AppContext.getInstance().getAccount();
        getRefreshListView().setMode(Mode.BOTH);

        requestInitialData();
        // coinCountView is assigned in findView, so findView must have run before this line.
        coinCountView.setText(String.format(Locale.getDefault(), "%d", account.getCoin()));
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);

        // The header is inflated without a parent and added with isSelectable false, so the list
        // does not treat it as a selectable row.
        View header = LayoutInflater.from(this).inflate(
                R.layout.my_currency_header, null);
        coinCountView = (TextView) header.findViewById(R.id.currency_count);
        ruleView = (TextView) header.findViewById(R.id.currency_rule);
        exchangeView = (TextView) header.findViewById(R.id.exchange_red_envelope);
        getRefreshListView().addHeaderView(header, null, false);
    }

    @Override
    public BaseListAdapter getAdapter() {
        return getRecordAdapter();
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position,
                                             long id) {
    }

    @Override
    protected void handleOnRestoreInstanceState(Bundle savedInstanceState) {
        super.handleOnRestoreInstanceState(savedInstanceState);
        // Bundle.getBoolean gives false when the key is absent; the key matches the one written in
        // handleOnSaveInstanceState.
        exchangeable = savedInstanceState.getBoolean("key_exchangeable");
    }

    @Override
    protected void handleOnSaveInstanceState(Bundle outState) {
        super.handleOnSaveInstanceState(outState);
        outState.putBoolean("key_exchangeable", exchangeable);
    }

    /**
     * Checks run in order: network, then exchangeable, then a bound phone. The red-code options
     * appear only when all three pass; with no phone, the dialog offers a bind_phone action
     * through MyCurrencyBindClickListener.
     */
    final void onExchangeClicked() {
        if (!NetworkUtils.isAnyNetworkConnected()) {
            ToastUtils.showToast(noNetWorkTips);
        } else if (!exchangeable) {
            showCommonDialog(
                    AppInfoUtil.getString(R.string.hint_coin_error1));
        } else if (TextUtils.isEmpty(account.getPhone())) {
            showCommonDialog(
                    AppInfoUtil.getString(R.string.hint_coin_error2),
                    AppInfoUtil.getString(R.string.bind_phone),
                    new MyCurrencyBindClickListener(this));
        } else {
            showRedCodeDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_currency);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();
        // The mode goes back to BOTH before refreshing, which re-enables the pull-up that an
        // earlier short page switched off.
        getRefreshListView().setMode(Mode.BOTH);

        requestRecords(1, 0);
    }

    @Override
    protected void pullUpToLoadMore() {
        super.pullUpToLoadMore();

        List<TransactionRecord> records = getRecordAdapter().getData();
        // since is the id of the last loaded record, or 0 when the list is empty; for example, if
        // the last row has id 20, the next page is requested with since 20.
        int since = records.isEmpty() ? 0 : records.get(records.size() - 1).id;
        requestRecords(2, since);
    }

    @Override
    public void requestInitialData() {
        // Hides any exception or no-data view left from an earlier attempt before the first
        // request.
        setHeaderVisibility(View.GONE);
        setNoDataVisibility(View.GONE);

        requestRecords(0, 0);
    }

    @Override
    public void setEmptyTipsForException() {
        // A ViewStub inflates only once, so the result is cached in exceptionView and later calls
        // only make it visible; the retry listener is bound at that first inflation.
        if (exceptionView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.exception_view_stub);
            exceptionView = viewStub.inflate();
            String mainTip = AppInfoUtil.getString(
                    R.string.network_error_empty_desc);
            String subTip = AppInfoUtil.getString(
                    R.string.network_error_empty_detail);
            XListView.bindEmptyContent(exceptionView, 0, R.drawable.icon_no_network, mainTip,
                    subTip, new MyCurrencyRetryListener(this));
        }
        setHeaderVisibility(View.VISIBLE);
    }

    @Override
    protected void setEmptyTipsForNoData(String str) {
        // Inflated once, like the exception view. This layout's rule link gets its own listener
        // because it is not the header's ruleView, and its coin count is written only at first
        // inflation, from account.getCoin() at that moment.
        if (noDataView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.no_data_view_stub);
            noDataView = viewStub.inflate();
            // 需要在这里绑定硬币规则的事件
            noDataView.findViewById(R.id.currency_rule).setOnClickListener(
                    new MyCurrencyCoinRuleListener(this));
            TextView mCountView = (TextView) noDataView.findViewById(R.id.currency_count);
            mCountView.setText(String.format(Locale.getDefault(), "%d", account.getCoin()));
        }
        setNoDataVisibility(View.VISIBLE);
        ToastUtils.showToast(str);
    }


    /**
     * Toggles the exception view; does nothing before that view has been inflated.
     */
    private void setHeaderVisibility(int visibility) {
        if (exceptionView != null) {
            exceptionView.setVisibility(visibility);
        }
    }

    /**
     * Toggles the no-data view; does nothing before that view has been inflated.
     */
    private void setNoDataVisibility(int visibility) {
        if (noDataView != null) {
            noDataView.setVisibility(visibility);
        }
    }


    private void showRedCodeDialog() {
        String[] items = getStringArray(R.array.redcode);
        showMiddleDialog(items, new MyCurrencyRedCodeItemClickListener(this));
    }

    private void copyRedCode() {
        // Leaves the clipboard untouched when no code is held.
        if (TextUtils.isEmpty(hongBaoCode)) {
            return;
        }

        ColumnUtil.copyToClipboardWithMessage(this, hongBaoCode,
                AppInfoUtil.getString(R.string.msg_copy_red_code_success));
    }

    final void onRedCodeFailed() {
        // Closes the processing dialog and offers a reget action through
        // MyCurrencyRetryClickListener.
        hideProcessingDialog();
        showCommonDialog(
                AppInfoUtil.getString(R.string.hint_get_redcode_failure),
                AppInfoUtil.getString(R.string.reget),
                new MyCurrencyRetryClickListener(this));
    }

    @Override
    protected void setListener() {
        super.setListener();
        // ruleView and exchangeView come from the header built in findView, so findView must run
        // before this.
        ruleView.setOnClickListener(new MyCurrencyRuleClickListener(this));
        exchangeView.setOnClickListener(new MyCurrencyRefreshClickListener(this));
    }

    /**
     * When true, failed or empty refreshes keep the current list instead of switching to the
     * exception or no-data view.
     */
    boolean keepListOnFailure = false;
}
