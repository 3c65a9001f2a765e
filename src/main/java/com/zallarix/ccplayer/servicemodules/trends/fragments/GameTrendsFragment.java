/*
 * Comment and favor changes record the affected trend once in changedTrendsList, found by id in
 * the adapter, after the inherited handling has run. A deletion moves the trend from the changed
 * list to deletedTrendsList. Both lists are public so outer code can read them when this screen
 * ends.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsComment;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsFavor;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

/**
 * One game's trends (pageType 2) with a title bar. It keeps the trends changed or deleted here,
 * which GameTrendsActivity hands back to the list it came from.
 */
public class GameTrendsFragment extends SubGameHubFragment {
    /**
     * Holds the adapter's own Trends objects; markChanged keeps each at most once, going by
     * equals.
     */
    public ArrayList<Trends> changedTrendsList = new ArrayList<Trends>();
    public ArrayList<Trends> deletedTrendsList = new ArrayList<Trends>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_trends, container, false);
        return rootView;
    }

    @Override
    protected void bindData() {
        super.bindData();
        mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_EMPTY);
        // No arguments gives an empty title; arguments without "gameName" pass null.
        setTitleBarTitle(getArguments() != null ? getArguments().getString("gameName") : "");
    }

    /** Called when the soft keyboard goes away: the reply spacer takes the given height. */
    public void setReplySpacerHeight(int height) {
        setSpacerHeight(height);
    }

    /**
     * An id the adapter does not hold adds nothing; one already listed is not added again, so a
     * comment and then a favor on trend 7 list it once.
     */
    private void markChanged(int trendsId) {
        Trends trends = trendsAdapter.getTrendsById(trendsId);
        if (trends != null && !changedTrendsList.contains(trends)) {
            changedTrendsList.add(trends);
        }
    }

    @Override
    protected void onCommentAdded(TrendsComment comment) {
        super.onCommentAdded(comment);
        markChanged(comment.getTrendsId());
    }

    @Override
    protected void onCommentDeleted(TrendsComment comment) {
        super.onCommentDeleted(comment);
        markChanged(comment.getTrendsId());
    }

    @Override
    protected void onFavorAdded(TrendsFavor favor) {
        super.onFavorAdded(favor);
        markChanged(favor.getTrendsId());
    }

    @Override
    protected void onFavorDelete(TrendsFavor favor) {
        super.onFavorDelete(favor);
        markChanged(favor.getTrendsId());
    }

    @Override
    protected void onTrendsDeleted(int id) {
        // Fetched before the super call, so the reference is held whatever that call does to the
        // adapter.
        Trends trends = trendsAdapter.getTrendsById(id);
        super.onTrendsDeleted(id);
        if (trends != null) {
            // A deleted trend stops counting as changed and is listed only as deleted.
            changedTrendsList.remove(trends);
            deletedTrendsList.add(trends);
        }
    }
}
