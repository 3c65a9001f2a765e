/*
 * Drives the group search list. requestData asks CommonData.searchGroups for groups of the model's
 * type, and SearchCallback passes the result to applyResults. applyResults prepares each Group,
 * sorts with SearchItemComparator, asks for missing member lists, replaces the model data and
 * notifies the view. For search type 1, the distinct group tags are then looked up through
 * loadGameIds with a TagLoadCallback holding this presenter and the list. The EventBus handlers,
 * active between registerEventBus and unregisterEventBus, reload, resort, remove an item or just
 * redraw, depending on the event.
 */
package com.zallarix.ccplayer.servicemodules.session.presenter;

import android.os.Bundle;
import android.util.SparseArray;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.search.models.BaseSearchResultModel;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchResultModel;
import com.zallarix.ccplayer.servicemodules.session.dto.ExtendedItemSpec;
import com.zallarix.ccplayer.servicemodules.session.dto.GroupEvent;
import com.zallarix.ccplayer.servicemodules.session.dto.GroupSlot;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.dto.RectBounds;
import com.zallarix.ccplayer.servicemodules.session.dto.SizePair;
import com.zallarix.ccplayer.servicemodules.session.dto.StateHolder;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.socket.group.GroupInfoProtocol;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchPresenter implements Presenter<List<ISearchItemModel>> {

    com.zallarix.ccplayer.servicemodules.search.views.SearchCallback<List<ISearchItemModel>> view;
    private ISearchResultModel<List<ISearchItemModel>> model;
    private Comparator<ISearchItemModel> comparator;

    public SearchPresenter(com.zallarix.ccplayer.servicemodules.search.views.SearchCallback<List<ISearchItemModel>> view, int searchType) {
        this.view = view;
        this.model = new BaseSearchResultModel(searchType);
        this.comparator = new SearchItemComparator();
    }

    public List<ISearchItemModel> getData() {
        return model.getSearchData();
    }

    /**
     * Every item must be a Group, because each one is cast before being stored as a parcelable
     * list under the key "groups".
     */
    public void saveState(Bundle outState) {
        List<ISearchItemModel> infos = model.getSearchData();
        int length = infos.size();
        ArrayList<Group> groups = new ArrayList(length);
        for (int i = 0; i < length; ++i) {
            ISearchItemModel info = infos.get(i);
            groups.add((Group) info);
        }
        outState.putParcelableArrayList("groups", groups);
    }

    public void showData(List<ISearchItemModel> data) {
        view.onSuccess(data, "", 1);
    }

    public void showError() {
        view.onFailure(0, "");
    }

    final void applyResults(List<ISearchItemModel> data) {
        ArrayList<Integer> loadIds = new ArrayList();
        Group.initGroupCacheUrls(data);
        int size = data.size();

        Group group;
        // Each group's derived fields are filled and master is copied from getMaster. Tags are
        // collected once each, so tags 3, 3, 7 give loadIds [3, 7]. contains works here because
        // the int tag is boxed to an Integer and compared with equals.
        for (int i = 0; i < size; ++i) {
            group = (Group) data.get(i);
            group.initData();
            group.master = group.getMaster();
            data.set(i, group);
            if (!loadIds.contains(group.tag)) {
                loadIds.add(Integer.valueOf(group.tag));
            }
        }

        if (!data.isEmpty()) {
            Collections.sort(data, comparator);
        }

        // Member lists are requested before the view is updated, and an empty result is reported
        // as failure code 1.
        loadMemberInfo(data);
        model.getSearchData().clear();
        model.getSearchData().addAll(data);
        if (data.size() == 0) {
            view.onFailure(1, "");
        } else {
            view.onSuccess(data, "", 1);
        }
        // Only search type 1 looks up games, and only when at least one tag was collected.
        if (model.getSearchType() == 1 && loadIds.size() > 0) {
            CommonData.getInstance().loadGameIds(loadIds, new TagLoadCallback(this, data));
        }
    }

    /**
     * Only groups of type 1 are checked, and null entries are skipped. A member map that is
     * missing or has at most one entry triggers a request for that group's members.
     */
    public void loadMemberInfo(List<ISearchItemModel> groups) {
        if (groups != null) {
            int size = groups.size();

            for (int i = 0; i < size; ++i) {
                Group group = (Group) groups.get(i);
                if (group != null && group.type == 1) {
                    SparseArray<GroupMember> groupMemberMap = CommonData.getInstance().getMemberMap(group.getId());
                    if (groupMemberMap == null || groupMemberMap.size() <= 1) {
                        GroupInfoProtocol.getInstance().requestGroupMemberArray(group.getId());
                    }
                }
            }
        }

    }

    public void onEventMainThread(GroupEvent e) {
        if (e.isType2()) {
            requestData(model.getSearchType());
        }
    }

    /**
     * Reloads only for slot zero at levels 3, 4, 10 or 16; any other level falls through the empty
     * default.
     */
    public void onEventMainThread(ItemSlotSpec order) {
        if (order.isSlotZero()) {
            switch (order.getLevel()) {
                case 3:
                case 4:
                case 10:
                case 16:
                    requestData(model.getSearchType());
                    break;
                default:
            }
        }
    }

    @Override
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * For slot zero at level 7, the list is resorted and sent again only if some item's id equals
     * the event's kind. The break stops at the first match, so the list is sorted at most once.
     */
    public void onEventMainThread(ExtendedItemSpec order) {
        if (order.isSlotZero() && order.getLevel() == 7) {
            List<ISearchItemModel> data = model.getSearchData();
            int i = 0;

            for (int k = data.size(); i < k; ++i) {
                ISearchItemModel info = data.get(i);
                if (info.getId() == order.getKind()) {
                    Collections.sort(model.getSearchData(), comparator);
                    view.onSuccess(model.getSearchData(), "", 1);
                    break;
                }
            }
        }

    }

    public void onEventMainThread(GroupSlot order) {
        requestData(model.getSearchType());
    }

    /**
     * A top of 0 removes the item whose id equals left. The break is needed because after remove,
     * the cached length and later indices no longer match the list. The view gets the shortened
     * list with 0 as the last argument, where the other updates pass 1.
     */
    public void onEventMainThread(RectBounds body) {
        if (body.getTop() == 0) {
            int gidTarget = body.getLeft();
            List<ISearchItemModel> infos = model.getSearchData();
            int i = 0;

            for (int length = infos.size(); i < length; ++i) {
                ISearchItemModel info = infos.get(i);
                if (info.getId() == gidTarget) {
                    infos.remove(info);
                    view.onSuccess(infos, "", 0);
                    break;
                }
            }
        }

    }

    public void onEventMainThread(StateHolder order) {
        requestData(model.getSearchType());
    }

    /**
     * A height of 0 only redraws the current rows, without reloading.
     */
    public void onEventMainThread(SizePair gectUpdateGroupUI) {
        if (gectUpdateGroupUI.getHeight() == 0) {
            view.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(Group body) {
        this.requestData(this.model.getSearchType());
    }

    /**
     * Each request gets a new SearchCallback bound to this presenter, and the type is passed
     * straight through to searchGroups.
     */
    @Override
    public void requestData(int type) {
        CommonData.getInstance().searchGroups(type, new SearchCallback(this));
    }
}
