/*
 * Searches the locally cached friends and groups, plus the account's whisper sessions, and hands
 * the combined item list to a SearchCallback view. When CommonData holds data, search runs
 * performSearch at once. Otherwise ContactSearchTask resets the cache in the background and
 * ContactSearchUiTask then calls performSearch on the UI thread. performSearch clears old results
 * and runs the friend search and/or group searches chosen by type. Each section fills the shared
 * items buffer and appends it to the result model's search data, so the order of sections is the
 * order of the output.
 */
package com.zallarix.ccplayer.servicemodules.search.adapters;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.search.models.BaseSearchSessionResultModel;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchSessionResultModel;
import com.zallarix.ccplayer.servicemodules.search.models.SearchSessionModel;
import com.zallarix.ccplayer.servicemodules.search.views.SearchCallback;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;
import com.zallarix.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchLoader implements SearchRequest<List<ISearchItemModel>> {
    /**
     * This is the scratch buffer for the section being built. searchGroups clears it at its start,
     * but searchFriends does not, so it relies on reset having emptied the buffer first;
     * performSearch does that before the friend search runs.
     */
    List<ISearchItemModel> items = new ArrayList(5);
    private ISearchSessionResultModel resultModel;
    private SearchCallback<List<ISearchItemModel>> view;

    public ContactSearchLoader(SearchCallback<List<ISearchItemModel>> SearchCallback, int searchType) {
        this.view = SearchCallback;
        this.resultModel = new BaseSearchSessionResultModel(searchType);
    }

    private void searchFriendList(String query) {
        searchFriends(query, CommonData.getInstance().getGoodFriendMap());
    }

    /**
     * Lists up to max matching groups from dataGroups, then tops the list up with matching groups
     * from whisper sessions. It then adds the service entry, a more entry and a category header as
     * the search types require, and appends everything to the shared search data.
     */
    private void searchGroups(String query, int type, List<Group> dataGroups) {
        boolean hasMore = false;
        Group group;
        // maps the group type to the search type of the produced items
        int searchType = 3;
        if (type == 2) {
            searchType = 1;
        } else if (type == 1) {
            searchType = 2;
        }
        int groupCount = 0;
        int max = this.resultModel.getMaxSearchCount();
        this.items.clear();
        int size = dataGroups.size();
        for (int i = 0; i < size; i++) {
            group = dataGroups.get(i);
            if (group.matchesQuery(query)) {
                // Matches are counted until max is reached, and one further match sets hasMore and
                // stops the scan. For example, with max 3 the fourth matching group ends the loop
                // without being listed.
                if (groupCount >= max) {
                    hasMore = true;
                    break;
                }
                if (this.items.size() < max) {
                    ISearchItemModel model = new SearchSessionModel();
                    model.setSearchType(searchType);
                    model.setId(group.gid);
                    group.initPicUrl(group.getGIcon());
                    model.setImageUrl(group.getPicUrl());
                    model.setTitleText(group.getGroupNameString());
                    int count = 0;
                    // Only groups whose type is not 0 get a member count. It comes from the cached
                    // group in CommonData when there is one, and is 0 otherwise.
                    if (group.type != 0) {
                        if (CommonData.getInstance().getGroupOf(model.getId()) != null) {
                            count = CommonData.getInstance().getGroupOf(model.getId()).total;
                        }
                        model.setCount(count);
                    }
                    model.setSubText(Group.getTag(group.type, group.tag));
                    model.setGroupType(type);
                    this.items.add(model);
                }
                groupCount++;
            }
        }
        int whisperCount;
        if (this.items.size() < max) {
            // fill up with matching groups from the whisper sessions that are not listed yet
            List<WhisperPos> whisperSessions = AppContext.getInstance().getAccount().getWhisperPoses();
            whisperCount = whisperSessions.size();
            // size records how many directory groups were listed, so the duplicate check below
            // compares each session id only against those first entries.
            size = this.items.size();
            for (int i2 = 0; i2 < whisperCount; i2++) {
                // The check runs at the top of each pass, so hasMore is set once the list is full
                // while sessions remain unchecked, whether or not they would match.
                if (this.items.size() >= max) {
                    hasMore = true;
                    break;
                }
                WhisperPos whisperSession = whisperSessions.get(i2);
                // Only sessions with sType 2 are considered here; their rId is used as a group id.
                if (whisperSession.sType == 2) {
                    int j = 0;
                    int tid = whisperSession.rId;
                    while (j < size) {
                        if (tid == this.items.get(j).getId()) {
                            break;
                        }
                        j++;
                    }
                    // j reaching size means none of the listed directory groups had this id.
                    if (j == size) {
                        Group groupOf = CommonData.getInstance().getGroupOf(tid);
                        // A session group is added only if it is cached, matches the query, has
                        // the same type as the list being searched, and has a stamp equal to
                        // String.valueOf(AppConstants.stateZeroAlt).
                        if (!(groupOf == null || !groupOf.matchesQuery(query) || groupOf.type != type || !String.valueOf(AppConstants.stateZeroAlt).equals(groupOf.stamp))) {
                            ISearchItemModel model = new SearchSessionModel();
                            model.setSearchType(searchType);
                            model.setId(groupOf.gid);
                            groupOf.initPicUrl(groupOf.getGIcon());
                            model.setImageUrl(groupOf.getPicUrl());
                            model.setTitleText(groupOf.getGroupNameString());
                            // Here the count is taken straight from the cached group's total.
                            if (groupOf.type != 0) {
                                model.setCount(groupOf.total);
                            }
                            model.setSubText(Group.getTag(groupOf.type, groupOf.tag));
                            model.setGroupType(type);
                            this.items.add(model);
                        }
                    }
                }
            }
        }
        // Only the senior-group search (group type 2, search type 1) ends with the service search
        // entry, which gets its title set before it is added.
        if (searchType == 1) {
            ISearchItemModel model = this.resultModel.getServiceSearchModels().get(searchType);
            model.setTitleText("查找帮派：");
            this.items.add(model);
        }
        // grouplist is the result model's shared list, so output from earlier sections stays and
        // this section is appended after it.
        List<ISearchItemModel> grouplist = this.resultModel.getSearchData();
        int srchType = this.resultModel.getSearchType();
        // Under result search type 4, a more entry follows the items when matches were cut off. A
        // category header goes into grouplist ahead of them only if the section has items. For
        // senior groups the service entry alone makes items non-empty, so that section always gets
        // a header.
        if (hasMore && srchType == 4) {
            ISearchItemModel model = (ISearchItemModel) this.resultModel.getLocalMoreSearchModels().get(searchType);
            this.items.add(model);
        }
        if (srchType == 4 && this.items.size() > 0) {
            ISearchItemModel categoryGroup = (ISearchItemModel) this.resultModel.getCategoriesModels().get(searchType);
            grouplist.add(categoryGroup);
        }
        if (this.items.size() > 0) {
            grouplist.addAll(this.items);
        }
    }

    /**
     * Friend section: it lists up to max matching friends from the cached map, skipping the
     * signed-in account's own uid, then tops the list up with matching users from whisper
     * sessions. It always appends the service search entry.
     */
    private void searchFriends(String query, SparseArray<GoodFriend> goodFriendSparseArray) {
        boolean hasMore = false;
        List<ISearchItemModel> searchData;
        ISearchItemModel model;
        int max = this.resultModel.getMaxSearchCount();
        int type = this.resultModel.getSearchType();
        int userCount = 0;
        int size = goodFriendSparseArray.size();
        for (int i = 0; i < size; i++) {
            GoodFriend friend = goodFriendSparseArray.valueAt(i);
            if (friend != null && friend.getUid() != AppContext.getInstance().getAccount().getUid() && friend.matchesQuery(query)) {
                if (userCount >= max) {
                    hasMore = true;
                    break;
                }
                if (this.items.size() < max) {
                    model = new SearchSessionModel();
                    model.setSearchType(0);
                    model.setId(friend.getUid());
                    PicUrl picUrl = friend.getImageUrl();
                    // The small URL is blanked on the PicUrl returned by getImageUrl before that
                    // object is set as the item's image.
                    picUrl.setSmallUrl("");
                    model.setImageUrl(picUrl);
                    model.setTitleText(friend.getUserName());
                    // The prefixed number is shown only when it is not empty and the friend is not
                    // a system user.
                    if (!TextUtils.isEmpty(friend.getNumber()) && !friend.isSystemUser()) {
                        model.setSubText("\u6e38\u4fe1\u53f7\uff1a" + friend.getNumber());
                    }
                    this.items.add(model);
                }
                userCount++;
            }
        }
        int friendCount;
        if (this.items.size() < max) {
            // fill up with matching users from the whisper sessions that are not listed yet
            List<WhisperPos> whisperSessions = AppContext.getInstance().getAccount().getWhisperPoses();
            friendCount = whisperSessions.size();
            // As with groups, only the friends listed from the map take part in the duplicate
            // check.
            size = this.items.size();
            for (int j = 0; j < friendCount; j++) {
                if (this.items.size() >= max) {
                    hasMore = true;
                    break;
                }
                WhisperPos whisperSession = whisperSessions.get(j);
                // Only sessions with sType 1 are considered; their rId is looked up as a user id.
                if (whisperSession.sType == 1) {
                    int i2 = 0;
                    int tid = whisperSession.rId;
                    while (i2 < size) {
                        if (tid == this.items.get(i2).getId()) {
                            break;
                        }
                        i2++;
                    }
                    if (i2 == size) {
                        User user = CommonData.getInstance().getUserById(tid);
                        if (user != null && user.matchesQuery(query)) {
                            model = new SearchSessionModel();
                            model.setSearchType(0);
                            model.setId(user.getUid());
                            model.setImageUrl(PicUrl.newPicUrl(user.getAvatar()));
                            model.setTitleText(user.getUserName());
                            if (!TextUtils.isEmpty(user.getNumber()) && !user.isSystemUser()) {
                                model.setSubText("\u6e38\u4fe1\u53f7\uff1a" + user.getNumber());
                            }
                            this.items.add(model);
                        }
                    }
                }
            }
        }
        // The service entry is added unconditionally, so the friend section never leaves the
        // search data empty.
        model = this.resultModel.getServiceSearchModels().get(0);
        model.setTitleText("查找游信号：");
        this.items.add(model);
        if (hasMore && type == 4) {
            model = (ISearchItemModel) this.resultModel.getLocalMoreSearchModels().get(0);
            this.items.add(model);
        }
        if (type == 4) {
            // Under type 4 the category header is put at index 0 of items, ahead of the friends
            // and the service entry.
            this.items.add(0, this.resultModel.getCategoriesModels().get(0));
        }
        // items is not cleared here; the next searchGroups call clears it.
        searchData = this.resultModel.getSearchData();
        searchData.addAll(this.items);
    }

    private void searchByTypeTwo(String query) {
        searchByType(query, 2);
    }

    /**
     * Type 0 searches friends, 1 senior groups, 2 ordinary groups and 3 game groups; any other
     * value runs all four in that order. Types 0 and 1 always add a service entry, so only types 2
     * and 3 can end in onFailure with code 0. Otherwise the view gets the whole list with page 0.
     */
    final void performSearch(String query, int type) {
        // Clearing first keeps results of an earlier query out of this one, since every section
        // appends to the same list.
        reset();
        switch (type) {
            case 0:
                searchFriendList(query);
                break;
            case 1:
                searchByTypeTwo(query);
                break;
            case 2:
                searchByTypeOne(query);
                break;
            case 3:
                searchByTypeZero(query);
                break;
            default:
                searchFriendList(query);
                searchByTypeTwo(query);
                searchByTypeOne(query);
                searchByTypeZero(query);
                break;
        }
        List<ISearchItemModel> data = this.resultModel.getSearchData();
        if (data.size() == 0) {
            this.view.onFailure(0, "");
        } else {
            this.view.onSuccess(data, query, 0);
        }
    }

    private void searchByTypeOne(String query) {
        searchByType(query, 1);
    }

    private void searchByType(String query, int type) {
        // type 2 reads getSeniorGroupList, 1 reads getOrdinaryGroups, any other getGameGroupList.
        searchGroups(query, type, type == 2 ? CommonData.getInstance().getSeniorGroupList() : type == 1 ? CommonData.getInstance().getOrdinaryGroups() : CommonData.getInstance().getGameGroupList());
    }

    private void searchByTypeZero(String query) {
        searchByType(query, 0);
    }

    public void reset() {
        this.items.clear();
        // This expects the result model to hand back a non-null list.
        this.resultModel.getSearchData().clear();
    }

    @Override
    public void search(String query, int type) {
        // If the cache is empty, the search is deferred to a background task. Any Throwable is
        // only logged, and only when logging is enabled, so the view gets no callback in that
        // case.
        try {
            if (CommonData.getInstance().isEmpty()) {
                AppContext.getInstance().executeTask(new ContactSearchTask(this, query, type));
            } else {
                performSearch(query, type);
            }
        } catch (Throwable e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }
}
