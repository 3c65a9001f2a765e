/*
 * Shows and edits one chat group's details: its name, a member grid with add and delete tiles, the
 * do-not-disturb and hold switches, the user's own group nickname, and rows for clearing messages,
 * reporting and leaving. The group id and name come from the launching intent, and bindData asks
 * CommonData to load the group. When a GroupHolder event carries a group with that id, it is
 * stored and updateViews runs, which asks CommonData to load the members; their callback is built
 * from this activity. Later changes arrive as EventBus events on the main thread, filtered by
 * group id, which reload members, update switches or nicknames, or close the screen. Switch
 * changes are sent at once through GroupPrefsUpdateProtocol, and onDestroy sends again any value
 * that differs from the one shown at load.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.base.adapter.helper.ViewHolderHelper;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;
import com.zallarix.ccplayer.servicemodules.session.adapters.GroupMemberGridAdapter;
import com.zallarix.ccplayer.servicemodules.session.comparator.GroupMemberComparator;
import com.zallarix.ccplayer.servicemodules.session.dto.BaseEvent;
import com.zallarix.ccplayer.servicemodules.session.dto.CodedMessage;
import com.zallarix.ccplayer.servicemodules.session.dto.ExtendedItemSpec;
import com.zallarix.ccplayer.servicemodules.session.dto.GroupEvent;
import com.zallarix.ccplayer.servicemodules.session.dto.GroupHolder;
import com.zallarix.ccplayer.servicemodules.session.dto.IdCountName;
import com.zallarix.ccplayer.servicemodules.session.dto.IntTriple;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.dto.KeyedCountMap;
import com.zallarix.ccplayer.servicemodules.session.dto.KindHolder;
import com.zallarix.ccplayer.servicemodules.session.dto.LabeledTriple;
import com.zallarix.ccplayer.servicemodules.session.dto.RectBounds;
import com.zallarix.ccplayer.servicemodules.session.dto.SizePair;
import com.zallarix.ccplayer.servicemodules.session.dto.StateHolder;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.servicemodules.session.views.SelectContactsActivity;
import com.zallarix.ccplayer.socket.group.GroupControlProtocol;
import com.zallarix.ccplayer.socket.group.GroupOpProtocol;
import com.zallarix.ccplayer.socket.group.GroupPrefsUpdateProtocol;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ColumnUtil;
import com.zallarix.widget.AppSwitchButton;
import com.zallarix.widget.NoScrollGridView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity serves as the listener for both switches, while clicks and grid item clicks come
 * through the handleOnClick and handleOnItemClickListener overrides.
 */
public class GroupDetailActivity extends TitleBarActivity implements AppSwitchButton.OnSwitchListener {

    public static final String TAG = GroupDetailActivity.class.getSimpleName();
    private TextView groupNameTv;
    private NoScrollGridView memberGridView;
    private View clearMsgRl;
    private AppSwitchButton holdSwitch;
    private AppSwitchButton messageSwitch;
    private View exitRl;
    private TextView exitTv;
    private View reportRl;
    private View editNickRl;
    private TextView groupNickTv;
    private String groupName;
    /**
     * Read from the gId extra, and 0 when that extra is absent. The event handlers compare
     * incoming group ids against this value.
     */
    int groupId;
    /**
     * Stays null until a GroupHolder event with a matching gid arrives, so most handlers check it
     * before use.
     */
    Group group;
    private GroupMemberGridAdapter adapter;
    private ArrayList<GroupMember> members = new ArrayList<GroupMember>();
    private boolean isMaster=false; // 是否是群主
    private boolean isManager=false; // 是否是管理员
    /**
     * Placeholder members whose keys, add and del, are set in bindData. They are appended after
     * the sorted members so the grid ends with action tiles, and click handling matches them by
     * key.
     */
    private GroupMember addMember=new GroupMember();
    private GroupMember delMember=new GroupMember();

    /**
     * Starts false, and only the KindHolder handler reads it here. While it is true, that handler
     * shows no clear-success toast.
     */
    boolean clearToastSuppressed = false;
    /**
     * Switch values captured in updateViews. onDestroy compares the group's current values with
     * them to decide whether to send the preferences again.
     */
    private int holdState;
    private int chatState;

