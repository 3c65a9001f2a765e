/*
 * Lets the user pick one game and returns its id and name to the caller. bindData binds a
 * two-column expandable grid to groupNames and gameGroups and asks ApiRequests for the games
 * through a SelectGameCallback. showGames rebuilds the groups and expands all of them. accept sets
 * RESULT_OK with the game and finishes.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.BaseGameCallback;
import com.zallarix.ccplayer.servicemodules.community.models.BaseGame;
import com.zallarix.ccplayer.servicemodules.home.adapters.SelectGameAdapter;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.ExpandableGridView;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

public class SelectGameActivity extends TitleBarActivity implements BaseActivity.HandlerProvider, BaseGameCallback {

    private SelectGameAdapter gameAdapter;

    /**
     * Keyed by the titles stored in groupNames; the adapter holds both references, so they are
     * cleared and refilled in place.
     */
    private ArrayMap<String, List<BaseGame>> gameGroups = new ArrayMap<>();
    private ArrayList<String> groupNames = new ArrayList<>();

    private final String groupTitles[] = {
            "关注的游戏",
            "未关注的游戏"
    };

    private ExpandableGridView gameGrid;

    private void loadGames() {
        ApiRequests.fetchCommunityGames(this, new SelectGameCallback(this));
    }

    /**
     * Followed games come first, and each group is added only if it is non-empty. For example, no
     * followed games and five others give a single group titled from groupTitles[1]. Groups are
     * expanded after the adapter is notified.
     */
    final void showGames(List<BaseGame> followed, List<BaseGame> notFollowed) {
        gameGroups.clear();
        groupNames.clear();
        if (followed != null && followed.size() > 0) {
            groupNames.add(groupTitles[0]);
            gameGroups.put(groupTitles[0], followed);
        }

        if (notFollowed != null && notFollowed.size() > 0) {
            groupNames.add(groupTitles[1]);
            gameGroups.put(groupTitles[1], notFollowed);
        }
        gameAdapter.notifyDataSetChanged();
        for (int i = 0; i < gameAdapter.getGroupCount(); i++) {
            gameGrid.expandGroup(i);
        }
    }

    final void onNoGames() {

    }

    @Override
    public void accept(BaseGame game) {
        if (game != null) {
            Intent intent = new Intent();
            intent.putExtra("gameId", game.getGId());
            intent.putExtra("gameName", game.getGName());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        mTitleBar.setLeftImageVisible(View.VISIBLE);
        gameGrid.setNumColumns(2);
        // The adapter is created here and kept in gameAdapter, which showGames needs, so loading
        // starts only after this line.
        gameGrid.setAdapter(gameAdapter = new SelectGameAdapter(this, groupNames, gameGroups));
        loadGames();
    }

    @Override
    protected void findView() {
        super.findView();
        gameGrid = (ExpandableGridView) findViewById(R.id.gridview);
        mTitleBar.setRightType(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
    }

    @Override
    public String getAnalyticsTitle() {
        return AppInfoUtil.getString(R.string.trends_publish_select_game_page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_select);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The touch listener receives this activity.
        gameGrid.setOnTouchListener(new SelectGameTouchListener(this));
    }
}
