/*
 * Pages through group apply search results that GroupApplyQueryProtocol returns as SearchItemList
 * events on the main thread through EventBus, so register must come before search. Each search
 * clears stored data, advances requestPage and sends the query. Non-empty events only append
 * items. An empty event closes the page and reports to the view. Under search type 1 it also loads
 * game data for the items' tags, and notifySuccess then recomputes their sub texts and reports
 * again.
 */
package com.zallarix.ccplayer.servicemodules.search.adapters;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.search.models.BaseSearchResultModel;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchResultModel;
import com.zallarix.ccplayer.servicemodules.search.views.SearchCallback;
import com.zallarix.ccplayer.servicemodules.session.dto.SearchItemList;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupApply;
import com.zallarix.ccplayer.socket.group.GroupApplyQueryProtocol;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GroupApplySearchLoader implements SearchRequest<List<ISearchItemModel>> {
    SearchCallback<List<ISearchItemModel>> view;
    private String query;
    private ISearchResultModel<List<ISearchItemModel>> resultModel;
    private int groupType;
    private byte mode;
    /**
     * Starting at -1 makes the first search send page 0. Each call to search raises it by one, and
     * nothing here lowers it again.
     */
    public int requestPage = -1;


    public GroupApplySearchLoader(SearchCallback<List<ISearchItemModel>> SearchCallback, int searchType, int groupType, byte mode) {
        this.view = SearchCallback;
        this.resultModel = new BaseSearchResultModel(searchType);
        this.groupType = groupType;
        this.mode = mode;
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
        this.requestPage++;
        GroupApplyQueryProtocol.getInstance().searchWithOptions(query,
                (byte) 2, requestPage, (byte) 20,
                groupType, mode);
    }


    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every stored item must be a GroupApply. Each sub text is rebuilt from the item's type and
     * tag, and the full list is sent again with the current requestPage.
     */
    public void notifySuccess() {
        for (int i = 0; i < resultModel.getSearchData().size(); i++) {
            GroupApply groupApply = (GroupApply) resultModel.getSearchData().get(i);
            groupApply.setSubText(Group.getTag(groupApply.type, groupApply.tag));
        }

        view.onSuccess(resultModel.getSearchData(), query, requestPage);
    }

    public void onEventMainThread(SearchItemList itemBase) {
        // an empty page marks the end of the results
        if (itemBase.getItems().isEmpty()) {
            if (this.resultModel.getSearchData() == null || this.resultModel.getSearchData().size() == 0) {
                // No results on page 0 means the query found nothing: the view gets failure code 0
                // and no tag lookup follows.
                if (this.requestPage == 0) {
                    this.view.onFailure(0, "");
                    return;
                } else {
                    this.view.onSuccess(resultModel.getSearchData(), query, requestPage);
                }
            } else
                this.view.onSuccess(resultModel.getSearchData(), query, requestPage);

            // Collects the distinct tags of the stored items; for example, tags 5, 5 and 9 give
            // [5, 9].
            int size = this.resultModel.getSearchData().size();
            ArrayList<Integer> tagIds = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                GroupApply groupApply = (GroupApply) resultModel.getSearchData().get(i);
                if (!tagIds.contains(groupApply.tag)) {
                    tagIds.add(groupApply.tag);
                }
            }
            // The game lookup runs only for search type 1 and only when at least one tag was
            // found.
            if (resultModel.getSearchType() == 1) {
                if (tagIds.size() > 0) {
                    CommonData.getInstance().loadGameIds(tagIds, new GroupApplyRefresher(this));
                }
            }
        } else {
            // A non-empty page is only accumulated here and is reported once the closing empty
            // event arrives.
            if (this.resultModel.getSearchData() == null) {
                this.resultModel.setSearchData(itemBase.getItems());
            } else {
                this.resultModel.getSearchData().addAll(itemBase.getItems());
            }
        }
    }
}
