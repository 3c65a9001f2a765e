package com.zallarix.ccplayer.servicemodules.home.adapters;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.models.BaseGame;

/**
 * Hands the tapped game to the picker screen (the adapter's BaseGameCallback).
 */
class SelectGameClickListener implements View.OnClickListener {
    final SelectGameAdapter adapter;
    final BaseGame game;

    SelectGameClickListener(SelectGameAdapter adapter, BaseGame game) {
        this.adapter = adapter;
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.accept(game);
    }
}
