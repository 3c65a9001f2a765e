/*
 * Shows the members of one group in a list, with an invite button for the group master and a
 * search button for everyone. Intent extras supply the group id, the master flag and the entry
 * source. Members are loaded from CommonData through an asynchronous callback, and a last-login
 * sync goes out over the socket only while a network is connected. Replies arrive as EventBus
 * events on the main thread; each handler filters by group id, then reloads from cache, re-syncs,
 * finishes the screen or shows a toast. The bus registration made in setListener is released in
 * onDestroy.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.session.adapters.GroupArmyMemberAdapter;
import com.zallarix.ccplayer.servicemodules.session.dto.Coordinate;
import com.zallarix.ccplayer.servicemodules.session.dto.ExtendedItemSpec;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.dto.LabeledTriple;
import com.zallarix.ccplayer.servicemodules.session.dto.RankHolder;
import com.zallarix.ccplayer.servicemodules.session.dto.SizePair;
import com.zallarix.ccplayer.servicemodules.session.dto.StateHolder;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.servicemodules.session.views.SelectContactsActivity;
import com.zallarix.ccplayer.socket.protocol.friend2.FriendDetailProtocol;
import com.zallarix.ccplayer.socket.group.GroupInfoProtocol;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 帮派成员界面
 */
public class GroupArmyMemberActivity extends TitleBarActivity {
    /**
     * Read from the "gid" extra and 0 when it is absent; the event handlers below compare their
     * group field against this value.
     */
    private int           groupId;
    /**
     * Starts from the intent extra, but a successful level-7 event that reports the master type
     * recomputes it and switches the adapter's last-time display with it.
     */
    boolean               isGroupMaster;
    /**
     * True when the cached members of this group contain the signed-in uid; it is only forwarded
     * to the search screen.
     */
    private boolean       isGroupMember        = false;
    /**
     * Handed to the adapter by reference, and click positions index straight into it, so it must
     * keep the order the adapter shows.
     */
    ArrayList<GroupMember> members             = new ArrayList<GroupMember>();
    GroupArmyMemberAdapter memberAdapter;
    private ListView memberListView;
    
    ArrayList<GroupMember> cachedMembers;
    GroupMemberComparator memberComparator = new GroupMemberComparator();
    /**
     * -1 when the extra is missing; passed unchanged to the invite screen.
     */
    private int            openFrom             = -1;
    
    /*要维护成员详情的队列*/
    SparseIntArray pendingUpdates = new SparseIntArray();

    /**
     * 帮派成员界面Activity入口
     *
     * @param context    UI上下文
     * @param groupId    帮派ID
     * @param isCreator  是否帮主
     * @param openFrom   入口起源
     */
    public static void start(Context context, int groupId, boolean isCreator, int openFrom) {
        // The extra keys match what getIntentData reads back.
        Intent intent = new Intent(context, GroupArmyMemberActivity.class);
        intent.putExtra("gid", groupId);
        intent.putExtra("isGroupMaster", isCreator);
        intent.putExtra("openFrom", openFrom);
        context.startActivity(intent);
    }

    /**
     * 重新加载数据
     */
    private void reload() {
        // Cached data is requested first; the server sync is a separate request whose reply comes
        // back later as an event.
        loadMembers();
        syncMembers();
    }

    /**
     * 同步成员数据【必须联网】
     */
    private void syncMembers() {
        // Offline, nothing is sent and no reply event will follow.
        if (NetworkUtils.isAnyNetworkConnected()) {
            GroupInfoProtocol.getInstance().requestMemberLastLogin(this.groupId);
        }
    }

    /**
     * 发送成员详情请求【必须联网】
     */
    private void sendPendingUpdates() {
        // Skipped when the queue is empty; request code 10004 is the same code the RankHolder
        // handler waits for before reloading the cached members.
        if (pendingUpdates.size() > 0 && NetworkUtils.isAnyNetworkConnected()) {
            FriendDetailProtocol.getInstance().requestDetails(10004, pendingUpdates);
        }
    }

