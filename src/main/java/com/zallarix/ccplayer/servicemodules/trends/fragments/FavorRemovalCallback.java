/*
 * Handles the reply to a request about one favor. Success lowers the fragment's static
 * pendingFavorCount by one. A failure whose description is the "already favored" message removes
 * the first favor with the same id from CommonData's favor list. Other failures change nothing.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsFavor;
import com.lzy.okcallback.LzyResponse;

import java.util.List;

class FavorRemovalCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<TrendsFavor>> {
    final BaseGameHubRefreshListViewFragment fragment;
    final TrendsFavor favor;

    FavorRemovalCallback(BaseGameHubRefreshListViewFragment fragment, TrendsFavor favor) {
        this.fragment = fragment;
        this.favor = favor;
    }

    @Override
    public void onSuccess(LzyResponse<TrendsFavor> response, okhttp3.Call call, okhttp3.Response response1) {
        // Static counter shared across fragment instances; in this callback only success lowers
        // it.
        BaseGameHubRefreshListViewFragment.pendingFavorCount--;
    }

    @Override
    public void onFailure(LzyResponse<TrendsFavor> response, okhttp3.Call call, okhttp3.Response response1) {
        if (response != null) {
            if ("已经赞过".equals(response.getDesc())) {
                // 已经赞过时把这条赞从缓存中移除
                final TrendsFavor favor = this.favor;
                List<TrendsFavor> favorList = CommonData.getInstance().getFavorList();
                // Removing and then breaking at once keeps index i valid; only the first match is
                // removed, so later entries with the same id stay.
                for (int i = 0; i < favorList.size(); i++) {
                    TrendsFavor item = favorList.get(i);
                    if (item.getId() == favor.getId()) {
                        favorList.remove(i);
                        break;
                    }
                }
            }
        }
    }

}
