/*
 * Shows a group chat conversation on top of the shared whisper activity, adapting message loading,
 * history paging, send results, title and header icons to group sessions. Intent extras set
 * sessionId, roomId, fromType and groupType; groupType 0 loads local sending messages and server
 * history itself, while other types fall back to the superclass for loading, paging and history
 * results. EventBus events, registered in onCreate and unregistered in onDestroy, drive title
 * reloads, room-join results, header icon changes and list redraws, and several handlers ignore
 * events for other sessions. A title saved with the instance state is restored once through
 * titleRestored.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.GroupDao;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.dto.CodedMessage;
import com.zallarix.ccplayer.servicemodules.session.dto.GroupEvent;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.dto.LabeledTriple;
import com.zallarix.ccplayer.servicemodules.session.dto.RankHolder;
import com.zallarix.ccplayer.servicemodules.session.dto.RectBounds;
import com.zallarix.ccplayer.servicemodules.session.dto.WhisperRef;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.socket.core.TimeoutManager;
import com.zallarix.ccplayer.socket.protocol2.ChatHistoryProtocol;
import com.zallarix.ccplayer.socket.protocol.friend2.FriendDetailProtocol;
import com.zallarix.ccplayer.socket.group.GroupControlProtocol;
import com.zallarix.ccplayer.socket.group.GroupInfoProtocol;
import com.zallarix.ccplayer.socket.protocol2.ConfirmChatProtocol.PendingMessage;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupWhisperActivity extends BaseWhisperActivity {
    /**
     * Set to -1 when neither the intent nor a valid cached group supplies it. 0 selects the
     * local-plus-history loading path and 2 selects the army analytics title and banner icon.
     */
    private int groupType;
    private boolean fromSession;
    /**
     * Queued together with a LoadWhispersTask in loadWhispersAsync, but only when groupType is 0.
     */
    private Runnable refreshTask = new GroupWhisperInitTask(this);
    View leftView;
    View rightView;
    /**
     * Turns true on the first non-empty history batch in the groupType 0 path, so the full re-sort
     * on first load happens once.
     */
    boolean loaded = false;
    /**
     * Ordering used by markNewMessageStart to re-sort the whole message list.
     */
    private Comparator<Whisper> whisperComparator = new GroupWhisperTimeComparator(this);
    /**
     * Set in onCreate when the saved bundle held a non-empty title. reloadSessionData clears it on
     * first use and shows the restored name instead of reloading it.
     */
    private boolean titleRestored = false;

    public static void start(Context context, int roomId, int sessionId
            , String sessionName, String title, int from) {
        // The extra keys must match those read in getIntentData. "groupType" and "isFromSession"
        // are not put here, so groupType is later taken from the cached group.
        Intent intent = new Intent(context, GroupWhisperActivity.class);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("gRoomId", roomId);
        intent.putExtra("sessionName", sessionName);
        intent.putExtra("title", title);
        intent.putExtra("from", from);

        // With CLEAR_TOP, an instance already in the task is brought forward and the activities
        // above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * Builds a member-count suffix, e.g. total 12 gives "(12)", or "(0)" when the group is not
     * cached. An empty or default name falls back to getGroupName, so mGroup must be non-null in
     * that case.
     */
    void refreshTitle(String aName, Group mGroup) {
        StringBuilder stringBuilder = new StringBuilder();

        int groupCount = CommonData.getInstance().getGroupOf(sessionId) != null ? CommonData.getInstance().getGroupOf(sessionId).total : 0;
        stringBuilder.append("(").append(groupCount).append(")");

        String title = stringBuilder.toString();
        // The builder is emptied after the suffix has been copied out, so it can be reused for the
        // displayed name.
        stringBuilder.delete(0, stringBuilder.length());

        if (Group.GROUP_DEFAULT_NAME.equals(aName) || TextUtils.isEmpty(aName)) {
            stringBuilder.append(mGroup.getGroupName());
        } else {
            stringBuilder.append(aName);
        }
        // The name and the "(n)" suffix go separately to setTitleText, which formats them later on
        // the view's thread.
        setTitleText(getTitleBar().getTitleTv(), stringBuilder.toString(), title);
    }

    /**
     * 返回第一条发送成功的消息的时间，找不到时返回当前服务器时间
     */
    private long updateTitleBarPlayType() {
        int size = whispers.size();
        // Scans from the head of the list, so the result is the stime of the earliest-positioned
        // posted message. pullToRefresh uses it as the history anchor.
        for (int i = 0; i < size; i++) {
            if (whispers.get(i).state == Whisper.STATE_POSTED) {
                return whispers.get(i).stime;
            }
        }
        return TimeUtil.getServerSeconds();
    }

    /**
     * 对聊天列表的消息重新按照时间进行排序
     */
    private void markNewMessageStart() {
        // Sorts the list in place without notifying the adapter, so callers must call
        // notifyDataSetChanged afterwards.
        Collections.sort(whispers, whisperComparator);
    }

    @Override
    public String loadSessionState() {
        // Makes sure this group is cached before the superclass reads session state. An empty
        // cache triggers a full reload, otherwise only this group is read from GroupDao and
        // cached.
        if (CommonData.getInstance().getGroupOf(sessionId) == null) {
            if (CommonData.getInstance().isAllGroupsEmpty()) {
                CommonData.getInstance().reloadGroups();
            } else {
                Group g = GroupDao.getGroup(sessionId);
                CommonData.getInstance().cacheGroup(g);
            }
        }

        return super.loadSessionState();
    }

    /**
     * 子类 单独处理 自己的逻辑
     */
    @Override
    public List<Whisper> loadWhispersFromDb(long startId, int count, boolean before) {
        // For groupType 0 the paging arguments are ignored, and only messages of this session
        // still in the sending state are returned.
        if (groupType == 0) {
            return WhisperDao.getSendingWhispers(sessionType, sessionId);
        }
        return super.loadWhispersFromDb(startId, count, before);
    }

    @Override
    protected void requestHistoryFromServer(int type, long startId, long endRecord, boolean isListjoin) {
        // Passes every argument through unchanged to the shared history protocol, keyed by
        // sessionId.
        ChatHistoryProtocol.getInstance().loadHistory(sessionId, type, startId, endRecord, isListjoin);
    }

    /**
     * 异步加载消息
     */
    @Override
    public void loadWhispersAsync(final long startId, final long endRecord, final boolean listjoin) {
        if (groupType == 0) {
            // In the groupType 0 path the caller's startId, endRecord and listjoin are not used;
            // both tasks run on the app executor.
            AppContext.getInstance().executeTask(new LoadWhispersTask(0L, 0, true, 5, this));
            AppContext.getInstance().executeTask(refreshTask);
        } else {
            super.loadWhispersAsync(startId, endRecord, listjoin);
        }
    }

    /**
     * 设置title
     */
    public void setTitleText(final TextView titleView, final String title, final String suffix) {
        if (titleView != null) {
            // View.post runs the title formatting later on the UI thread; a null view just skips
            // the title update.
            titleView.post(new TitleEllipsizeTask(this, titleView, suffix, title));
        }
    }

    @Override
    public void onRoomJoinResult(ItemSlotSpec event) {
        if (event == null) {
            return;
        }

        // Any non-null join result dismisses the progress dialog before the result code is
        // examined.
        hideProcessingDialog();
        int result = event.getSlot();

        // The event kind is matched against sessionId to refresh the title and header data and to
        // mark the play type as changed.
        if (event.getKind() == sessionId) {
            reloadSessionData();
            initSessionData();
            playTypeChanged = true;
        }

        // Slot 0 or 1 counts as a successful join, and any other slot is reported only for
        // groupType 0. For example, slot 4 in a game group shows the room-full toast.
        if (result == 0 || result == 1) {
            AppLogger.logDebug("HomeActivity", TAG + " 成功加入聊天室");
            if (isForwarding) {
                // While forwarding, GroupWhisperRefresher runs on the UI thread one second after
                // the join succeeds.
                TaskManager.runUIDelayed(new GroupWhisperRefresher(this), 1000L);
            }
        } else if (groupType == 0) {
            if (isForwarding) {
                hideProcessingDialog();
                isForwarding = false;
            }

            if (result == 3) {
                ToastUtils.showToast("加入聊天室失败，该聊天室不存在");
                // A room that does not exist is also dropped from the group cache.
                CommonData.getInstance().removeGroup(sessionId);
            } else if (result == 4) {
                ToastUtils.showToast("加入聊天室失败，聊天室人数已满");
            } else if (result == 2) {
                ToastUtils.showToast("加入聊天室失败，没有权限");
            }
        }
    }

    @Override
    public void sendWhisper(Whisper whisper, boolean isImage) {
        super.sendWhisper(whisper, isImage);
    }

    @Override
    public boolean updateSendResult(PendingMessage fqm) {
        // Matches the pending message by its client id and ignores results that belong to another
        // session.
        Whisper whisper = findWhisperById(fqm.clientMsgId);
        if (whisper == null || whisper.rId != sessionId) {
            return false;
        }
        if (fqm.result == 0) {//成功
            whisper.state = Whisper.STATE_POSTED;
            whisper.stime = fqm.serviceTime;
            whisper.serviceid = fqm.serverId;
            // On success the message gets the server time and id, and is then moved to the end of
            // the list by removing the entry with the same local id and appending it.
            for (int i = 0; i < whispers.size(); i++) {
                if (whisper.id == whispers.get(i).id) {
                    whispers.remove(i);
                    break;
                }
            }
            whispers.add(whisper);
            adapter.notifyDataSetChanged();
        } else {//失败
            whisper.state = Whisper.STATE_POST_FAIL;
            showSendError(fqm);
        }
        // Returns false on every path, including success.
        return false;
    }

    @Override
    protected void checkSenderUserInfo() {
        super.checkSenderUserInfo();
        // Allocated lazily, only once a message without a display name is found. Using the sender
        // as both key and value removes duplicates, so three messages from sender 7 and one from
        // sender 9 give two entries.
        SparseIntArray users = null;
        int count = whispers.size();
        for (int i = 0; i < count; i++) {
            Whisper whisper = whispers.get(i);
            if (!TextUtils.isEmpty(whisper.getDisplayName())) {
                continue;
            }
            if (users == null) {
                users = new SparseIntArray(5);
            }
            users.put(whisper.sender, whisper.sender);
        }

        if (users == null || users.size() == 0) {
            return;
        }

        // Details are requested only when at least one sender lacks a display name.
        FriendDetailProtocol.getInstance().requestDetails(10006, users);
    }

    @Override
    public void pullToRefresh() {
        if (groupType == 0) {
            // Requests 20 older records anchored at the first posted message's time, cast to int.
            // With an empty list the refresh spinner just stops.
            if (whispers.size() > 0) {
                long timePlayTime = updateTitleBarPlayType();
                requestHistory(20, (int) timePlayTime, 0);
            } else {
                messageListView.stopRefresh();
            }
        } else {
            super.pullToRefresh();
        }
    }

    @Override
    protected void findView() {
        super.findView();
        // Cached only after super.findView, because the title bar views exist only from that
        // point.
        leftView = getTitleBar().getLeftView();
        rightView = getTitleBar().getRightView();
    }

    @Override
    public String getAnalyticsTitle() {
        // Maps 0 to the game page, 2 to the army page, and anything else, including -1, to the
        // plain group page.
        if (groupType == 0) {
            return AppInfoUtil.getString(R.string.chat_group_game_page);
        }
        if (groupType == 2) {
            return AppInfoUtil.getString(R.string.chat_group_army_page);
        }
        return AppInfoUtil.getString(R.string.chat_group_page);
    }

    /**
     * 子类可以重写继续分析Intent的数据
     */
    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Missing extras default to -1 for sessionId and roomId and to 3 for fromType. The session
        // type is always fixed to group chat.
        sessionId = intent.getIntExtra("sessionId", -1);
        roomId = intent.getIntExtra("gRoomId", -1);
        fromType = intent.getIntExtra("from", 3);
        sessionType = Whisper.G_CHAT;
        sessionName = intent.getStringExtra("sessionName");
        fromSession = intent.getBooleanExtra("isFromSession", false);
        groupType = intent.getIntExtra("groupType", -1);
        // When the intent carries no groupType, a valid cached group supplies it. An invalidated
        // group triggers a group info request, and groupType stays -1 for now.
        if (groupType == -1) {
            Group group = CommonData.getInstance().getGroupOf(sessionId);
            if (group != null) {
                if (group.isInvalidate()) {
                    GroupInfoProtocol.getInstance().requestGroupInfo(sessionId);
                } else {
                    this.groupType = group.type;
                }
            }
        }

        if (groupType == 0) {
            // For groupType 0 opened with fromType 1 or 4, a dissolve request is sent for
            // sessionId.
            if (fromType == 1 || fromType == 4) {
                GroupControlProtocol.getInstance().requestDissolveGroup(sessionId);
            }
        }
    }

    protected void refreshSession() {
        // An empty attach clears the title for type 0 and 2 groups and fetches the name by id for
        // the others.
        handleBanned("");
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // For what 5, msg.obj is cast without a check to an ArrayList of whispers and appended to
        // the end. History is requested even when obj is null.
        if (msg.what == 5) {
            if (msg.obj != null) {
                whispers.addAll((ArrayList<Whisper>) msg.obj);
                adapter.notifyDataSetChanged();
            }
            requestHistory(20, 0, 0);
        }
    }

    @Override
    public void handleOnSaveInstanceState(Bundle outState) {
        super.handleOnSaveInstanceState(outState);
        // Saves the visible title text; onCreate reads it back under the same key.
        outState.putString("title", mTitleBar.getTitleTv().getText().toString());
    }

    /**
     * 在这里修改TitleBar上的label信息
     */
    @Override
    public void reloadSessionData() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", TAG + " setTitle() sessionName = " + sessionName);
        }
        // Order matters: a restored title wins once, then the title is blanked. Non-game groups
        // load their name asynchronously, and game groups use sessionName or the cached group
        // name, or stay blank if neither exists.
        if (titleRestored && !TextUtils.isEmpty(sessionName)) {
            titleRestored = false;
            setTitleBarTitle(sessionName);
            return;
        }
        setTitleBarTitle("");
        if (Group.isNotGameGroup(sessionId)) {
            CommonData.getInstance().loadGroup(sessionId, new GroupTitleCallback(this));
        } else {
            if (TextUtils.isEmpty(sessionName)) {
                Group group = CommonData.getInstance().getGroupOf(sessionId);
                if (group != null) {
                    setTitleBarTitle(group.name);
                }
            } else {
                setTitleBarTitle(sessionName);
            }
        }
    }

    @Override
    protected void refreshSessionHeader() {
        // Game groups get the setup icon. Other groups get the army icon for groupType 2 and the
        // group icon otherwise.
        if (!Group.isNotGameGroup(sessionId)) {
            setRightImage(R.drawable.top_icon_setup);
        } else {
            if (groupType == 2) {
                setRightImage(R.drawable.top_icon_bangpai);
            } else {
                setRightImage(R.drawable.top_icon_group);
            }
        }
    }

    @Override
    protected void initSessionData() {
        Group group = CommonData.getInstance().getGroupOf(sessionId);
        // Any stamp other than "0", including null, hides the right image.
        if (group != null && !"0".equals(group.stamp)) {
            mTitleBar.hideRightImage();
        }
    }

    void handleBanned(String attach) {
        // Type 2 and type 0 groups show attach directly, while the others look up the group by id
        // through a callback that keeps attach.
        if (groupType == 2 || groupType == 0) {
            setTitleBarTitle(attach);
        } else {
            CommonData.getInstance().loadGroupById(sessionId, new GroupNameCallback(this, attach));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered in onDestroy before super.onDestroy, so
        // events reach this instance only while it is alive.
        EventBus.getDefault().register(this);
        if (savedInstanceState != null) {
            String title = savedInstanceState.getString("title");
            if (!TextUtils.isEmpty(title)) {
                // Also overwrites sessionName, so the next reloadSessionData shows the saved title
                // text.
                titleRestored = true;
                sessionName = title;
            }
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", TAG + "onCreate sessionName = " + sessionName);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(CodedMessage cm) {
        super.onEventMainThread(cm);

        if (adapter != null) {
            // Clears each row's cached display name, so names are worked out again on the next
            // redraw.
            for (int i = 0; i < adapter.getCount(); i++) {
                Whisper whisper = adapter.getWhisper(i);
                whisper.clearDisplayName();
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(GroupEvent event) {
        Group mGroup = event.getGroup();
        if (mGroup == null || mGroup.getId() != sessionId) {
            return;
        }
        // Only type-2 group events rename the session; other event types for this group are
        // ignored.
        if (event.isType2()) {
            sessionName = mGroup.name;
            handleBanned(mGroup.name);
            playTypeChanged = true;
        }
    }

    @Override
    public void onEventMainThread(ItemSlotSpec event) {
        if (event != null) {
            // Levels 0, 3 and 16 reload the title, levels 2, 4 and 10 go to the join-result
            // handling, and all other levels are ignored.
            switch (event.getLevel()) {
                case 0:
                case 3:
                case 16:
                    reloadSessionData();
                    break;
                case 2:
                case 4:
                case 10:
                    onRoomJoinResult(event);
                    break;
            }
        }
    }

    public void onEventMainThread(RankHolder event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(WhisperRef event){
        Whisper whisper = event.getWhisper();
        if (whisper.rId != sessionId){
            return;
        }
        // For the matching session, the whole list is replaced by the single whisper carried in
        // the event.
        whispers.clear();
        whispers.add(whisper);
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(RectBounds event) {
        // Hides the right image only when bottom is not 1, top is 0 and left equals sessionId.
        if (event.getBottom() == 1 || event.getTop() != 0 || event.getLeft() != sessionId) {
            return;
        }
        mTitleBar.hideRightImage();
    }

    public void onEventMainThread(LabeledTriple event) {
        if (event.getId() != sessionId) {
            return;
        }
        // Clearing sessionName makes reloadSessionData fetch the name again instead of reusing the
        // old one.
        sessionName = "";
        reloadSessionData();
        playTypeChanged = true;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEventMainThread(List<Whisper> whispers) {
        if (groupType == 0) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("HomeActivity", TAG + " lh--- 加载历史消息返回   ---------: ");
            }
            // The loading flag and the timeout keyed by sessionId plus sessionName are cleared
            // before any early return, so a null or mismatched batch still ends the pending load.
            isLoading = false;
            TimeoutManager.unregister(sessionId + sessionName);
            if (whispers == null) {
                return;
            }

            // Only the first element's session type is checked to reject a batch meant for another
            // chat type.
            if (whispers.size() > 0 && whispers.get(0).sType != sessionType) {
                return;
            }
            removeDuplicateWhispers(whispers);
            if (whispers.size() > 0) {
                // The batch is inserted at the head as older history. The list is sorted on the
                // first load, and afterwards only when the head message is a failed send.
                this.whispers.addAll(0, whispers);
                if (!loaded) {//第一次加载历史消息时排序
                    loaded = true;
                    markNewMessageStart();
                } else if (this.whispers.get(0).state == Whisper.STATE_POST_FAIL) {
                    markNewMessageStart();
                }
                adapter.notifyDataSetChanged();
                // Keeps the view near where the user was. A batch of 20 with 25 rows selects row
                // 21; if the adapter holds fewer rows, the last row is selected.
                if (adapter.getCount() >= whispers.size() + 1) {
                    messageListView.setSelection(whispers.size() + 1);
                } else {
                    messageListView.setSelection(adapter.getCount());
                }
                checkSenderUserInfo();
                messageListView.stopRefresh();
            } else {
                messageListView.stopRefresh();
                messageListView.setProgressBarVisible(false);
            }
            // Marks messages read up to the last element, or passes null when the list is empty.
            markMessagesRead(this.whispers.size() > 0 ? this.whispers.get(this.whispers.size() - 1) : null);
        } else {
            super.onEventMainThread(whispers);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the proximity sensor listener so it is held only between onResume and onPause.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, proxmitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void leaveSession() {
        Group group = CommonData.getInstance().getGroupOf(sessionId);
        // When the group's stamp equals the text of AppConstants.stateOne, the input box is
        // cleared before leaving the session.
        if (group != null && String.valueOf(AppConstants.stateOne).equals(group.stamp)) {
            editText.setText("");
        }
        super.leaveSession();
    }

}
