/*
 * Handles a tap in the not-added grid. It makes that grid the drag source, reports a first-ever
 * addition if this is one, moves the item into the added adapter, then reports the follow through
 * gameFollowListener.
 */
package com.zallarix.widget;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.community.models.BaseGame;

class EditCommunityGameClickListener implements AdapterView.OnItemClickListener {
    final EditCommunityView owner;

    EditCommunityGameClickListener(EditCommunityView view) {
        this.owner = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.dragGrid = owner.notAddGrid;
        BaseGame selectGame = (BaseGame) owner.notAddGames.get(position);
        // The first-add callback fires only when addedGames exists and is empty. The check runs
        // before moveItem, so the emptiness reflects the state before this tap. nowGameId records
        // the game's id.
        if (owner.addedGames != null && owner.addedGames.size() == 0 && owner.firstAddGameListener != null) {
            owner.nowGameId = selectGame.getGId();
            owner.firstAddGameListener.onFirstAddGame(selectGame);
        }
        owner.moveItem(view, position, owner.notAddAdapter, owner.addedAdapter);
        if (owner.gameFollowListener != null) {
            owner.gameFollowListener.onGameFollow(selectGame);
        }
    }
}