    /**
     * 更新界面
     */
    final void updateViews() {

        // Runs from the GroupHolder handler once a group for this id is stored.
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", TAG+" updateViews ");
        }
        // Stays a no-op until a group has been received.
        if(group==null){
            return;
        }
        groupNameTv.setText(group.name);
        // These snapshots become the baseline that onDestroy compares against. A nonzero value
        // turns a switch on.
        holdState = group.hold;
        chatState = group.chat;
        messageSwitch.setSwitchState(chatState != 0);
        holdSwitch.setSwitchState(holdState != 0);
        // Member loading is asynchronous, and the callback object is built from this activity.
        CommonData.getInstance().loadMembers(groupId,new GroupDetailMemberCallback(this));

    }

    void exitGroup(int pGid) {
        // Resets the shared protocol state before the screen closes. The caller gets result code
        // 20002 with the group id under gId.
        GroupOpProtocol.getInstance().reset();
        Intent localIntent = new Intent();
        localIntent.putExtra("gId", pGid);
        setResult(20002, localIntent);
        finish();
    }

    private void updateMemberNick(int pGId, int pUid, String pNick){

        // Does nothing unless the loaded group matches pGId. Otherwise only the first member with
        // pUid is changed.
        if(group!=null && group.gid==pGId){
            int size=members.size();
            for(int i=0;i<size;i++){
                GroupMember member = members.get(i);
                if(member.uid==pUid){
                    member.nick=pNick;
                    members.set(i,member);

                    // The grid child at index i is taken as the cell for member i. The text falls
                    // back to the user's name, or an empty string when the user is unknown,
                    // whenever the new nick is empty.
                    ViewHolderHelper holder = (ViewHolderHelper) memberGridView.getChildAt(i).getTag();
                    User user = CommonData.getInstance().getUserById(member.uid);
                    String name=user==null?"":user.getUserName();
                    holder.setText(R.id.member_tv,TextUtils.isEmpty(pNick) ? name : pNick);
                    break;
                }
            }
        }
    }
    /**
     * 更新界面
     */
    void updateMemberViews(ArrayList<GroupMember> pMembers) {

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", TAG+" updateMemberViews ");
        }
        // A null list leaves the grid and role flags unchanged.
        if(pMembers==null){
            return;
        }
        // The current account's own entry sets the nickname row and the role flags. If that entry
        // is missing, the flags keep their previous values, which start false.
        GroupMember member= CommonData.getInstance().getGroupMember(groupId, AppContext.getInstance().getAccount().getUid());
        if(member!=null){
            if(AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("本帐号资料", member.toString());
            }
            String nick=member.nick;
            groupNickTv.setText(TextUtils.isEmpty(nick)?"":nick);
            isManager = member.member_type == GroupMember.MEMBER_TYPE.MEMBER_MGR.getMembertype();
            isMaster=member.member_type== GroupMember.MEMBER_TYPE.MEMBER_MASTER.getMembertype();
        }
        // Sorting happens before the tiles are appended, so the add tile and the del tile always
        // come last. Only managers and masters get the del tile. The tiles are added to the passed
        // list itself and then copied into members.
        Collections.sort(pMembers, new GroupMemberComparator());
        if(AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("群管理", "isGroupMaster="+isMaster+"    isGroupMgr="+isManager);
        }
        pMembers.add(pMembers.size(), addMember);
        if(isManager || isMaster) {
            pMembers.add(pMembers.size(), delMember);
        }
        members.clear();
        members.addAll(pMembers);
        // Reapplies the current delete mode to the new entries and redraws the whole grid.
        refreshDeleteState(deleteMode);
    }

    private void reloadMembers() {
        // Reads the cached member list from CommonData and rebuilds the grid from it.
        updateMemberViews(CommonData.getInstance().getGroupMembers(groupId));

    }

    private void initTitleBar() {
        // The right text button reads "complete". setListener hides it, and updateRightButton
        // shows it only in delete mode.
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        mTitleBar.setTitle(AppInfoUtil.getString(R.string.group_details));
        mTitleBar.setRightBtnTxt(AppInfoUtil.getString(R.string.complete));
    }


    private void showDeleteGroupDialog() {

        // Confirming the dialog is handled by GroupDetailDisbandListener. This dialog is opened by
        // the clear-messages row.
        showCommonDialog(AppInfoUtil.getString(R.string.ask_delete_group_chat), new GroupDetailDisbandListener(this));

    }


    private void showExitGroupDialog() {
        showCommonDialog(AppInfoUtil.getString(R.string.hint_exit_group),
                new GroupDetailQuitListener(this));
    }

    /**
     * While true, tapping a member cell sends a request for that member instead of opening their
     * profile. The title bar's right button is visible so the user can leave this mode.
     */
    private boolean deleteMode = false; //当前处于删除模式 还是 正常模式

    @Override
    public void onSwitchChanged(AppSwitchButton view, boolean isChecked) {

        // Switch changes are ignored until the group is loaded, so nothing is sent without a
        // group.
        if (group == null) {
            return;
        }
        switch (view.getId()) {

            case R.id.message_asb: {
                // Sends type 1 with the disturb JSON right away. onDestroy still compares against
                // the snapshot separately.
                group.chat = isChecked ? AppConstants.typeOneAlt : AppConstants.stateZero;
                GroupPrefsUpdateProtocol.getInstance().send(groupId,1, group.getDisturbJsonString());
                break;
            }

            case R.id.grouplist_asb: {
                // The hold value is written to CommonData and the group is posted on EventBus
                // before type 0 with the hold JSON is sent.
                group.hold = isChecked ? AppConstants.typeOne : AppConstants.typeZero;
                CommonData.getInstance().setGroupHold(group.getId(),group.hold);
                EventBus.getDefault().post(group);
                GroupPrefsUpdateProtocol.getInstance().send(groupId,0,group.getHoldJsonString());
                break;
            }
        }
    }

    /**
     * Sets every entry's delete flag, add and del tiles included, except the master's own entry,
     * which is never marked. Every entry's picUrl is cleared, and then the adapter redraws all
     * cells.
     */
    public void refreshDeleteState(boolean pDeleteState) {
        int size=members.size();
        for(int i=0;i<size;i++){
            GroupMember member = members.get(i);
            member.picUrl = null;
            member.flag_del = (isMaster && member.uid == AppContext.getInstance().getAccount().getUid())?false:pDeleteState;
            members.set(i, member);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike refreshDeleteState, this changes only the visibility of the delete icon in cells that
     * already exist, without notifying the adapter. The add and del tiles are skipped, and cell i
     * is read as getChildAt(i).
     */
    public void updateDeleteIcons(boolean pDeleteState) {
        int size=members.size();
        for(int i=0;i<size;i++){
            GroupMember member = members.get(i);
            member.flag_del = (isMaster && member.uid == AppContext.getInstance().getAccount().getUid())?false:pDeleteState;
            members.set(i, member);

            if(!member.key.equals("add") && !member.key.equals("del")) {
                ViewHolderHelper holder = (ViewHolderHelper) memberGridView.getChildAt(i).getTag();
                int visible=member.flag_del ? View.VISIBLE : View.GONE;
                holder.setVisibility(R.id.del_iv,visible);
            }
        }

    }

    protected void bindData() {
        super.bindData();
        // The tile keys must be set before any member list is built, because the grid and click
        // code compare against them.
        addMember.key="add";
        delMember.key="del";
        initTitleBar();
        // Shows the name from the intent until the loaded group replaces it in updateViews. This
        // relies on the views found in findView, so findView must run first.
        groupNameTv.setText(groupName);
        adapter = new GroupMemberGridAdapter(members,this);
        memberGridView.setAdapter(adapter);

        // The adapter wraps the same members list that updateMemberViews later refills, so
        // refreshes only need notifyDataSetChanged.
        CommonData.getInstance().loadGroup(groupId,new GroupDetailLoadCallback(this));
    }

    @Override
    protected void findView() {
        super.findView();
        groupNameTv = (TextView)findViewById(R.id.gname_tv);
        memberGridView = (NoScrollGridView)findViewById(R.id.member_gv);
        messageSwitch = (AppSwitchButton)findViewById(R.id. message_asb);
        holdSwitch = (AppSwitchButton)findViewById(R.id. grouplist_asb);
        clearMsgRl = findViewById(R.id. msgclear_rl);
        exitRl = findViewById(R.id. exit_rl);
        exitTv = (TextView)findViewById(R.id. exit_tv);
        reportRl=findViewById(R.id. report_rl);
        editNickRl=findViewById(R.id.ed_group_nick_rl);
        groupNickTv=(TextView)findViewById(R.id.group_nick_tv);
        // Applies the grid's column layout after the grid view is looked up.
        ColumnUtil.applyGridLayout(memberGridView);
    }


    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // A missing gId leaves 0, which then matches no real group's events.
        groupId = intent.getIntExtra("gId", 0);
        groupName = intent.getStringExtra("gName");
    }




    @Override
    protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("返回值",requestCode+"  "+resultCode);
        }
       // Only handles a successful result for request 20004. The returned nick, gid and uid go to
       // the nickname row and to the matching grid cell. A missing gid or uid defaults to -1,
       // which updates nothing.
       if (requestCode == 20004&&resultCode== Activity.RESULT_OK) {
            String nick = data.getStringExtra("nick");
            int gid=data.getIntExtra("gid", -1);
            int uid=data.getIntExtra("uid", -1);
            groupNickTv.setText(nick);
            updateMemberNick(gid,uid,nick);
        }
    }

    @Override
    public void handleOnClick(View view) {
        super.handleOnClick(view);
        switch (view.getId()) {
            case R.id. msgclear_rl: {
                showDeleteGroupDialog();
                break;
            }
            // Renaming needs a loaded group. The current name and the id go to
            // GroupUpdateNameActivity under request code 20000, whose result gets no specific
            // handling here.
            case R.id. gname_tv: {
                if (group != null) {
                    if(AppLogger.isDebugEnabled()) {
                        AppLogger.logInfo("群管理", "isGroupMaster="+isMaster+"    isGroupMgr="+isManager);
                    }
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(this, GroupUpdateNameActivity.class);
                    bundle.putString("content", group.name);
                    bundle.putInt("gId", groupId);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 20000);
                }
                break;
            }
            case R.id.ed_group_nick_rl:
                // Opens the nickname editor for the current account, prefilled with the nickname
                // shown.
                GroupMemUpdateNameActivity.launch(this,AppContext.getInstance().getAccount().getUid(),
                        groupId,groupNickTv.getText().toString());
                break;
            case R.id. report_rl:
                // Passes type 2 with the group id to the report screen.
                ReportActivity.start(this, 2, groupId,null);
                break;
            case R.id. exit_rl: {
                if (group != null) {
                    showExitGroupDialog();
                }
                break;
            }

        }
    }

    @Override
    public void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the end of the list are ignored.
        if(position<members.size()){
            GroupMember member =members.get(position);
            if(deleteMode){
                // In delete mode, the add tile, the del tile and the user's own cell do nothing.
                // Any other cell sends that member's gid and uid through GroupControlProtocol, and
                // the normal click handling is skipped.
                if(member.key.equals("add") || member.key.equals("del")|| member.uid == AppContext.getInstance().getAccount().getUid()){

                }
                else{
                    GroupControlProtocol.getInstance().requestJoinGroup(member.gid, member.uid);
                }
                return;
            }
            switch (member.key) {
                case "add":
                    SelectContactsActivity.launch(this, groupId, 5);
                    return;
                case "del":
                    if(isMaster || isManager) {
                        // Delete mode starts only when the grid holds more than the add and del
                        // tiles plus a minimum. For example, a master with one other member has 2
                        // members plus 2 tiles, and 4 is greater than 3, so delete mode turns on.
                        int limit = isMaster ? 3 : 2;
                        if (members.size() > limit) {
                            deleteMode = true;
                            updateDeleteIcons(true);
                            updateRightButton();
                        }
                    }
                    break;

                default:
                    if(group!=null) {
                        // When the user isn't cached, the profile opens with only the uid and
                        // empty name and avatar. Either way, the group nickname, the master flag
                        // and the group type are passed along.
                        User user = CommonData.getInstance().getUserById(member.uid);
                        if(user==null){
                            VisitUserActivity.startVisitUser(this,member.uid,"", "",AppInfoUtil.getString(R.string.go_back), null,isMaster,group.gid,null,member.nick,group.type,true);
                        }else {
                            VisitUserActivity.startVisitUser(this,user.getUid(),user.getNickname(), user.getAvatar(),AppInfoUtil.getString(R.string.go_back), null,isMaster,group.gid,null,member.nick,group.type,true);
                        }
                    }
                    break;
            }
        }
    }


    protected void handleRightTextButtonClicked(){
        super.handleRightTextButtonClicked();
        // The right text button only leaves delete mode, and it is visible only while that mode is
        // on.
        if(deleteMode){
            deleteMode=false;
            updateDeleteIcons(false);
            updateRightButton();
        }

    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addressbook_group_detail);
    }


    protected void onDestroy() {
        super.onDestroy();
        // Preferences are sent again on close for each switch whose value differs from the
        // updateViews snapshot. Both requests carry one JSON object with the distrub and hold
        // keys.
        try {
            if (group != null) {
                JSONObject object = new JSONObject();
                object.put("distrub", group.chat);
                object.put("hold", group.hold);
                if(chatState != group.chat){
                    GroupPrefsUpdateProtocol.getInstance().send(groupId,AppConstants.requestCodeB,object.toString());
                }
                if(holdState != group.hold){
                    GroupPrefsUpdateProtocol.getInstance().send(groupId,AppConstants.requestCodeA,object.toString());
                }
            }
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }

        // Balances the registration made in setListener, so this activity stops receiving events
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(IdCountName pEvent) {
        // The event's count is read as the member uid. A nickname change for the current account
        // also updates the nickname row.
        String nick = pEvent.getName();
        int gid = pEvent.getId();
        int uid=pEvent.getCount();
        if(group!=null && gid==group.gid) {
            if (uid == AppContext.getInstance().getAccount().getUid()) {
                groupNickTv.setText(nick);
            }
            updateMemberNick(gid, uid, nick);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(IntTriple pEvent) {
        // Only logs the result of a settings request.
        int gid = pEvent.getGroupId();
        int type = pEvent.getSeq();
        int result=pEvent.getResult();

        if(AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("群设置信息", String.format(Locale.getDefault(), "gid=%d seq=%d result=%d", gid, type, result));
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(KeyedCountMap pEvent) {
        int gid = pEvent.getGroupId();
        int count = pEvent.getCount();
        ArrayMap<String, Integer> map = pEvent.getCounts();
        // Applies values only for this group when the count is 1. Each key present in the map
        // updates the group field and its switch without sending anything back.
        if(gid==groupId && count==1){
            if(map==null){
                return;
            }
            if(map.containsKey("chat") && group != null){
                group.chat =map.get("chat");
                messageSwitch.setSwitchState(group.chat !=AppConstants.stateZero);
            }
            if(map.containsKey("hold") && group != null){
                group.hold =map.get("hold");
                holdSwitch.setSwitchState(group.hold !=AppConstants.typeZero);
            }

        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(BaseEvent pEvent) {
        int gid = pEvent.getGroupId();
        int seq = pEvent.getSeq();
        int result=pEvent.getResult();
        // Shows a success toast only when the result is 0 and the sequence number equals the
        // group's update tag.
        if(result==0 && groupId==gid && seq==group.getUpdateTag()){
            ToastUtils.showToast("更新成功");
        }
    }
    @SuppressWarnings("unused")
    public void onEventMainThread(CodedMessage pEvent) {

        // On success the grid is redrawn from the existing list.
        if(pEvent.isSuccess()) {
            adapter.notifyDataSetChanged();
        }
    }
    @SuppressWarnings("unused")
    public void onEventMainThread(GroupEvent pEvent) {
        Group group = pEvent.getGroup();
        if (group == null) {
            return;
        }
        if (group.gid != groupId) {
            return;
        }
        // Only a type-2 event for this group changes the title text.
        if (pEvent.isType2()) {
            // The local group shadows the field, so the name shown comes from the event's group.
            groupNameTv.setText(group.name);
        }
    }
    @SuppressWarnings("unused")
    public void onEventMainThread(ItemSlotSpec pEvent) {
        // The event's kind is read as the group id. Events for other groups, or where isSlotZero
        // is false, are ignored.
        int gId = pEvent.getKind();
        if(!pEvent.isSlotZero() || gId != groupId) {
            return;
        }
        int result=pEvent.getSlot();
        switch (pEvent.getLevel()) {
            case 3:
                // Case 3 has no break. After the master may send a disband for results 2 or 4, it
                // continues into case 4's handling.
                Group group= CommonData.getInstance().getGroupOf(gId);
                if (group != null && group.getMaster() == AppContext.getInstance().getAccount().getUid()) {
                    if (result == 2 || result == 4) {
                        GroupOpProtocol.getInstance().sendDisband(gId);
                    }
                }
            case 4:
                // The event's count is read as a uid. If that uid is the current account, the
                // screen closes with the exit result. Otherwise members reload, and delete mode
                // ends once only the minimum remains, for example 3 entries for a master: the
                // master plus two tiles.
                int uid = pEvent.getCount();
                if (AppContext.getInstance().getAccount().getUid() == uid) {
                    exitGroup(gId);
                }
                else{
                    reloadMembers();
                    int limit = isMaster ? 3 : 2;
                    if(members.size() == limit) {
                        deleteMode = false;
                    }
                    updateRightButton();
                }
                break;
            case 16:
                // Leaves delete mode and then rebuilds the grid.
                deleteMode=false;
                updateRightButton();
                reloadMembers();

                break;
        }
    }
    @SuppressWarnings("unused")
    public void onEventMainThread(ExtendedItemSpec pEvent) {
        int gId = pEvent.getKind();
        if(!pEvent.isSlotZero() || gId != groupId) {
            return;
        }
        switch (pEvent.getLevel()) {
            // Only level 7 is handled, and it reloads the member grid.
            case 7:
                reloadMembers();
                break;
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(KindHolder pEvent) {
        // Shows the clear-success toast unless it is suppressed, the event is for another group,
        // or Group.isDelGroup reports this group id.
        if(!clearToastSuppressed) {
            if (groupId != pEvent.getKind() || Group.isDelGroup(groupId)) {
                return;
            }
            ToastUtils.showToast("清除成功");
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(GroupHolder pEvent) {
        // The group is set only when the event's group has this id. Otherwise this shows the
        // failure toast.
        Group eventGroup = pEvent.getGroup();
        if(eventGroup != null && eventGroup.gid == groupId){
            group = eventGroup;
            updateViews();
        }
        else{
            ToastUtils.showToastQuiet(this,"获取群信息失败");
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(RectBounds pEvent) {
        // The event's top is read as the result and its left as the group id.
        int result = pEvent.getTop();
        int gid = pEvent.getLeft();
        if(gid != groupId){
            return;
        }
        if(result==0){
            // On success, a master in keep mode sees a notice built from the group type and name.
            // Its confirm button goes to GroupDetailActionListener with the gid. Everyone else
            // closes the screen with the exit result.
            if(isMaster && GroupOpProtocol.getInstance().isKeepMode()){
                if (group != null) {
                    showCommonDialog(GroupOpProtocol
                                    .getInstance().buildNotice(group.getGroupType(), group.getGroupNameString()), null, null, null,
                            AppInfoUtil.getString(R.string.confirm), new GroupDetailActionListener(this, gid));

                }
            }
            else {
                exitGroup(gid);
            }
        }
        else{
            // A failure produces a toast only for the master.
            if(isMaster) {
                ToastUtils.showToast("解散群失败");
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(StateHolder pEvent) {
        // The event's state is compared against the group id.
        if(pEvent.getState()==groupId) {
            updateRightButton();
            reloadMembers();
        }
    }
    @SuppressWarnings("unused")
    public void onEventMainThread(SizePair pEvent) {
        // The event's width is read as the result and its height as the group id. A nonzero result
        // shows the member-loading failure toast, and 0 reloads members.
        int result = pEvent.getWidth();
        int gid = pEvent.getHeight();
        if(gid != groupId){
            return;
        }
        if(result!=0){
            ToastUtils.showToast(this,AppInfoUtil.getString(R.string.msg_get_member_failure));
        }
        else{
            reloadMembers();
        }
    }
    @SuppressWarnings("unused")
    public void onEventMainThread(LabeledTriple pEvent) {
        // The event's label is the nickname and its count the uid. This is handled the same way as
        // the IdCountName event, except that the loaded group is not checked for null first.
        String nick = pEvent.getLabel();
        int gid = pEvent.getId();
        int uid=pEvent.getCount();
        if(gid==group.gid) {
            if (uid == AppContext.getInstance().getAccount().getUid()) {
                groupNickTv.setText(nick);
            }
            updateMemberNick(gid, uid, nick);
        }
    }


    private void updateRightButton(){
        // The right text button is visible exactly when delete mode is on.
        mTitleBar.getRightTextBnt().setVisibility(deleteMode?View.VISIBLE:View.GONE);
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Key code 4 is Android's back key. It finishes the activity directly without setting a
        // result. Other keys go to the superclass.
        if (keyCode == 4) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    protected void setListener() {
        super.setListener();
        // Registration here is paired with the unregister call in onDestroy. Group and member
        // events can only arrive after this point.
        EventBus.getDefault().register(this);
        groupNameTv.setOnClickListener(this);
        memberGridView.setOnItemClickListener(this);
        messageSwitch.setOnSwitchListener(this);
        holdSwitch.setOnSwitchListener(this);
        clearMsgRl.setOnClickListener(this);
        exitRl.setOnClickListener(this);
        reportRl.setOnClickListener(this);
        editNickRl.setOnClickListener(this);
        // Delete mode is off when the screen starts, so the right text button starts hidden.
        mTitleBar.hideRightText();
    }


}