    /**
     * 加载成员数据【异步】
     */
    private void loadMembers() {
        CommonData commonData = CommonData.getInstance();
        // The callback receives the result later, so members has not changed when this method
        // returns.
        commonData.loadMembersMap(this.groupId, new GroupArmyMemberLoadCallback(this));
    }

    /**
     * 帮派成员标题【如果是帮主显示邀请+搜索；否则显示显示搜索】
     */
    private void updateTitleBar() {
        setTitleBarTitle(AppInfoUtil.getString(R.string.army_member));
        if (isGroupMaster) {
            mTitleBar.setRightImage(R.drawable.top_icon_yaoqing);
            mTitleBar.setRightImageView2Resource(R.drawable.top_icon_search);
        } else {
            mTitleBar.setRightImage(R.drawable.top_icon_search);
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        updateTitleBar();
        // The adapter is given the members list itself, along with the master flag that was read
        // from the intent.
        memberAdapter = new GroupArmyMemberAdapter(this.members, this, isGroupMaster);
        this.memberListView.setAdapter(memberAdapter);
        reload();
    }

    @Override
    protected void findView() {
        super.findView();
        // Reads isGroupMaster, so getIntentData must already have run; masters get two right icons
        // (invite and search), others get one.
        mTitleBar.setRightType(isGroupMaster ? TitleBar.TitleBarViewType.RIGHT_TWO_PICS : TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        memberListView = (ListView) findViewById(R.id.member_lv);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        this.groupId = intent.getIntExtra("gid", 0);
        this.isGroupMaster = intent.getBooleanExtra("isGroupMaster", false);
        // Looks up the signed-in uid among the cached members of this group; a null result means
        // the user is not a member.
        this.isGroupMember = CommonData.getInstance().getGroupMember(groupId, AppContext.getInstance().getAccount().getUid()) != null;
        this.openFrom = intent.getIntExtra("openFrom", -1);
    }

    @Override
    public void handleOnItemClickListener(AdapterView<?> parent, final View view, final int position, long id) {

        // The position is used directly as an index into members, with no header offset.
        GroupMember member = members.get(position);
        VisitUserActivity.startVisitUser(this, member.uid, member.getUserName(), null, null, member.member_type,
                this.isGroupMaster,  member.gid, null, member.nick, Integer.valueOf(2));
    }


    @Override
    protected void handleRightButtonClicked() {
        // For masters the first right button invites; for everyone else it is the only right
        // button, and it opens search.
        if (isGroupMaster) {
            // 邀请
            SelectContactsActivity.startForGroup(this, this.groupId, 4, openFrom);
        } else {
            // 搜索
            handleRightImageView2Clicked();
        }
    }

    @Override
    protected void handleRightImageView2Clicked() {
        super.handleRightImageView2Clicked();
        // 搜索帮派成员
        Intent searchIntent = new Intent(this, GroupArmySearchActivity.class);
        searchIntent.putExtra("gid", this.groupId);
        // Passes the list currently shown as a serializable extra, so the search screen works on
        // the same members.
        searchIntent.putExtra("data", this.members);
        searchIntent.putExtra("isGroupMember", this.isGroupMember);
        searchIntent.putExtra("isGroupMaster", this.isGroupMaster);
        startActivity(searchIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_army_member);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setListener.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ItemSlotSpec t) {
        int gid = t.getKind();
        // Ignored unless the event targets this group and its slot is zero.
        if (gid != groupId || !t.isSlotZero()) return;
        switch (t.getLevel()) {
            case 4:
                // A level-4 event naming the signed-in user closes this screen with result code
                // 20002 and the group id under "gId"; for any other uid the cached list is only
                // reloaded.
                if (AppContext.getInstance().getAccount().getUid() == t.getCount()) {
                    Intent intent = new Intent();
                    intent.putExtra("gId", gid);
                    setResult(20002, intent);
                    finish();
                    return;
                }
                loadMembers();
                return;
            case 16:
                // Level 16 reloads the cached members and also re-syncs from the server.
                reload();
                return;
        }
    }

    public void onEventMainThread(ExtendedItemSpec t) {
        if (groupId != t.getKind()) return;
        // A non-zero slot is an error code. Only level-7 errors show a toast: codes 4 and 5 get
        // fixed transfer messages, and any other code is shown by number, e.g. slot 9 shows
        // "操作失败(code：9)".
        if (!t.isSlotZero()) {  // 错误设置
            if (t.getLevel() == 7) {
                switch (t.getSlot()) {
                    case 4:
                        ToastUtils.showToastQuiet(this, "不能转让给非帮派成员");
                        break;
                    case 5:
                        ToastUtils.showToastQuiet(this, "该成员拥有帮派数量已达上限，不能进行转让");
                        break;
                    default:
                        ToastUtils.showToastQuiet(this, String.format("操作失败(code：%d)", t.getSlot()));
                        break;
                }
            }
            return;
        }
        switch (t.getLevel()) {
            case 7:
                // When level 7 reports the master member type, this user is master only if the
                // reported uid is theirs, and the adapter's last-time display follows that flag.
                if (t.getTotal() == GroupMember.MEMBER_TYPE.MEMBER_MASTER.getMembertype()) {
                    isGroupMaster = (t.getCount() == AppContext.getInstance().getAccount().getUid());
                    memberAdapter.setShowLastTime(isGroupMaster);
                }
                loadMembers();
                return;
        }
    }

    public void onEventMainThread(RankHolder t){
        // 10004 is the request code sent by sendPendingUpdates.
        if(t.getRank() == 10004){
            loadMembers();
        }
    }
    
    public void onEventMainThread(StateHolder t) {
        if (t.getState() == groupId) {
            loadMembers();
        }
    }

    public void onEventMainThread(SizePair s) {
        int gid = s.getWidth();
        int action = s.getHeight();
        if (gid != groupId) return;
        // A non-zero action means fetching the members failed; zero reloads from cache and
        // re-syncs.
        if (action != 0) {
            ToastUtils.showToast(this, AppInfoUtil.getString(R.string.msg_get_member_failure));
        } else {
            reload();
        }
    }

    public void onEventMainThread(Coordinate t){
    	int row = t.getRow(), column = t.getColumn();
        // Reloads only for column 0 of this group, but flushes the pending detail requests for
        // every event of this type.
        if(row == groupId && column == 0){
            loadMembers();
        }
        sendPendingUpdates();
    }
    
    public void onEventMainThread(LabeledTriple t){
        if(t.getId() == groupId){
            loadMembers();
        }
    }

    /**
     * 帮派排序方式
     *
     */
    public class GroupMemberComparator implements Comparator {

        /**
         * Orders by ascending member_type_order, then by most recent last_time, then by ascending
         * alpha. E.g. with equal orders and last_time values of 100 for o1 and 200 for o2, the
         * result is 200-100=100 > 0, so o2 sorts first. A null member, or an exception such as one
         * from a null alpha, gives 0.
         */
        public int compareMembers(GroupMember o1, GroupMember o2) {
            int result = 0;
            if (o1 == null || o2 == null) {
                return result;
            }
            try {
                if (o2.member_type_order == o1.member_type_order){
                    result = o2.last_time - o1.last_time;
                    if (result == 0) {
                        result = o1.alpha.compareTo(o2.alpha);
                    }
                } else {
                    result = (o1.member_type_order > o2.member_type_order) ? 1 : -1;
                }
            } catch (Throwable e) {
                if (AppLogger.isLogEnabled())
                    AppLogger.logWarnWithTrace("GroupArmyMemberActivity", e);
                result = 0;
            }
            return result;
        }

		@Override
		public int compare(Object lhs, Object rhs) {
            // An argument that is not a GroupMember throws ClassCastException here, outside the
            // try block in compareMembers.
            return  compareMembers((GroupMember) lhs, (GroupMember) rhs);
		}

        @Override
        public boolean equals(Object o) {
            // Identity equality with a constant hash keeps equals and hashCode consistent.
            return  this == o;
        }

        @Override
        public int hashCode() {
            return 1;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly and does not reach the base class handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Enables every onEventMainThread handler above; replies that arrive before this call are
        // not seen.
        EventBus.getDefault().register(this);
        memberListView.setOnItemClickListener(this);
    }
}
