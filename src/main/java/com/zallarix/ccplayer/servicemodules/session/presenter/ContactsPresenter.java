/*
 * Builds the contact list shown by a ContactsView. LoadTask copies contacts from the CommonData
 * cache on an AsyncTask worker thread, fills in each entry's name, avatar and VIP flag from the
 * cached users, derives a pinyin index letter and sorts with SearchItemComparator. On the main
 * thread it then replaces the model's data and hands it to the view. The onEventMainThread
 * handlers reload the list when friend or chat events arrive, and they only fire between
 * registerEventBus and unregisterEventBus. Entries whose user is missing or stale are collected,
 * and a sending load requests their details in one call.
 */
package com.zallarix.ccplayer.servicemodules.session.presenter;

import android.os.AsyncTask;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchResultModel;
import com.zallarix.ccplayer.servicemodules.session.dto.BlankRecord;
import com.zallarix.ccplayer.servicemodules.session.dto.CodedMessage;
import com.zallarix.ccplayer.servicemodules.session.dto.IntPairHead;
import com.zallarix.ccplayer.servicemodules.session.dto.RangeBounds;
import com.zallarix.ccplayer.servicemodules.session.dto.RankHolder;
import com.zallarix.ccplayer.servicemodules.session.models.BaseContactsResultModel;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.ccplayer.servicemodules.session.views.ContactsView;
import com.zallarix.ccplayer.socket.protocol2.ConfirmChatProtocol.PendingMessage;
import com.zallarix.ccplayer.socket.protocol.friend.FriendNewProtocol;
import com.zallarix.ccplayer.socket.protocol.friend2.FriendDetailProtocol;
import com.zallarix.util.AppLogger;
import com.zallarix.util.PinyinUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ContactsPresenter implements Presenter<List<IContactsItemModel>> {

    public ContactsView searchView;

    public ISearchResultModel<List<IContactsItemModel>> searchModel;

    /**
     * Friends already chosen. When set, loadContacts marks matching contacts; while null,
     * selection marking is skipped.
     */
    protected List<GoodFriend> selectedGoodFriends;

    protected SearchItemComparator sort;

    public ContactsPresenter(ContactsView searchView, int searchType) {
        this.searchView = searchView;
        this.searchModel = new BaseContactsResultModel(searchType);
        sort = new SearchItemComparator();
    }

    public void initData() {
    }

    public List<IContactsItemModel> getData() {
        return searchModel.getSearchData();
    }

    /**
     * Linear scan that returns the first index whose sort object 3 equals id. loadContacts stores
     * the pinyin index letter there, so id is matched against that letter. Returns -1 when nothing
     * matches or the list is empty.
     */
    public int getSelectedPosition(String id) {
        List<IContactsItemModel> models = getData();
        int count = models.size();
        for (int i = 0; i < count; i++) {
            if (models.get(i).getSortObject3().equals(id)) {
                return i;
            }
        }
        return -1;
    }


    public void confirm(int type) {
    }

    public void onItemViewClicked(View v, IContactsItemModel item) {

    }

    protected void handleInvited(List<IContactsItemModel> items) {

    }

    @Override
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(BlankRecord record) {
        requestData(searchModel.getSearchType());
    }

    /**
     * Only a successful message triggers a reload.
     */
    public void onEventMainThread(CodedMessage msg) {
        if (msg.isSuccess()) {
            requestData(searchModel.getSearchType());
        }
    }

    /**
     * The do-while pulls the next friend before each uid test and returns true on the first friend
     * with the same uid as user. It returns false once the iterator runs out, and also for a null
     * or empty selection.
     */
    private boolean isSelected(User user) {
        if (this.selectedGoodFriends != null && this.selectedGoodFriends.size() != 0) {
            Iterator iterator = this.selectedGoodFriends.iterator();

            GoodFriend friend;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                friend = (GoodFriend) iterator.next();
            } while (friend.getUid() != user.getUid());

            return true;
        } else {
            return false;
        }
    }

    /**
     * refreshData loads with isSend false, so unlike requestData, this reload sends no details
     * request of its own.
     */
    public void onEventMainThread(RankHolder body) {
        if (body.getRank() == 10001) {
            refreshData();
        }
    }

    /**
     * Skipped while the view's activity is gone. When the event's first value names a cached
     * new-friend entry, the new-friend list is requested again. If that uid is already in the
     * good-friend map, its add result is also recorded as YES. The contact list reloads whether or
     * not the entry exists.
     */
    public void onEventMainThread(IntPairHead body) {
        if (!this.searchView.isActivityNull()) {
            int key = body.getFirst();
            FriendNew obj = CommonData.getInstance().getNewFriend(key);
            if (obj != null) {
                FriendNewProtocol.getInstance().requestNewFriends();
                boolean isGoodFriend = false;
                if (CommonData.getInstance().getGoodFriendMap() != null && CommonData.getInstance().getGoodFriendMap().get(obj.uid) != null) {
                    isGoodFriend = true;
                }

                if (isGoodFriend) {
                    CommonData.getInstance().setFriendResults(obj.uid, FriendNew.ResultType.OPERATE_ADD, FriendNew.ResultType.YES);
                }
            }

            this.requestData(this.searchModel.getSearchType());

        }
    }

    /**
     * The max field carries an operation type and the min field a friend id, and only types 0 and
     * 2 act. For those types the list always reloads, while the header refreshes only if the id
     * has a cached new-friend entry.
     */
    public void onEventMainThread(RangeBounds body) {
        int type = body.getMax();
        int friendId = body.getMin();
        if (type == 0 || type == 2) {
            requestData(searchModel.getSearchType());
            FriendNew obj = CommonData.getInstance().getNewFriend(friendId);
            if (obj != null) {
                searchView.updateHeaderViewContent();
            }
        }
    }

    public void onEventMainThread(FriendNew body) {

        searchView.updateHeaderViewContent();
    }

    /**
     * Only a result of 2 triggers a reload; any other result is ignored.
     */
    public void onEventMainThread(PendingMessage body) {
        if (body.result == 2) {
            requestData(searchModel.getSearchType());
        }
    }

    /**
     * The type argument is not used, because LoadTask always reads the cached contacts. isSend
     * true lets the finished load request details for unknown or stale users. Nothing runs while
     * the view reports its activity gone.
     */
    @Override
    public void requestData(int type) {
        if (!searchView.isActivityNull()) {
            new ContactsPresenter.LoadTask(true).execute(new Void[0]);
        }
    }

    private void refreshData() {
        if (!searchView.isActivityNull()) {
            new ContactsPresenter.LoadTask(false).execute(new Void[0]);
        }
    }

    /**
     * Replaces the model's list with friends. An empty list is reported as failure code 1 instead
     * of success.
     */
    public void setData(List<GoodFriend> friends) {
        searchModel.getSearchData().clear();
        searchModel.getSearchData().addAll(friends);
        if (friends.size() == 0) {
            searchView.onFailure(1, "");
        } else {
            searchView.onSuccess(searchModel.getSearchData(), "", 1);
        }
    }

    private class LoadTask extends AsyncTask<Void, Void, List<IContactsItemModel>> {

        /**
         * Decides whether applyResult sends a details request for invitedIds.
         */
        private boolean isSend = false;
        /**
         * Holds user ids whose details must be fetched, stored as id to id so a duplicate id is
         * kept once. It is cleared at the start of each load.
         */
        private SparseIntArray invitedIds = new SparseIntArray();

        LoadTask(boolean isSend) {
            this.isSend = isSend;
        }

        /**
         * Runs on the worker thread. If any Throwable is thrown, it is logged and the list built
         * so far is returned, so a failure partway through can leave entries partly filled and
         * unsorted.
         */
        protected List<IContactsItemModel> loadContacts(Void... empty) {
            invitedIds.clear();
            List<IContactsItemModel> contactList = new ArrayList(10);
            contactList.addAll(CommonData.getInstance().getContacts());
            try {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("HomeActivity", "BaseContactsListViewHelper size = " + contactList.size() + " isSend = " + isSend);
                }
                // An empty result resets the cache and reads the contacts a second time. If the
                // second read is also empty, the list stays empty and no filling or sorting
                // happens.
                if (contactList.size() == 0) {
                    if (CommonData.getInstance().isEmpty()) {
                        CommonData.getInstance().resetAll();
                    } else {
                        CommonData.getInstance().resetAll();
                    }
                    contactList.addAll(CommonData.getInstance().getContacts());
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("HomeActivity", "BaseContactsListViewHelper size = " + contactList.size());
                    }
                }
                if (!contactList.isEmpty()) {
                    SparseArray<User> chatUserMap = CommonData.getInstance().getUsers();
                    // Three or fewer cached users counts as not yet loaded, so the user data is
                    // rebuilt before any lookup.
                    if (chatUserMap.size() <= 3) {
                        CommonData.getInstance().initUserData();
                        chatUserMap = CommonData.getInstance().getUsers();
                    }
                    int size = contactList.size();
                    for (int i = 0; i < size; i++) {
                        IContactsItemModel using = contactList.get(i);
                        User currentUser = chatUserMap.get(using.getId());
                        if (currentUser != null) {
                            using.setTitleText(currentUser.getUserName());
                            using.setImageUrl(PicUrl.newPicUrl(currentUser.getAvatar()));
                            using.setVip(currentUser.getVip());
                            // A user flagged by needGetFromService still gets its fields filled,
                            // but its id is also queued for a details request.
                            if (currentUser.needGetFromService()) {
                                invitedIds.put(using.getId(), using.getId());
                            }
                            // Selection marking applies only when a selection list exists and the
                            // id is above 10005: 2 means selected and 1 means not selected.
                            if (selectedGoodFriends != null && using.getId() > 10005)
                                using.setSelectedType(isSelected(currentUser) ? 2 : 1);
                        } else {
                            using.setTitleText("");
                            // With no cached user, the title is blanked and the id is queued.
                            // Example: contacts 5 and 9 with only user 5 cached leave invitedIds
                            // holding just 9.
                            invitedIds.put(using.getId(), using.getId());
                        }
                        // The index letter comes from the pinyin of the title. Sort object 2 is 1
                        // for the catch-all "#" and 0 otherwise. Because the comparator orders
                        // sort object 2 ascending, "#" entries follow lettered ones that share the
                        // same sort object 1.
                        String sortName = PinyinUtil.getIndexLetter(PinyinUtil.toPinyin(using.getTitleText()));
                        using.setSortObject3(sortName);
                        using.setSortObject2(("#".equals(sortName) ? 1 : 0));
                    }
                    Collections.sort(contactList, sort);
                }
                // Called after sorting, still on the worker thread.
                handleInvited(contactList);
            } catch (Throwable e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
            return contactList;
        }

        /**
         * Main-thread half of the load. The model's list is replaced and pushed as a success even
         * when it is empty, unlike setData. Details for invitedIds are requested in one call, and
         * only for sending loads, so a load started by refreshData never sends one.
         */
        protected void applyResult(List<IContactsItemModel> data) {
            try {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("HomeActivity", "BaseContactsListViewHelper onPostExecute size = "
                            + data.size());
                }
                searchModel.getSearchData().clear();
                searchModel.getSearchData().addAll(data);
                searchView.onSuccess(searchModel.getSearchData(), "", 1);
                if (invitedIds.size() > 0 && isSend) {
                    FriendDetailProtocol.getInstance().requestDetails(10001, invitedIds);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<IContactsItemModel> doInBackground(Void... params) {
            return loadContacts(params);
        }

        @Override
        protected void onPostExecute(List<IContactsItemModel> data) {
            applyResult(data);
        }
    }
}
