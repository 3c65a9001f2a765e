/*
 * Loads the user's friend list for a ContactsView. The first request shows any friends cached in
 * AppCache at once, then every request fetches the list from the server through
 * FriendListCallback. Responses replace the search data wholesale and notify the view. Friends get
 * index letters from the pinyin of their titles and are sorted with the inherited comparator.
 */
package com.zallarix.ccplayer.servicemodules.session.presenter;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.servicemodules.session.models.FriendsList;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.ccplayer.servicemodules.session.views.ContactsView;
import com.zallarix.util.PinyinUtil;
import com.zallarix.util.cache.AppCache;
import com.lzy.okcallback.LzyResponse;

import java.util.Collections;
import java.util.List;

/**
 * 联系人列表
 */
public class FriendListPresenter extends ContactsPresenter {
    /**
     * Read and cleared by FriendListCallback so that only the first cached response is applied.
     */
    boolean firstResponse = true;
    private boolean firstLoad = true;

    public FriendListPresenter(ContactsView searchView, int searchType) {
        super(searchView, searchType);
    }

    @Override
    public void requestData(int curPage){
        // Nothing is shown or fetched once the view's activity is gone.
        if(searchView.isActivityNull()){
            return;
        }
        if (firstLoad) {
            firstLoad = false;
            List<GoodFriend> friends = AppCache.getGoodFriends();
            if (friends != null) {
                setData(friends);
            }
        }
        ApiRequests.fetchFriendsList(searchView,
                new FriendListCallback(this));
    }

    void onFriendsResponse(LzyResponse<FriendsList> friendsListLzyResponse) {
        // Clears before refilling, so a response without friends leaves the list empty and the
        // view is still notified with page 1.
        searchModel.getSearchData().clear();
        if (friendsListLzyResponse.getData()!= null &&  friendsListLzyResponse.getData().getFriends() != null){
            searchModel.getSearchData().addAll(friendsListLzyResponse.getData().getFriends());
        }
        searchView.onSuccess(searchModel.getSearchData(), "", 1);
    }

    void sortFriends(List<GoodFriend> friends) {
        int start = 0, count = friends.size();
        for (int i = start; i < count; i++) {
            IContactsItemModel item = friends.get(i);
            String pinyinTitle = item.getTitleText();
            String indexLetter = PinyinUtil.getIndexLetter(PinyinUtil.toPinyin(pinyinTitle));
            item.setSortObject3(indexLetter);
            // Entries whose index letter is "#" get 1 in the second sort key and all others get 0;
            // the third key holds the letter itself for the comparator.
            item.setSortObject2("#".equals(indexLetter) ? 1 : 0);
        }
        Collections.sort(friends, sort);
    }

}
