/*
 * Item-click handler that looks up the game at the clicked position in the owner's addedGames. It
 * reports that position and game to gameChangedListener.
 */
package com.zallarix.widget;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.community.models.BaseGame;

class EditCommunityGameChangeListener implements AdapterView.OnItemClickListener {
    final EditCommunityView owner;

    EditCommunityGameChangeListener(EditCommunityView view) {
        this.owner = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.gameChangedListener != null) {
            // The position indexes addedGames directly, so that list must hold the clicked grid's
            // items in the same order.
            BaseGame currentGame = (BaseGame) owner.addedGames.get(position);
            owner.gameChangedListener.onGameChanged(position, currentGame);
        }
    }
}
