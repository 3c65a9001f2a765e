/*
 * Shows the games another user follows, split into two sections: games the viewer also follows and
 * the rest. Pages come from the API through requestFollows and are appended to followGames.
 * refreshSections then rebuilds the section titles and title-to-list map that FollowsAdapter
 * shares, so each list row draws one section as a grid. Follow and unfollow events from EventBus
 * move a game between the two sections. Paging uses the last loaded game's id as a cursor, and
 * stops once a page comes back shorter than pageSize.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBGame;
import com.zallarix.ccplayer.servicemodules.community.models.BaseGame;
import com.zallarix.ccplayer.servicemodules.community.models.DoubleGameList;
import com.zallarix.ccplayer.servicemodules.home.adapters.FollowedGameAdapter;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.NoScrollGridView;
import com.zallarix.widget.xlistview.XListView;
import com.cyrovel.kxzd.R;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VisitUserFollowsActivity extends BaseXListViewActivity<String> {
    private FollowsAdapter adapter;
    /**
     * Page size sent with each request; also the threshold for detecting the last page.
     */
    private int pageSize = 20;

    /**
     * Accumulated results; bindData creates it with empty lists before the first request, and each
     * later page is appended to it.
     */
    private DoubleGameList followGames;
    /**
     * Shared with the adapter; each key is a section title and each value is that section's game
     * list.
     */
    private ArrayMap<String, List<BaseGame>> sectionMap = new ArrayMap<>(2);
    /**
     * Shared with the adapter as its row data; row order is the order of the titles in this list.
     */
    private List<String> sectionTitles = new ArrayList<>(2);
    private boolean firstLoad = true;
    private boolean noMoreData = false;

    private int uid;
    private String pronoun;

    /**
     * requestType is passed back through the callback: 0 for the first load from bindData, 1 from
     * requestInitialData, 2 for load-more. gId is the cursor, 0 to start from the beginning.
     */
    private void requestFollows(int requestType, int gId) {
        ApiRequests.fetchDoubleGameList(this,
                uid, gId, pageSize,
                new VisitUserFollowsCallback(this, requestType));
    }

    public static void start(Context context, int uid, int otherSex) {
        Intent intent = new Intent(context, VisitUserFollowsActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("otherSex", otherSex);
        context.startActivity(intent);
    }

    /**
     * The common section title includes its count, for example "(3)", so it changes whenever games
     * move. Titles are rebuilt from scratch, and an empty list gets no section.
     */
    private void refreshSections() {
        getRefreshListView().setVisibility(View.VISIBLE);
        String commons = "共同关注的游戏(" + followGames.commonFollows.size() + ")";
        String others = pronoun + "还关注了这些游戏";
        this.sectionTitles.clear();
        if (!followGames.commonFollows.isEmpty()) {
            this.sectionTitles.add(commons);
            sectionMap.put(commons, followGames.commonFollows);
        }
        if (!followGames.otherFollows.isEmpty()) {
            this.sectionTitles.add(others);
            sectionMap.put(others, followGames.otherFollows);
        }
        adapter.setData(this.sectionTitles);
    }

    public void handleFailure() {
        fail();
    }

    /**
     * Either list may be empty, but if both are, nothing is appended or redrawn; succeed still
     * runs so the load state always ends.
     */
    public void onFollowsLoaded(DoubleGameList fGames) {
        if (fGames.hasFirstGames() || fGames.hasSecondGames()) {
            // A short page is taken as the last page: for example 12 common plus 5 other is 17,
            // under 20, so paging stops and pulling is disabled.
            if (fGames.commonFollows.size() + fGames.otherFollows.size() < pageSize) {
                noMoreData = true;
                getRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
            }
            this.followGames.commonFollows.addAll(fGames.commonFollows);
            this.followGames.otherFollows.addAll(fGames.otherFollows);

            firstLoad = false;
            refreshSections();
        }
        succeed();
    }

    @Override
    protected void bindData() {
        // The adapter is created around the shared title list and map before super.bindData runs.
        adapter = new FollowsAdapter(this, sectionTitles, sectionMap);
        setAdapter(adapter);
        super.bindData();

        // The lists must exist before requestFollows, because onFollowsLoaded appends into them.
        followGames = new DoubleGameList();
        followGames.commonFollows = new ArrayList<>();
        followGames.otherFollows = new ArrayList<>();


        setTitleBarTitle(pronoun + "的关注");
        getRefreshListView().setNoPageCountLimit(true);
        getRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
        getRefreshListView().setPullRefreshEnable(false);
        requestFollows(0, 0);
        // Registered here and unregistered in onDestroy, so follow events reach onEventMainThread
        // only while the screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        final XListView lv = (XListView) findViewById(R.id.refreshListView);
        // Turns off the swipe-refresh gesture on the list.
        lv.setDirection(SwipeRefreshLayoutDirection.NONE);
    }

    @Override
    public String getAnalyticsTitle() {
        return AppInfoUtil.getString(R.string.person_follow_games_page);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        this.uid = intent.getIntExtra("uid", 0);

        int otherSex = intent.getIntExtra("otherSex", 0);
        // otherSex 0, which is also the default, picks the female pronoun; any other value picks
        // the male one. The pronoun appears in the page title and the second section title.
        pronoun = otherSex == 0 ? "她" : "他";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_user_follows);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * isFollow 1 means the viewer now follows the game, so it moves from the other section to the
     * common one; any other value moves it back.
     */
    public void onEventMainThread(EBGame eb) {
        if (eb == null) {
            return;
        }

        if (eb.isFollow == 1) {
            BaseGame target = eb.game;
            boolean found = false;
            for (BaseGame f : followGames.otherFollows) {
                if (f.getGId() == target.getGId()) {
                    found = true;
                    break;
                }
            }
            // nothing to move when the game is not among the other follows
            if (!found) {
                return;
            }
            // Removal uses the event's game object rather than the match found by id, and that
            // same object is added to the common list.
            followGames.otherFollows.remove(target);
            followGames.commonFollows.add(target);
            refreshSections();
        } else {
            int gId = eb.gId;
            BaseGame target = null;
            // An unfollow event carries only an id, so the game object is looked up by id in the
            // common list.
            for (BaseGame follow : followGames.commonFollows) {
                if (follow.getGId() == gId) {
                    target = follow;
                    break;
                }
            }
            if (target == null) {
                return;
            }
            followGames.otherFollows.add(target);
            followGames.commonFollows.remove(target);
            refreshSections();
        }
    }

    @Override
    protected String promptNoData() {
        return "还没有关注游戏";
    }

    @Override
    protected void pullDownToRefresh() {
    }

    @Override
    protected void pullUpToLoadMore() {
        // Once a short page has been seen, no more requests are sent.
        if (!noMoreData) {
            super.pullUpToLoadMore();
            int gId;
            // The cursor is the id of the last loaded game: for example, if the other list ends
            // with id 57, the next request sends 57. If the other list is empty, the last common
            // game is used, and with nothing loaded the cursor is 0.
            if (!followGames.otherFollows.isEmpty()) {
                gId = followGames.otherFollows.get(followGames.otherFollows.size() - 1).getGId();
            } else if (!followGames.commonFollows.isEmpty()) {
                gId = followGames.commonFollows.get(followGames.commonFollows.size() - 1).getGId();
            } else {
                gId = 0;
            }

            requestFollows(2, gId);
        }
    }

    @Override
    public void requestInitialData() {
        requestFollows(1, 0);
    }

    /**
     * One row per section title; each row's grid gets its games from the shared map.
     */
    private class FollowsAdapter extends BaseListAdapter<String> {
        private ArrayMap<String, List<BaseGame>> sections;

        public FollowsAdapter(Context context, List<String> data,
                              ArrayMap<String, List<BaseGame>> sections) {
            super(context, data);
            this.sections = sections;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_user_follow_games, null);
            }
            String title = getData().get(position);
            List<BaseGame> games = this.sections.get(title);
            // Titles with no games in the map hide the whole row instead of showing an empty
            // header.
            if (games != null && !games.isEmpty()) {
                TextView category = (TextView) convertView.findViewById(R.id.user_follows_category);
                NoScrollGridView gridView = (NoScrollGridView) convertView.findViewById(R.id.user_follows_grid_view);
                convertView.setVisibility(View.VISIBLE);
                category.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);
                category.setText(title);

                // A recycled row already has a grid adapter, which is given the new list instead
                // of being replaced.
                FollowedGameAdapter adapter = (FollowedGameAdapter) gridView.getAdapter();
                if (adapter == null) {
                    adapter = new FollowedGameAdapter(context, games);
                    gridView.setAdapter(adapter);
                } else {
                    adapter.setData(games);
                }

            } else {
                TextView category = (TextView) convertView.findViewById(R.id.user_follows_category);
                NoScrollGridView gridView = (NoScrollGridView) convertView.findViewById(R.id.user_follows_grid_view);
                category.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                convertView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
