/*
 * Lets the user search one group's member list by name and act on members from a popup menu.
 * Members for the group id from the intent are loaded through CommonData. filterMembers copies the
 * matches into groudLeveles and searchList, the two collections the adapter shows. EventBus
 * handlers, registered in setListener and unregistered in onDestroy, reload the list or update
 * local state when an event names this group. The screen ends with result 20002 when the current
 * user is the one removed.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.session.adapters.GroupMemberAdapter;
import com.zallarix.ccplayer.servicemodules.session.dto.ExtendedItemSpec;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.dto.LabeledTriple;
import com.zallarix.ccplayer.servicemodules.session.dto.StateHolder;
import com.zallarix.ccplayer.servicemodules.session.comparator.MapSortComparator;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.SearchCustomView;
import com.zallarix.widget.popup.ActionPopupMenu;
import com.zallarix.widget.popup.PopupMenuItem;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GroupArmySearchActivity extends BaseActivity {
    SearchCustomView searchView;
    private ExpandableListView expandableListView;
    private int gId;
    boolean isGroupMaster;
    private boolean isGroudMember;
    GroupMemberAdapter adapter;
    private MapSortComparator mapComparator = new MapSortComparator();
    /**
     * Group keys in display order. The adapter holds this same list, so it must change together
     * with searchList before each notifyDataSetChanged.
     */
    List<String> groudLeveles = new ArrayList<>();
    /**
     * Full member map keyed by group label. filterMembers reads it as the source for every search
     * and never changes it.
     */
    ArrayMap<String, List<ISearchItemModel>> list = new ArrayMap<>();
    /**
     * Filtered members per group label, shared with the adapter. It is rebuilt for each non-blank
     * query.
     */
    ArrayMap<String, List<ISearchItemModel>> searchList = new ArrayMap<>();
    Comparator comparator = new SearchItemComparator(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen and is consumed, so the base class never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void findView() {
        super.findView();
        // The list lives inside the search view's inflated custom layout, so searchView must
        // already exist when this runs.
        expandableListView = (ExpandableListView) searchView.inflateCustomView(R.layout.expanble_view).findViewById(R.id.listview);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Needed for the onEventMainThread handlers below to receive anything.
        EventBus.getDefault().register(this);
        searchView.setMode(PullToRefreshBase.Mode.DISABLED);
        searchView.setOnSearch(new GroupArmySearchViewListener(this));
        expandableListView.setOnChildClickListener(new GroupArmySearchChildClickListener(this));
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // A missing extra gives 0, and events are matched against this id.
        gId = intent.getIntExtra("gid", 0);
        isGroupMaster = intent.getBooleanExtra("isGroupMaster", false);
        isGroudMember = intent.getBooleanExtra("isGroupMember", false);
    }

    @Override
    protected void bindData() {
        super.bindData();
        searchView.setEditTextHint("帮派成员名称");
        // The adapter holds references to groudLeveles and searchList rather than copies, so it
        // shows whatever filterMembers writes into them. Both are empty until a search runs.
        adapter = new GroupMemberAdapter(this, groudLeveles, searchList, isGroupMaster);
        loadMembers();
        searchView.setAutoSearch(true);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupClickListener(new GroupArmySearchGroupClickBlocker(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchView = new SearchCustomView(this);
        setContentView(searchView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                finish();
                break;
        }
    }

    final void filterMembers(String searchTxt) {
        // A blank query only hides the prompt and leaves the previous results on screen.
        if (com.nostra13.universalimageloader.b.StringUtil.isBlank(searchTxt)) {
            searchView.hideEmptyPrompt();
        } else {
            searchList.clear();
            searchView.hideKeyTip();
            for (int i = 0; i < list.size(); i++) {
                List<ISearchItemModel> groudMembers = list.get(list.keyAt(i));
                List<ISearchItemModel> members = new ArrayList<>();
                for (int j = 0; j < groudMembers.size(); j++) {
                    ISearchItemModel item = groudMembers.get(j);
                    // Matching is a case-insensitive substring test in the default locale. For
                    // example, the query "ab" matches the title "Abc" because both sides become
                    // lowercase.
                    if (item.getTitleText().toLowerCase(Locale.getDefault()).contains(searchTxt.toLowerCase(Locale.getDefault()))) {
                        members.add(item);
                    }
                }
                // A group with no hits is taken out of the key list, so the adapter shows no empty
                // header for it. Its old entry in searchList was cleared above.
                if (members.isEmpty()) {
                    groudLeveles.remove(list.keyAt(i));
                } else {
                    // The army_master key is inserted at index 0 so it always heads the list.
                    // Other keys are appended in map order, and the contains checks stop a key
                    // being added twice across repeated searches.
                    if (!groudLeveles.contains(AppInfoUtil.getString(R.string.army_master)) && AppInfoUtil.getString(R.string.army_master).equals(list.keyAt(i))) {
                        groudLeveles.add(0, list.keyAt(i));
                    } else if (!groudLeveles.contains(list.keyAt(i))) {
                        groudLeveles.add(list.keyAt(i));
                    }
                    searchList.put(list.keyAt(i), members);
                }
            }
            if (!searchList.isEmpty() && searchList.get("帮众") != null) {
                Collections.sort(searchList.get("帮众"), comparator);
            } else {
                showEmptyResult();
            }
            // Groups are expanded by position, so this runs only after the key list is final.
            for (int i = 0; i < groudLeveles.size(); i++) {
                expandableListView.expandGroup(i);
            }
            adapter.notifyDataSetChanged();
            searchView.hideEmptyPrompt();
        }
    }

    public void showEmptyResult() {
        searchView.showEmptyPrompt("无匹配的结果");
        // The prompt view can be null, so it is set as the empty view only when it exists.
        if (searchView.getPrompt() != null) {
            expandableListView.setEmptyView(searchView.getPrompt());
        }
    }

    private void loadMembers() {
        // Also called again by the event handlers whenever this group's data changes.
        CommonData.getInstance().loadMembersMap(gId, new GroupArmySearchMemberCallback(this));
    }

    public void onMemberMoreClick(View view, final GroupMember item) {
        showMemberMenu(view, item);
    }

    ActionPopupMenu memberMenu;

    /**
     * A menu that already exists with type 3 is reused. Otherwise a two-item menu is built, with
     * ids 1 and 2.
     */
    private void showMemberMenu(View view, GroupMember item) {
        boolean createNow = memberMenu == null ||
                !memberMenu.isMenuType(3);
        if (createNow) {
            List<PopupMenuItem> memberDatas = new ArrayList<>();
            memberDatas.add(new PopupMenuItem(1, "转让管理权", null, 0));
            memberDatas.add(new PopupMenuItem(2, "移除", null, 0));
            memberMenu = new ActionPopupMenu(this, 1);
            memberMenu.setMenuType(3);
            memberMenu.setItems(memberDatas);
        }
        // The listener is replaced on each call so the chosen action applies to the member whose
        // button was tapped last.
        memberMenu.setOnItemClickListener(new GroupMemberActionListener(this, item));
        memberMenu.showAsDropDown(view, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(StateHolder sh) {
        if (sh.getState() == gId) loadMembers();
    }

    public void onEventMainThread(LabeledTriple data) {
        if (data.getId() == gId) loadMembers();
    }

    /**
     * Only events with a zero slot, a kind equal to this group and level 4 are handled. Everything
     * else is ignored.
     */
    public void onEventMainThread(ItemSlotSpec data) {
        if (data == null || !data.isSlotZero()
                || gId != data.getKind() || data.getLevel() != 4)
            return;
        int uid = AppContext.getInstance().getAccount().getUid();
        // When the event's count equals the signed-in uid, the current user is the member
        // affected. The screen returns result 20002 with the group id and closes.
        if (uid == data.getCount()) {
            Intent intent = new Intent();
            intent.putExtra("gId", gId);
            setResult(20002, intent);
            finish();
        } else {
            // For another member, the first entry with that uid is removed from each filtered
            // group so the list updates at once, and then the full map is reloaded.
            if (!searchList.isEmpty()) {
                int capacity = searchList.size();
                for (int i = 0; i < capacity; i++) {
                    List<ISearchItemModel> groupMembers = searchList.valueAt(i);
                    if (groupMembers == null)
                        continue;
                    for (int j = 0; j < groupMembers.size(); j++) {
                        // The cast assumes that every filtered item is a GroupMember.
                        GroupMember member = (GroupMember) groupMembers.get(j);
                        if (member != null && member.uid == data.getCount()) {
                            groupMembers.remove(j);
                            break;
                        }
                    }
                }
                if (searchList.isEmpty())
                    Collections.sort(searchList.get("帮众"), comparator);
                adapter.notifyDataSetChanged();
            }
            loadMembers();
        }
    }

    public void onEventMainThread(ExtendedItemSpec event) {
        if (gId != event.getKind())
            return;
        // Level 7 is the management-transfer outcome, as the failure toast shows. On success with
        // the master type, isGroupMaster is recomputed by comparing the event's count with the
        // user's own uid, and the adapter's manage actions follow that value.
        if (event.getLevel() == 7) {
            if (event.isSlotZero()) {
                if (event.getTotal() == GroupMember.MEMBER_TYPE.MEMBER_MASTER.getMembertype()) {
                    int uid = AppContext.getInstance().getAccount().getUid();
                    isGroupMaster = event.getCount() == uid;
                    adapter.setManageEnabled(isGroupMaster);
                }
                loadMembers();
            } else
                ToastUtils.showToastQuiet(this, "转让管理权限失败");
        }
    }

}
