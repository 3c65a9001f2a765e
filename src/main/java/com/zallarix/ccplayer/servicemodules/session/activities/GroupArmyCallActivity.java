/*
 * Lists a group's army notes and controls when a new one can be created. bindData registers for
 * events, loads members, requests group info and runs LoadNotesTask. Its list comes back through
 * handleMessage as what 0, which fills the adapter and then requests note details from the server.
 * The right title button asks for the note status when canSendCall is true. A Triple reply with
 * code 0 and a positive third value opens the create screen with every non-master member id. The
 * orderSent flag blocks further replies until the button is tapped again.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ListView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.GroupArmyNoteDao;
import com.zallarix.ccplayer.servicemodules.session.adapters.GroupArmyCallAdapter;
import com.zallarix.ccplayer.servicemodules.session.dto.GroupArmyNoteList;
import com.zallarix.ccplayer.servicemodules.session.dto.GroupHolder;
import com.zallarix.ccplayer.servicemodules.session.dto.NullRecord;
import com.zallarix.ccplayer.servicemodules.session.dto.Triple;
import com.zallarix.ccplayer.servicemodules.session.models.GroupArmyNote;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.socket.group.GroupArmyNoteProtocol;
import com.zallarix.ccplayer.socket.group.GroupInfoProtocol;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GroupArmyCallActivity extends TitleBarActivity implements BaseActivity.HandlerProvider {

	private ListView listView;
	private GroupArmyCallAdapter adapter;
	/**
	 * Shared with the adapter. Every update clears and refills this same list, then notifies the
	 * adapter.
	 */
	private ArrayList<GroupArmyNote> notes = new ArrayList<GroupArmyNote>(10);
	/**
	 * Blocks further Triple handling after one order attempt; handleRightTextButtonClicked resets
	 * it.
	 */
	private boolean orderSent = false;
	boolean canSendCall = false;
	private int groupId;

	/**
	 * Reads the group's notes from GroupArmyNoteDao, and reloads groups or all members when those
	 * caches are empty. The actionId 0 given in bindData matches the what value that handleMessage
	 * checks.
	 */
	private static class LoadNotesTask extends BaseActivity.TaskRunnable {

		private int groupId;

		LoadNotesTask(int actionId, GroupArmyCallActivity activity, int groupId) {
			super(actionId, activity);
			this.groupId = groupId;
		}

		protected ArrayList<GroupArmyNote> loadNotes() {
			ArrayList<GroupArmyNote> list = GroupArmyNoteDao.getNotesByGroup(groupId);
			if (CommonData.getInstance().isAllGroupsEmpty()) {
				CommonData.getInstance().reloadGroups();
			}
			if (CommonData.getInstance().hasNoMembers()) {
				CommonData.getInstance().loadAllMembers();
			}
			return list;
		}

		@Override
		protected Object executeTask() {
			return loadNotes();
		}
	}

	@Override
	protected void bindData() {
		super.bindData();
		// Registered here and unregistered in onDestroy.
		EventBus.getDefault().register(this);
		initData();
		adapter = new GroupArmyCallAdapter(notes, this);
		listView.setAdapter(adapter);
		GroupInfoProtocol.getInstance().requestGroupInfo(groupId);
		AppContext.getInstance().executeTask(new LoadNotesTask(0, this, groupId));
	}

	private void initData() {
		setTitleBarTitle(AppInfoUtil.getString(R.string.army_master_orders));
		setRightBtnText("创建");
		CommonData.getInstance().loadMembers(groupId, new ArmyCallMembersCallback(this));
	}

	/**
	 * Builds a list of the group's member uids without masters. For example, a master 1 with
	 * members 2 and 3 gives [2, 3]. If no member list is cached, the result is empty.
	 */
	private ArrayList<Integer> collectNonMasterIds() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ArrayList<GroupMember> os = (ArrayList<GroupMember>) CommonData.getInstance().getMemberLists().get(groupId);
		if (os != null) {
			for (int i = 0; i < os.size(); i++) {
				if (os.get(i).member_type != GroupMember.MEMBER_TYPE.MEMBER_MASTER.getMembertype()) {
					ids.add(os.get(i).uid);
				}
			}
		}
		return ids;
	}

	public void requestNoteStatus() {
		// Nothing is sent while canSendCall is false.
		if (canSendCall) {
			GroupArmyNoteProtocol.getInstance().requestNoteStatus(groupId);
		}
	}

	@Override
	protected void findView() {
		super.findView();
		mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
		listView = (ListView) this.findViewById(R.id.call_lv);
	}

	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		groupId = intent.getIntExtra("gId", 0);
	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A non-null result replaces the notes, even when it is empty. A null result leaves the
		// list unchanged. Note details are requested in both cases.
		if (msg.what == 0) {
			ArrayList<GroupArmyNote> nts = (ArrayList<GroupArmyNote>) msg.obj;
			if (nts != null) {
				notes.clear();
				notes.addAll(nts);
				adapter.notifyDataSetChanged();
			}
			GroupArmyNoteProtocol.getInstance().requestNoteDetail(groupId);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_army_call);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(NullRecord r) {
		if (r != null) {
			GroupArmyNoteProtocol.getInstance().requestNoteDetail(groupId);
		}
	}

	public void onEventMainThread(GroupArmyNoteList noteList) {
		ArrayList<GroupArmyNote> nts = noteList.getNotes();
		// Accepts an empty list or a list whose first note belongs to this group; only the first
		// note's gid is checked.
		if (nts.isEmpty() || nts.get(0).gid == groupId) {
			notes.clear();
			notes.addAll(nts);
			adapter.notifyDataSetChanged();
		}
	}

	public void onEventMainThread(GroupHolder gh) {
		// Does nothing until bindData has created the adapter.
		if (gh == null || adapter == null) {
			return;
		}
		adapter.notifyDataSetChanged();
	}

	public void onEventMainThread(Triple result) {

		if (orderSent) {
			return;
		}

		if (result.getFirst() != groupId) {
			return;
		}
		switch (result.getSecond()) {
		case 0:
			if (result.getThird() > 0) {
				// Set before the member check, so even the "no members yet" toast blocks later
				// Triples until the button is tapped again.
				orderSent = true;
				ArrayList<Integer> uids = collectNonMasterIds();
				if (uids.isEmpty()) {
					ToastUtils.showToast(this, "还没有成员，不能进行此操作");
				} else {
					Intent intent = new Intent(GroupArmyCallActivity.this,
							GroupArmyCallCreateActivity.class);
					intent.putIntegerArrayListExtra("gSelMembers", uids);
					intent.putExtra("gId", groupId);
					startActivity(intent);
				}
			} else {
				// A third value of zero or less shows the "today's master orders are used up"
				// toast.
				ToastUtils.showToastQuiet(GroupArmyCallActivity.this, "今日帮主号令次数已经用完");
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void handleRightTextButtonClicked() {
		super.handleRightTextButtonClicked();
		requestNoteStatus();
		// Reset after the status request is sent, so the reply to that request is handled.
		orderSent = false;
	}
}
