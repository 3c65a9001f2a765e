/*
 * Fills a notice row's tag label with a game name from the CommonData lookup. When that lookup
 * reports an error, it asks the server through ApiRequests.fetchGame and lets GameNameCallback
 * store the game and then write or clear the same label.
 */
package com.zallarix.ccplayer.servicemodules.session.adapters;

import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.zallarix.ccplayer.servicemodules.session.models.Group;

class GroupTagCallback implements CommonData.ResultCallback<Game> {

    final GroupArmyCallAdapter adapter;
    final TextView tagView;
    final Group group;
    
    GroupTagCallback(GroupArmyCallAdapter adapter, TextView tagView, Group group) {
        this.adapter = adapter;
        this.tagView = tagView;
        this.group = group;
    }

    // 出错时向服务器请求游戏信息。
    @Override
    public void onError(int errorCode, String description) {
        ApiRequests.fetchGame(this, group.tag, new GameNameCallback(this));
    }

    // 成功时显示游戏名称。
    @Override
    public void onSuccess(Game game) {
        tagView.setText(game.getGName());
    }
}
