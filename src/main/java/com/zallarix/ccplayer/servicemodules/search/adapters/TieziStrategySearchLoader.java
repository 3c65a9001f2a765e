/*
 * Searches posts and strategies with one request and delivers them to the view as a list of two
 * item lists. searchPage ignores calls while a request is pending. requestPage then either
 * schedules a delayed failure when there is no network or sends the request with a
 * TieziStrategyCallback. The request ends in onResult or onError, and both clear the searching
 * flag.
 */
package com.zallarix.ccplayer.servicemodules.search.adapters;

import android.os.Handler;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.search.views.SearchCallback;
import com.zallarix.ccplayer.servicemodules.search.views.SearchStrategyAndTieziActivity;
import com.zallarix.lib.network.api.NetworkUtils;

import java.util.List;

public class TieziStrategySearchLoader implements SearchRequest<List<List<ISearchItemModel>>> {

    private Account account;
    private SearchCallback<List<List<ISearchItemModel>>> view;
    private int pageSize;
    private boolean searching;
    String query;

    public TieziStrategySearchLoader(SearchCallback<List<List<ISearchItemModel>>> view, int pageSize) {
        this.searching = false;
        this.account = AppContext.getInstance().getAccount();
        this.view = view;
        this.pageSize = pageSize;
    }

    /**
     * The strategy-and-post activity receives the counts and type through showCombinedResults; any
     * other view gets plain onSuccess. In both cases page is the 1-or-2 marker from requestPage.
     */
    final void onResult(List<List<ISearchItemModel>> items, int artCount, int postCount,
                        String query, int type, int page) {
        if (this.view instanceof SearchStrategyAndTieziActivity) {
            ((SearchStrategyAndTieziActivity) this.view).showCombinedResults(items, query, artCount, postCount, type, page);
        } else {
            this.view.onSuccess(items, query, page);
        }
        this.searching = false;
    }

    final void onError() {
        this.view.onFailure(0, "");
        this.searching = false;
    }

    private void requestPage(String query, int type, int page) {
        int keyType = 0;
        // Page 0 becomes marker 1 and any other page becomes 2; for example, page 3 gives 2. The
        // raw page number still goes into the request itself.
        int pageNo = page == 0 ? 1 : 2;
        // keyType stays 0 only when the account's showPlugin is 1; otherwise it is 2.
        if (this.account.getShowPlugin() != 1) {
            keyType = 2;
        }
        // without a network the failure is reported after a short delay
        if (!NetworkUtils.isWifiOrMobile()) {
            // new Handler() binds to the calling thread's Looper, so searches must start on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new SearchFailureTask(this), 1000);
        } else {
            ApiRequests.searchPosts(this, this.pageSize, 20, type, page, query, keyType, new TieziStrategyCallback(this, type, pageNo));
        }
    }

    public void reset() {
        // Clearing the flag lets a new search start even while an earlier response is still
        // pending.
        this.searching = false;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public void search(String query, int type) {
        searchPage(query, type, 0);
    }

    public void searchPage(String query, int type, int page) {
        if (!this.searching) {
            this.query = query;
            this.searching = true;
            requestPage(query, type, page);
        }
    }
}
