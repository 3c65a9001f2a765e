/*
 * Receives the server reply for a group tag's game and sends each of the three ApiCallback hooks
 * to a typed helper. After conversion the game is stored through GameDao, on success its name is
 * written into the parent's tag view, and on failure that view is blanked. The parent
 * GroupTagCallback supplies the TextView, so every result lands on the row view that callback
 * captured.
 */
package com.zallarix.ccplayer.servicemodules.session.adapters;

import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.zallarix.ccplayer.servicemodules.dao.GameDao;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import okhttp3.Response;
import okhttp3.Call;

class GameNameCallback extends ApiCallback {

    final GroupTagCallback parent;
    
    GameNameCallback(GroupTagCallback parent) {
        this.parent = parent;
    }

    // 保存获取到的游戏信息。
    public void saveGame(LzyResponse<Game> resp, Call call, Response response) {
        super.convertSuccessAfter(resp, call, response);
        GameDao.save(resp.getData());
    }
    
    // 如果游戏信息获取不到，清空标签。
    public void clearTag(LzyResponse<Game> resp, Call call, Response response) {
        parent.tagView.setText("");
    }
    
    // 如果游戏信息获取到，显示游戏名称。
    public void showGameName(LzyResponse<Game> resp, Call call, Response response) {
        // A null game payload still gives an empty label rather than null text.
        final Game entity = resp.getData();
        parent.tagView.setText(
                String.format("%s", 
                        entity == null ? "" : entity.getGName()));
    }
    
    @Override
    public void convertSuccessAfter(Object resp, Call call, Response response) {
        // Each hook casts the raw response to LzyResponse<Game>, so this callback is only valid
        // for requests that return a Game.
        saveGame((LzyResponse<Game>)resp, call, response);
    }

    @Override
    public void onFailure(Object resp, Call call, Response response) {
        clearTag((LzyResponse<Game>)resp, call, response);
    }

    @Override
    public void onSuccess(Object resp, Call call, Response response) {
        showGameName((LzyResponse<Game>)resp, call, response);
    }
}
