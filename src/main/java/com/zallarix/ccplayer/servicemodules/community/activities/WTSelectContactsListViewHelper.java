/*
 * Presenter for the friend picker. Its first request shows cached friends from AppCache, then
 * fetches the friends list; on success it replaces the search data and clears local picks.
 * sortFriends, run in convertSuccessAfter, gives each friend an index letter, marks it unselected
 * and sorts the list. Clicks toggle selectedType between 1 and 2 and redraw the checkbox. Search
 * types 3 and 8 finish at once with the single clicked contact.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.view.View;
import android.widget.ImageView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.servicemodules.session.presenter.ContactSelectPresenter;
import com.zallarix.ccplayer.servicemodules.session.models.FriendsList;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.ccplayer.servicemodules.session.views.ContactsView;
import com.zallarix.util.PinyinUtil;
import com.zallarix.util.cache.AppCache;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WTSelectContactsListViewHelper extends ContactSelectPresenter {

    /**
     * Ensures the cache is shown only on this helper's first requestData call.
     */
    private boolean mIsInit = true;

    /**
     * Only the picks made through this helper; 10 is just the initial capacity.
     */
    protected List<IContactsItemModel> selectedContacts = new ArrayList<>(10);

    public WTSelectContactsListViewHelper(ContactsView searchView, int selectType, int gId) {
        super(searchView, selectType, gId);
    }

    @Override
    public void onItemViewClicked(View convertView, IContactsItemModel model) {
        
        int searchType = searchModel.getSearchType();
        // single pick: finish right away with the clicked contact
        if (searchType == 3 || searchType == 8) {
            // A fresh list, so earlier multi-select picks are not returned with the single
            // contact.
            selectedContacts = new ArrayList<>(1);
            selectedContacts.add(model);
            searchView.finishActivity(selectedContacts, -4);
            return;
        }
        
        // 1 becomes 2 (picked, added) and 2 becomes 1 (unpicked, removed); other values are left
        // unchanged but still redrawn below.
        if (model.getSelectedType() == 1) {
            model.setSelectedType(2);
            selectedContacts.add(model);
        } else if (model.getSelectedType() == 2) {
            model.setSelectedType(1);
            selectedContacts.remove(model);
        }

        ImageView selectIconIv = (ImageView) convertView.findViewById(R.id.select_circle);
        if (model.getSelectedType() == 1) {
            selectIconIv.setImageResource(R.drawable.list_checkbox);
        } else if (model.getSelectedType() == 2) {
            selectIconIv.setImageResource(R.drawable.list_checkbox_);
        }

        // For type 7 the view's updateView gets the model; otherwise the count comes from this
        // helper's own list.
        if (searchType == 7) {
            searchView.updateView(model);
        } else {
            searchView.updateTitleBarRightTextViewClickable(selectedContacts.size());
        }
    }

    @Override
    public void requestData(int searchType) {
        // No request is made once the view reports its activity is gone.
        if (searchView.isActivityNull()) {
            return;
        }
        if (mIsInit) {
            mIsInit = false;
            List<GoodFriend> list = AppCache.getGoodFriends();
            if (list != null) {
                setData(list);
            }
        }
        ApiRequests.fetchFriendsList(searchView, new ApiCallback<LzyResponse<FriendsList>>() {
            @Override
            public void onSuccess(LzyResponse<FriendsList> response, Call call, Response rawResponse) {
                ((List<IContactsItemModel>)searchModel.getSearchData()).clear();
                // The old models leave the search data, so picks that point to them are cleared
                // too.
                selectedContacts.clear();

                // Null data or a null friends list leaves the list empty but still reports
                // success.
                if (response.getData() != null && response.getData().getFriends() != null) {
                    ((List<IContactsItemModel>) searchModel.getSearchData()).addAll(response.getData().getFriends());
                }

                searchView.onSuccess(searchModel.getSearchData(), "", 1);
            }

            @Override
            public void convertSuccessAfter(LzyResponse<FriendsList> response, Call call, Response rawResponse) {
                super.convertSuccessAfter(response, call, rawResponse);
                // Null-guarded, because sortFriends iterates the list.
                if (response.getData() != null) {
                    List<GoodFriend> friends = response.getData().getFriends();
                    if (friends != null) {
                        sortFriends(friends);
                    }
                }
            }

            @Override
            public void onFailure(LzyResponse<FriendsList> response, Call call, Response rawResponse) {
                // Code and description are passed from the failed response to the view unchanged.
                searchView.onFailure(response.getCode(), response.getDesc());
            }
        });
    }

    public void sortFriends(List<GoodFriend> friends) {
        // The size is read once; the loop only mutates items and never adds or removes any.
        for (int i = 0, size = friends.size(); i < size; i++) {
            final IContactsItemModel model = friends.get(i);
            String indexText = PinyinUtil.getIndexLetter(PinyinUtil.toPinyin(model.getTitleText()));
            model.setSortObject3(indexText);
            model.setSortObject2("#".equals(indexText) ? 1 : 0);
            model.setSelectedType(1);
        }
        // Uses the comparator inherited as sort, and orders the list in place.
        Collections.sort(friends, sort);
    }

}
