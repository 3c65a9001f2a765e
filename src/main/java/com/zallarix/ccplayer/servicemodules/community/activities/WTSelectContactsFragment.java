/*
 * Contacts fragment variant with no header view, using WTSelectContactsListViewHelper as
 * presenter. A pull from the start re-requests the friends list. On destroy it writes the
 * presenter's list to AppCache with every entry marked unselected; the helper loads that cache on
 * its first request.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.ccplayer.servicemodules.session.views.SelectContactsFragment;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.util.cache.AppCache;

import java.util.List;

public class WTSelectContactsFragment extends SelectContactsFragment {

    @Override
    protected void addHeaderView() {
    }
    
    public WTSelectContactsFragment() {
        
    }
    
    @Override
    protected void bindData() {
        super.bindData();
        
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }
    
    @Override
    protected void createPresenter() {
        contactsPresenter = new WTSelectContactsListViewHelper(this, selectType, gId);
    }
    
    /**
     * 同步数据到好友缓存.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        List<IContactsItemModel> list = contactsPresenter.getData();
        for (IContactsItemModel model : list) {
            // Each entry is reset to 1 so the cached list starts with nothing ticked when it is
            // loaded again.
            model.setSelectedType(1);
        }
        AppCache.saveGoodFriends(list);
    }

    /**
     * 下拉刷新.
     */
    @Override
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();
        contactsPresenter.requestData(searchType);
    }
}
