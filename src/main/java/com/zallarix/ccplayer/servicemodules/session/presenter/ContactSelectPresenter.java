/*
 * Drives a contact picker whose behaviour depends on a search type: some types return one tapped
 * contact at once, and others let the user toggle several contacts and then confirm. Confirming
 * does one of three things: it hands the selection back to the view with the group id, sends a
 * create-group request through GroupOpProtocol, or sends an invite request for group gId through
 * GroupControlProtocol. The two onEventMainThread handlers report the outcome and clear the
 * isLoading flag that was set before sending. After a successful creation, the same
 * selectedContacts list is invited into the new group. Membership counts and group types come from
 * CommonData.
 */
package com.zallarix.ccplayer.servicemodules.session.presenter;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.dto.GroupSlot;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;
import com.zallarix.ccplayer.servicemodules.session.views.ContactsView;
import com.zallarix.ccplayer.socket.group.GroupControlProtocol;
import com.zallarix.ccplayer.socket.group.GroupOpProtocol;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSelectPresenter extends ContactsPresenter {
    /**
     * Holds the ticked contacts in tap order. It is also filled by handleInvited with locked
     * members when uid is positive, and by initSelectedContacts.
     */
    protected List<IContactsItemModel> selectedContacts = new ArrayList(10);
    /**
     * Set just before a create or invite request is sent and cleared by either event handler, so
     * repeated confirms while a request is pending send nothing more.
     */
    protected boolean isLoading = false;
    /**
     * gId -1 means no target group, and then onEventMainThread(ItemSlotSpec) accepts results for
     * any kind. uid defaults to -1, and only a positive uid makes handleInvited add locked entries
     * to the selection.
     */
    protected int gId, uid;

    /**
     * 群控制操作
     * @param searchView
     * @param searchType
     * @param gId
     */
    public ContactSelectPresenter(ContactsView searchView, int searchType, int gId){
        // Passing -1 as uid means handleInvited never copies already-joined members into
        // selectedContacts.
        this(searchView,searchType,gId,-1);
    }

    /**
     * 群控制操作
     * @param searchView
     * @param searchType
     * @param gId
     * @param uid
     */
    public ContactSelectPresenter(ContactsView searchView, int searchType, int gId, int uid) {
        super(searchView, searchType);
        this.gId = gId;
        this.uid = uid;
    }

    public ContactSelectPresenter(ContactsView searchView, List<GoodFriend> selectedGoodFriends, int searchType, int gId, int uid){
        super(searchView,searchType);
        this.gId = gId;
        this.uid = uid;
        // Stores the list in a field inherited from ContactsPresenter; selectedContacts itself
        // still starts empty.
        this.selectedGoodFriends = selectedGoodFriends;
    }

    @Override
    public void onItemViewClicked(View view, IContactsItemModel itemModel) {
        int searchType = searchModel.getSearchType();
        // Types 3 and 8 are single-pick: the tapped item alone is returned with code -4, and no
        // toggling or view update happens.
        if(searchType == 3 || searchType == 8){
            selectedContacts = new ArrayList(1);
            selectedContacts.add(itemModel);
            searchView.finishActivity(selectedContacts, -4);
            return;
        }

        // 选择状态: 1 未选中, 2 已选中
        if (itemModel.getSelectedType() == 1) {
            itemModel.setSelectedType(2);
            selectedContacts.add(itemModel);
        } else if (itemModel.getSelectedType() == 2) {
            itemModel.setSelectedType(1);
            selectedContacts.remove(itemModel);
        }

        // Items in state 0 or 3 match neither branch above, so they are not toggled and their
        // circle keeps its current look.
        ImageView selectView = (ImageView) view.findViewById(R.id.select_circle);
        if (itemModel.getSelectedType() == 1) {
            selectView.setSelected(false);
        } else if (itemModel.getSelectedType() == 2) {
            selectView.setSelected(true);
        }

        // Type 7 refreshes the tapped item, while other types pass the selection size so the view
        // can decide whether confirm is clickable.
        if(searchType == 7){
            searchView.updateView(itemModel);
        } else {
            searchView.updateTitleBarRightTextViewClickable(selectedContacts.size());
        }
    }

    @Override
    public void initData() {
        // Resets every item to state 0, which onItemViewClicked never toggles until another state
        // is assigned.
        List<IContactsItemModel> list = searchModel.getSearchData();
        int start = 0, count = list.size();
        for (int i = start; i < count; i++) {
            IContactsItemModel item = list.get(i);
            item.setSelectedType(0);
        }
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Saves the selection under the key selectedContacts as a parcelable list, which requires
     * every entry to be a GoodFriend for the cast to succeed.
     */
    public void handleOnSaveInstanceState(Bundle out) {
        int size = selectedContacts.size();
        ArrayList<GoodFriend> list = new ArrayList<>(size);
        for (int i = 0; i<size; i++)
            list.add((GoodFriend)selectedContacts.get(i));
        out.putParcelableArrayList("selectedContacts",list);
    }

    /**
     * 发起群聊操作
     */
    @Override
    public void confirm(int searchType) {
        // Type 0 creates a new group first. Types 1, 7 and 8 only hand the selection back with
        // gId, and any other type invites into the existing group gId.
        if (searchType == 0) {//创建群聊

            createGroup(searchType);
        } else if (searchType == 1 || searchType == 7
                || searchType == 8) {
            searchView.finishActivity(selectedContacts,gId);
        } else {
            inviteContacts(searchType);
        }
    }

    private void createGroup(int searchType) {
        if(selectedContacts.isEmpty()){
            searchView.showToast("请选择邀请成员");
            return;
        }
        int friendCount = selectedContacts.size();
        // With no fixed user, picking exactly one contact returns that contact with code 0 instead
        // of creating a group.
        if(searchType == 0 && selectedContacts.size() == 1 && uid <= 0){
            searchView.finishActivity(selectedContacts, 0);
            return;
        }
        // createGroup is only reached from confirm with type 0, so groupType is 1 and the 200 cap
        // applies. With an existing count of 0, the 40-contact cap is always hit first.
        int groupType = searchType == 1 ? 2 : 1;
        if (getInviteCondition(friendCount, 0, groupType)) {
            showPrompt();
            return;
        }
        if (isLoading) {
            return;
        }
        isLoading = true;
        searchView.showDialog();
        ArrayMap<String, Object> dataMap = new ArrayMap<>();
        // Request body for operation 0 of GroupOpProtocol. Name and intro are empty, and the type
        // mirrors groupType.
        dataMap.put("temp_id", 1000);
        dataMap.put("name", "");
        dataMap.put("type", searchType == 1 ? 2 : 1);
        dataMap.put("intro", "");
        GroupOpProtocol.getInstance().send((byte) 0, dataMap);
    }

    /**
     * Ignores events whose level is not 17, without clearing isLoading. Otherwise it clears
     * loading and applies the result when gId is -1 or equals the event kind, which is used as a
     * group id. Slot 0 finishes with that id and no contacts, each listed error slot shows its own
     * toast, and any other slot shows a generic error.
     */
    public void onEventMainThread(ItemSlotSpec slotSpec) {
        if (slotSpec.getLevel() != 17) {
            return;
        }
        isLoading = false;
        searchView.hideDialog();
        int slot = slotSpec.getSlot();
        int kind = slotSpec.getKind();
        if(gId == -1 || gId == kind){
            if (0 == slot) {
                searchView.finishActivity(null, kind);
            } else if (1 == slot) {
                searchView.showToast("找不到用户 信息");
            } else if (2 == slot) {
                searchView.showToast("没有邀请权限");
            } else if (3 == slot) {
                String info = "";
                // For slot 3 the message names the group kind from its type 0, 1 or 2. A missing
                // group or another type leaves that name empty.
                Group group = CommonData.getInstance().getGroupOf(kind);
                if(group != null){
                    if(0 == group.type){//聊天室
                        info = AppInfoUtil.getString(R.string.chat_room);
                    }else if(1 == group.type){//普通群
                        info = AppInfoUtil.getString(R.string.group_chat);
                    }else if(2 == group.type){
                        info = AppInfoUtil.getString(R.string.army);
                    }
                }
                searchView.showToast(String.format("找不到%s信息", info));
            } else if (4 == slot) {
                searchView.showToast("邀请人数达到上线");
            } else if (5 == slot) {
                searchView.showToast("没有有效成员");
            } else if (10 == slot) {
                searchView.showToast("其他错误");
            } else {
                searchView.showToast("未知错误");
            }
        }
    }

    public void onEventMainThread(GroupSlot event) {
        // Loading is cleared for every slot. On slot 0 the new group's gid is used to invite all
        // of selectedContacts, and only type 1 then closes the screen with code 0. Slots 1 and 2
        // show an error toast, and other slots show nothing.
        isLoading = false;
        searchView.hideDialog();
        int slot = event.getSlot();
        Group group;
        if (0 == slot) {
            ToastUtils.showToast("创建群聊成功");
            group = event.getGroup();
            GroupControlProtocol.getInstance().requestInviteMembers(group.gid, getJsonArray(selectedContacts));
            int searchType = searchModel.getSearchType();
            if(searchType == 1) {
                searchView.finishActivity(null, 0);
            }
        } else if (1 == slot) {
            searchView.showToast("创建群聊失败");
        } else if (2 == slot) {
            searchView.showToast("超过用户能创建的群的个数");
        }
    }

    /**
     * Builds one object per contact; for example, ids 5 and 9 give
     * [{"uId":5,"type":0},{"uId":9,"type":0}]. If put throws, the loop stops and the objects built
     * so far are returned.
     */
    public static JSONArray getJsonArray(List<IContactsItemModel> selectedContacts) {
        JSONArray jsonArray = new JSONArray();
        int start = 0, count = selectedContacts.size();
        for (int j = start; j < count; j++) {
            try {
                IContactsItemModel item = selectedContacts.get(j);
                JSONObject uIdObj = new JSONObject();
                uIdObj.put("uId", item.getId());
                uIdObj.put("type", 0);
                jsonArray.put(uIdObj);
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logDebug("HomeActivity", e);
                }
                break;
            }
        }
        return jsonArray;
    }
    /**
     * Produces the same output as getJsonArray, but for a list of GoodFriend.
     */
    public static JSONArray getFriendJsonArray(List<GoodFriend> selectedContacts) {
        JSONArray jsonArray = new JSONArray();
        int start = 0, count = selectedContacts.size();
        for (int j = start; j < count; j++) {
            try {
                IContactsItemModel item = selectedContacts.get(j);
                JSONObject uIdObj = new JSONObject();
                uIdObj.put("uId", item.getId());
                uIdObj.put("type", 0);
                jsonArray.put(uIdObj);
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logDebug("HomeActivity", e);
                }
                break;
            }
        }
        return jsonArray;
    }
    protected void showPrompt() {
        searchView.showAlertDialog();
    }

    /**
     * Reached from confirm for types other than 0, 1, 7 and 8. The limit check counts the existing
     * members of gId from CommonData, using 0 when no list is cached, and is skipped when the
     * group itself is unknown.
     */
    private void inviteContacts(int searchType) {
        if(selectedContacts.isEmpty()){
            searchView.showToast("请选择邀请成员");
            return;
        }
        if (searchType == 1) {
            searchView.finishActivity(selectedContacts, 0);
            return;
        }

        Group group = CommonData.getInstance().getGroupOf(gId);
        ArrayList<GroupMember> members = (ArrayList<GroupMember>) CommonData.getInstance().getMemberLists().get(gId);

        int count = members != null ? members.size() : 0;
        int friendCount = selectedContacts.size();
        if (group != null && getInviteCondition(friendCount, count, group.type)) {
            showPrompt();
            return;
        }

        if (isLoading) {
            return;
        }
        isLoading = true;
        searchView.showDialog();
        GroupControlProtocol.getInstance().requestInviteMembers(gId, getJsonArray(selectedContacts));
    }

    @Override
    public void handleInvited(List<IContactsItemModel> list) {
        // Drops system users in place. The index only advances when nothing was removed, so
        // consecutive system users are all caught.
        int start = 0, size = list.size();
        while (start < size) {
            IContactsItemModel friend = list.get(start);
            if (WhisperPos.isSystemUser(friend.getId())) {
                list.remove(start);
                size--;
            } else {
                start++;
            }
        }

        int count = list.size();
        int searchType = searchModel.getSearchType();
        SparseArray<GroupMember> memberMap = CommonData.getInstance().getMemberMap(gId);
        for (int i = 0; i < count; i++) {
            IContactsItemModel friendRes = list.get(i);
            if (searchType == 3 || searchType == 8) {
                friendRes.setSelectedType(0);
            } else if (memberMap != null && memberMap.get(friendRes.getId()) != null || uid == friendRes.getId()) {//已加入的群好友不可选择
                friendRes.setSelectedType(3);
                if (uid > 0)
                    selectedContacts.add(friendRes);
            } else {
                friendRes.setSelectedType(1);
            }
        }
    }

    protected boolean getInviteCondition(int friendCount, int count, int groupType) {
        // True when the request is too big: more than 40 picked, or picked plus existing members
        // above 200 for group type 1 and above 500 otherwise. Example: type 2 with 480 members and
        // 25 picked gives 505, so the prompt is shown.
        return friendCount > 40 || (groupType == 1 && (friendCount + count) > 200) || (groupType != 1 && (friendCount + count) > 500);
    }

    /**
     * Replaces the contents and keeps the same list object, so other code holding this list sees
     * the change.
     */
    public void initSelectedContacts(List<GoodFriend> selectedContacts) {
        this.selectedContacts.clear();
        this.selectedContacts.addAll(selectedContacts);
    }

    public void handleOnRestoreInstanceState(Bundle saveInstanceState) {
        if(AppLogger.isDebugEnabled())
            AppLogger.logDebug(ContactSelectPresenter.class.getSimpleName(),"handleOnRestoreInstanceState = " + saveInstanceState);
    }

    protected static final int selCount = 40;
}
