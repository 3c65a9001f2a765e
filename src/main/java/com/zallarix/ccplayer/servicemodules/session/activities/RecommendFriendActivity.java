/*
 * Shows a list of recommended users fetched from the server and opens a user's profile on tap.
 * loadRecommendUsers sends the request with a callback object built on this activity.
 * onRecommendUsersLoaded and onRecommendFailed report the outcome to the base list screen through
 * succeed and fail. A RecommendRefreshTask is posted to the list view in setListener, so it runs
 * on the UI thread after setup returns.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.session.adapters.RecommendAdapter;
import com.zallarix.ccplayer.servicemodules.session.models.RecommendUser;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐用户
 */
public class RecommendFriendActivity extends BaseXListViewActivity<RecommendUser> {

    /**
     * Backs both the adapter and item clicks, so its order must match the rows on screen.
     */
    ArrayList<RecommendUser> recommendUsers = new ArrayList<>();
    Account account = AppContext.getInstance().getAccount();

    private void loadRecommendUsers(int pageIndex) {
        // Sends the page index with the fixed arguments 60 and 1; the callback holds this activity
        // for reporting the result.
        ApiRequests.fetchRecommendFriends(this, ApiUrls.getRecommendUrl(), 60, 1, pageIndex,
                new RecommendFriendCallback(this));
    }

    public void onRecommendFailed() {
        fail();
    }

    public void onRecommendUsersLoaded(List<RecommendUser> result) {
        // The list is replaced, not appended to, and the adapter gets the same result. Pull mode
        // is then disabled, so no further pulls start after a successful load.
        recommendUsers.clear();
        recommendUsers.addAll(result);
        getAdapter().setData(result);
        getRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
        succeed();
    }

    @Override
    protected void bindData() {
        mTitleBar.setTitle(AppInfoUtil.getString(R.string.recommend_friends));
        // The adapter is created over recommendUsers and set before super.bindData runs.
        setAdapter(new RecommendAdapter(this, recommendUsers));
        super.bindData();
        getRefreshListView().setCircleImageViewBgColor(R.color.pure_white);
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_EMPTY);
        getXListView().setDirection(SwipeRefreshLayoutDirection.NONE);
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        VisitUserActivity.startVisitUser(this, recommendUsers.get(position).getUid(), "", null, null, null, null, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_friend);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();
        loadRecommendUsers(1);
    }

    @Override
    protected void pullUpToLoadMore() {
        // Pull-up passes page 1 just as pull-down does.
        loadRecommendUsers(1);
    }

    @Override
    protected void setListener() {
        super.setListener();
        getRefreshListView().post(new RecommendRefreshTask(this));
    }

}
