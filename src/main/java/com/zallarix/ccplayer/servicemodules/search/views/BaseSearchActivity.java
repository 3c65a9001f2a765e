/*
 * Base activity for single-list search screens. launchSearch packs searchType, searchKey and
 * isSearchFromService into an intent; onCreate reads the key, builds the SearchView in one of two
 * modes and sets it as the content. getIntentData reads the type and service flag. bindData wires
 * the click listener, a MixedSearchAdapter over the shared results list and the subclass's first
 * fetchData. Subclasses fill results and call notifyDataSetChanged. A click on a row opens a
 * friend, group, session or profile screen, depending on the item's id and type and on the service
 * flag.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.search.adapters.SearchRequest;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.session.activities.BaseWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.FriendNewActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.GroupArmyApplyActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.GroupArmyCallWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.GroupNoticeWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.GroupWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.PersonalWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.WxTeamWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.models.GroupApply;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.widget.SearchView;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索的基础Activity<p>
 * 子类应该实现 fetchData 与 loadData 方法<p>
 */
public abstract class BaseSearchActivity extends BaseActivity implements SearchCallback {
    public static void startWithIntent(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Same as the five-argument overload with isSearchFromService set to false.
     */
    public static void launchSearch(Context context, Class activityClass, int searchType, String searchKey) {
        launchSearch(context, activityClass, searchType, searchKey, false);
    }

    /**
     * @param isSearchFromService 是否是客服
     */
    public static void launchSearch(Context context, Class activityClass, int searchType, String searchKey, boolean isSearchFromService) {
        // The extras use the same keys that getIntentData and readSearchKey read back.
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("searchType", searchType);
        intent.putExtra("searchKey", searchKey);
        intent.putExtra("isSearchFromService", isSearchFromService);

        context.startActivity(intent);
    }

    protected int searchType;
    protected SearchRequest dataSource;
    protected String searchKey;
    protected StrategyItemAdapter adapter;

    protected SearchView searchView;

    protected List<ISearchItemModel> results = new ArrayList<ISearchItemModel>();

    protected Boolean keyEmpty = true;
    /**
     * Read from isSearchFromService; it decides whether pull modes are disabled and what a clicked
     * user or group opens.
     */
    private boolean fromService = false;

    @Override
    protected void findView() {

    }

    protected void readSearchKey() {
        searchKey = getIntent().getStringExtra("searchKey");
        keyEmpty = TextUtils.isEmpty(searchKey);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        searchType = intent.getIntExtra("searchType", 0);
        fromService = intent.getBooleanExtra("isSearchFromService", false);
    }

    /**
     * Relies on searchView having been created in onCreate. The adapter is set before fetchData
     * runs, so results fetched by the subclass have a view to show them.
     */
    @Override
    protected void bindData() {
        super.bindData();
        if (!fromService) {
            //不是从客服那边进入的，关闭上拉下拉功能
            setupPullMode();
        }
        searchView.setOnItemClickListener(this);
        initAdapter();
        fetchData();
    }

    /**
     * The adapter holds the results list itself, so subclasses change its contents in place rather
     * than replacing the field.
     */
    protected void initAdapter() {
        adapter = new MixedSearchAdapter(this, results, this.searchType);
        searchView.setAdapter(adapter);
    }

    /**
     * Turns off both the pull-to-refresh mode and the swipe direction, so neither gesture triggers
     * a load.
     */
    protected void setupPullMode() {
        searchView.setMode(PullToRefreshBase.Mode.DISABLED);
        searchView.setDirection(SwipeRefreshLayoutDirection.NONE);
    }

    protected String getHintText() {
        return "搜索";
    }

    protected void applySearchKey() {
        if (TextUtils.isEmpty(searchKey)) {
            searchView.setSearchHint(getHintText());
        } else {
            searchView.setEditText(searchKey);
        }
    }

    protected abstract void fetchData();

    protected abstract void loadData(SearchRequest source, String token, int pos);

    protected void initSearchView() {
        readSearchKey();
        if (!keyEmpty) {
            searchView = new SearchView(this, false);
        } else {
            searchView = new SearchView(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSearchView();
        setContentView(searchView);
    }

    @Override
    protected void setListener() {
        searchView.setOnSearch(new BaseSearchListener(this));
        applySearchKey();
    }

    public void showLoading() {
        searchView.hideKeyTip();
    }

    public void hideLoading() {
        searchView.hideEmptyPrompt();
    }

    public void showContent() {
        searchView.showNetworkState();
    }

    /**
     * Hides the key tip and shows getNoResultText in the empty prompt.
     */
    public void showNoResult() {
        searchView.showKeyTip(View.GONE, "");
        searchView.showEmptyPrompt(getNoResultText());
    }

    protected String getNoResultText() {
        return "暂无结果";
    }

    /**
     * Returns the text currently typed in the view, which can differ from the searchKey field read
     * from the intent.
     */
    public String getSearchKey() {
        return searchView.getSearchKey();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatch order: the id markers -3, -1 and -2 are checked first, then the search type
     * separates users (0) from everything else.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the end of results are ignored.
        if (position < results.size()) {
            ISearchItemModel searchItemModel = results.get(position);
            // Items with id -3 do nothing when clicked.
            if (searchItemModel.getId() == -3) {
                return;
            }
            int searchType = searchItemModel.getSearchType();
            // 查看更多
            if (searchItemModel.getId() == -1) {
                // The key comes from the hosting activity when it is a SearchAllSessionActivity or
                // a SearchTypeSessionActivity; otherwise it stays empty.
                String searchKey = "";
                if (getContext() instanceof SearchAllSessionActivity) {
                    searchKey = ((SearchAllSessionActivity) getContext()).getSearchKey();
                } else if (getContext() instanceof SearchTypeSessionActivity) {
                    searchKey = ((SearchTypeSessionActivity) getContext()).getSearchKey();
                }
                // Type 0 opens SearchFriendActivity with search type 5, and type 1 opens
                // SearchGroupActivity; for any other type the click only returns.
                if (searchType == 0) { //进入查看更多好友
                    SearchFriendActivity.launchSearch(getContext(), SearchFriendActivity.class,
                            5, searchKey, false);
                } else if (searchType == 1) {//进入查看更多群
                    SearchGroupActivity.start(getContext(), 0, searchType, searchKey, true, (byte) 1);

                }
                return;
            } else if (searchItemModel.getId() == -2) {
                //全部关联 跳转
                String searchKey = "";
                // Only SearchAllSessionActivity supplies a key here; from any other host the type
                // search opens with an empty key.
                if (getContext() instanceof SearchAllSessionActivity) {
                    searchKey = ((SearchAllSessionActivity) getContext()).getSearchKey();
                }
                launchSearch(getContext(), SearchTypeSessionActivity.class,
                        searchType, searchKey);
                return;
            } else if (searchType == 0) {//跳转到对话
                // Outside the service flow, the fixed ids 10002, 10003 and 10004 open their own
                // session screens, 10005 opens the new-friend list, and any other id opens a
                // personal chat. Every session intent uses request code 10 and the value 6.
                if (!fromService) {
                    int userId = searchItemModel.getId();
                    String name = searchItemModel.getTitleText();
                    if (userId == 10003) { //微信群助手
                        Intent intent = PersonalWhisperActivity.createSessionIntent(getContext(), userId, name, 6, WxTeamWhisperActivity.class);
                        startActivityForResult(intent, 10);
                    } else if (userId == 10002) { //群公告
                        Intent intent = PersonalWhisperActivity.createSessionIntent(getContext(), userId, name, 6, GroupNoticeWhisperActivity.class);
                        startActivityForResult(intent, 10);
                    } else if (userId == 10004) { //军团呼唤
                        Intent intent = PersonalWhisperActivity.createSessionIntent(getContext(), userId, name, 6, GroupArmyCallWhisperActivity.class);
                        startActivityForResult(intent, 10);
                    } else if (userId == 10005) { //新朋友，进入申请列表
                        FriendNewActivity.launch(getContext(), 0);
                    } else {
                        Intent intent = PersonalWhisperActivity.createSessionIntent(getContext(), userId, name, 6, PersonalWhisperActivity.class);
                        startActivityForResult(intent, 10);
                    }

                } else {//跳转到个人页面
                    // In the service flow a user opens the profile page, passing the item's image
                    // URL.
                    VisitUserActivity.startVisitUser(getContext(), searchItemModel.getId(), searchItemModel.getTitleText(),
                            searchItemModel.getImageUrl().getUrl(), true);
                }
            } else {
                if (!fromService) {//跳转到对话界面
                    // Any non-user type is treated as a group and opened in GroupWhisperActivity
                    // with the value 4 and the item's group type.
                    BaseWhisperActivity.startSessionWithGroup(getContext(), GroupWhisperActivity.class, searchItemModel.getId(), searchItemModel.getTitleText(),
                            4, searchItemModel.getGroupType());
                } else {
                    // In the service flow the item must be a GroupApply; only group type 2 opens
                    // the apply screen, and other types do nothing.
                    GroupApply apply = (GroupApply) searchItemModel;
                    if (apply.getGroupType() == 2)
                        GroupArmyApplyActivity.start(this, apply.gId, apply.iconfile, apply.name, apply.cur_num, apply.intro, apply.tag);
                }
            }

        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The adapter is created only in bindData, so calls made before then are skipped.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Returns the intent without starting it. It sets searchType 4 and no searchKey, so
     * readSearchKey leaves keyEmpty true.
     */
    public static  Intent createSearchAllIntent(Context context) {
        Intent searchIntent = new Intent(context, SearchAllSessionActivity.class);
        searchIntent.putExtra("searchType", 4);
        return searchIntent;
    }
}
