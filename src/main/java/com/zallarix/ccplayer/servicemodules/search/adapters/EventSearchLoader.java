/*
 * Sends a friend search through FriendSearchProtocol and receives the answer later as a
 * SearchItemBase event on the main thread through EventBus. register must be called before search
 * for onEventMainThread to receive anything, and unregister stops delivery. search clears earlier
 * results. Each event appends its items to the result model and then reports success or a failure
 * code to the view.
 */
package com.zallarix.ccplayer.servicemodules.search.adapters;

import com.zallarix.ccplayer.servicemodules.search.models.BaseSearchResultModel;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchResultModel;
import com.zallarix.ccplayer.servicemodules.search.views.SearchCallback;
import com.zallarix.ccplayer.servicemodules.session.dto.SearchItemBase;
import com.zallarix.ccplayer.socket.protocol.friend.FriendSearchProtocol;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EventSearchLoader implements SearchRequest<List<ISearchItemModel>> {
    private String query;
    private ISearchResultModel<List<ISearchItemModel>> resultModel;
    private SearchCallback<List<ISearchItemModel>> view;

    public EventSearchLoader(SearchCallback<List<ISearchItemModel>> SearchCallback, int searchType) {
        this.view = SearchCallback;
        this.resultModel = new BaseSearchResultModel(searchType);
    }

    public void register() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void search(String query, int type) {
        this.query = query;
        if (this.resultModel.getSearchData() != null) {
            this.resultModel.getSearchData().clear();
        }
        FriendSearchProtocol.getInstance().search(query);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no stored data at all, the view gets failure code 0. An empty event while earlier data
     * is stored gives code 2. Otherwise onSuccess receives everything accumulated, with page 0.
     * For example, an empty first event after search cleared the list gives 0, while an empty
     * event with 5 items stored gives 2.
     */
    public void onEventMainThread(SearchItemBase event) {
        ArrayList<ISearchItemModel> itemBase = event.getItems();
        if (this.resultModel.getSearchData() == null) {
            this.resultModel.setSearchData(itemBase);
        } else {
            this.resultModel.getSearchData().addAll(itemBase);
        }
        if (this.resultModel.getSearchData() == null || this.resultModel.getSearchData().size() == 0 || (itemBase != null && itemBase.size() == 0 && this.resultModel.getSearchData().size() > 0)) {
            if (itemBase == null || itemBase.size() != 0 || this.resultModel.getSearchData().size() <= 0) {
                this.view.onFailure(0, "");
            } else {
                this.view.onFailure(2, "");
            }
        } else {
            this.view.onSuccess(this.resultModel.getSearchData(), this.query, 0);
        }
    }
}
