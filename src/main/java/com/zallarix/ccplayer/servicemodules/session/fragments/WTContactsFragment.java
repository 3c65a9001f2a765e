package com.zallarix.ccplayer.servicemodules.session.fragments;

import com.zallarix.ccplayer.servicemodules.session.presenter.FriendListPresenter;
import com.zallarix.ccplayer.servicemodules.session.views.ContactsFragment;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.util.cache.AppCache;

/**
 * Contacts page of the release build (WTContactsActivity): the friend list fetched from the server,
 * shown from the cache first, refreshed by pulling down and cached again on destroy.
 */
public class WTContactsFragment extends ContactsFragment {

    @Override
    protected void createPresenter() {
        contactsPresenter = new FriendListPresenter(this, searchType);
    }

    @Override
    protected void bindData() {
        super.bindData();
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();
        contactsPresenter.requestData(searchType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppCache.saveGoodFriends(contactsPresenter.getData());
    }
}
