/*
 * Searches sessions through SearchSessionView, with ContactSearchLoader as the data source and
 * each query passed to the request. A successful response replaces the adapter's list and sets the
 * highlight keyword, and a failure clears the search view.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import com.zallarix.ccplayer.servicemodules.search.adapters.ContactSearchLoader;
import com.zallarix.ccplayer.servicemodules.search.adapters.SearchRequest;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

import java.util.List;

public class SearchAllSessionActivity extends BaseSearchActivity {


    @Override
    protected void initSearchView() {
        // Built as SearchSessionView; showSearchResults and onFailure cast searchView back to that
        // type.
        searchView = new SearchSessionView(this);
    }

    @Override
    protected void loadData(SearchRequest request, String key, int page) {
        // The key and page go to the request unchanged.
        request.search(key, page);
    }

    public void showSearchResults(List<ISearchItemModel> results, String keyword, int contentType) {
        // Clears before adding, so each response replaces the list instead of adding to it,
        // whatever the page.
        this.results.clear();

        this.results.addAll(results);
        // The adapter gets the keyword so rows can highlight it, and the list is then redrawn.
        adapter.setKeywords(keyword);
        adapter.notifyDataSetChanged();

        ((SearchSessionView) searchView).showBaseView();
    }

    @Override
    protected void bindData() {
        super.bindData();
        searchView.setEditTextHint(AppInfoUtil.getString(R.string.search));
        // Auto search is on, so the view starts searches itself instead of waiting for a submit.
        searchView.setAutoSearch(true);
    }

    @Override
    protected void fetchData() {
        // Built with the searchType field kept by the base activity.
        dataSource = new ContactSearchLoader(this, searchType);
    }

    @Override
    public String getSearchKey() {
        return searchView.getSearchKey();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFailure(int errorCode, String errorInfo) {
        ((SearchSessionView) searchView).onSearchCleared();
    }

    @Override
    public void onSuccess(Object data, String key, int page) {
        // data must be a List of ISearchItemModel; any other list type is not caught by this
        // unchecked cast.
        showSearchResults((List<ISearchItemModel>) data, key, page);
    }
}
