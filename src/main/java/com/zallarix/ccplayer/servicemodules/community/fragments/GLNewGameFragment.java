/*
 * Game tab variant that takes its game id from HomeTabManager instead of the arguments. Every
 * getData call asks for the first 20 posts of that game and then follows the game on the server.
 * The follow request is skipped once AppCache records the game as followed.
 */
package com.zallarix.ccplayer.servicemodules.community.fragments;

import android.os.Bundle;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.community.models.BaseGame;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.util.AppLogger;
import com.zallarix.util.cache.AppCache;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.SimpleResponse;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.List;

public class GLNewGameFragment extends GameFragment {

	@Override
	public void getData(int pageIndex) {
		// The plugin argument is 2 when the account's getShowPlugin() is 0, and 0 for any other
		// value.
		ApiRequests.fetchTieziList(this, gId, null, 0, 20,
                AppContext.getInstance().getAccount().getShowPlugin() == 0?2:0, 31,0);
		followCurrentGame();// 关注当前游戏
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gId = HomeTabManager.getInstance().getGid();
	}

	private void followCurrentGame() {
		// A cached follow count of 1 means the game is already followed. The count is saved only
		// on success, so a failed follow is tried again on the next getData.
		if(AppCache.getGameFollowCount(gId)==1)
			return;
		BaseGame game = new BaseGame();
		game.setGId(gId);
		List<BaseGame> list = new ArrayList<BaseGame>();
		list.add(game);
		ApiRequests.followGames(list, 2, new JsonCallback<SimpleResponse>() {
            /**
             * 请求失败回调此方法
             */
            @Override
            public void onFailure(SimpleResponse s, Call call, okhttp3.Response response) {
				AppLogger.logDebug("GLNewGameFragment", "post follow game failed");
            }

            /**
             * 请求成功回调此方法
             */
            @Override
            public void onSuccess(SimpleResponse s, Call call, okhttp3.Response response) {
                AppCache.saveGameFollowCount(gId, 1);
				AppLogger.logDebug("GLNewGameFragment", "post follow game success");
            }
        });
	}


}
