/*
 * Shows and edits one group chat's settings. The group id, room id and name come from the intent,
 * and the group is loaded through CommonData. A GroupHolder event for the same group id replaces
 * the held Group, sets both switches from its chat and hold values, and then loads the room's
 * game. Each switch toggle writes the new value into that Group, stores it locally, tells other
 * listeners and sends it to the server. EventBus registration starts in setListener and ends in
 * onDestroy. An ItemSlotSpec for this room that names the current account closes the screen with
 * result 20002.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.zallarix.ccplayer.servicemodules.dao.GroupDao;
import com.zallarix.ccplayer.servicemodules.session.dto.GroupHolder;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.fragments.SessionFragment;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.socket.group.GroupPrefsUpdateProtocol;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.AppSwitchButton;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

/**
 * 群聊配置界面
 */
public class GroupGameSetActivity extends TitleBarActivity implements AppSwitchButton.OnSwitchListener {

	
	private ScaleImageView headImageView;
	private TextView headNameText;
	
    private AppSwitchButton messageSwitch;
	private AppSwitchButton groupListSwitch;
	private View exitView;
	
	/**
	 * Group id from the "gId" extra, 0 when absent. It filters GroupHolder events and is the
	 * target of every preference update sent.
	 */
	int groupId;
	/**
	 * Room id from the "gRoomId" extra. It selects the game used for the header icon and filters
	 * ItemSlotSpec events by their kind.
	 */
	private int groupRoomId;
	
	/* 群名 */
	private String groupName;
	/* 头像尺寸 */
	private static final int avatarSize = ScreenUtil.dipToPx(46f);
	
	/**
	 * Assigned in onEventMainThread(GroupHolder). onSwitchChanged, refreshState and the fallback
	 * branch of loadGroupIcon all read its fields.
	 */
	Group group;

	/**
	 * Snapshots of group.hold and group.chat, taken each time refreshState runs.
	 */
	private int holdStatus;
	private int chatStatus;
	
	@Override
	public void onSwitchChanged(AppSwitchButton appSwitchButton, boolean open) {
		// The message switch drives group.chat and the group list switch drives group.hold. Each
		// case updates the field, stores it, notifies and then sends, in that order.
		switch (appSwitchButton.getId()) {
		case R.id.message_asb:
			// Open maps to typeOneAlt and closed to stateZero. refreshState treats only typeOneAlt
			// as on, so both places must use the same constant.
			group.chat = open ? AppConstants.typeOneAlt : AppConstants.stateZero;
			GroupDao.updateChat(group.gid, group.chat);
        	SessionFragment.postDisturbChange(group.chat, group.gid);
	    	// The chat change goes to the server under requestCodeB with the group's disturb JSON.
	    	GroupPrefsUpdateProtocol.getInstance().send(groupId, AppConstants.requestCodeB, group.getDisturbJsonString());
			break;
		case R.id.grouplist_asb:
			// Hold uses typeOne/typeZero, matching the typeOne check in refreshState.
			group.hold = open ? AppConstants.typeOne : AppConstants.typeZero;
			CommonData.getInstance().setGroupHold(group.getId(),group.hold);
			// Posts the changed Group object itself on EventBus, so subscribers receive the
			// updated hold value.
			EventBus.getDefault().post(group);
	    	GroupPrefsUpdateProtocol.getInstance().send(groupId, AppConstants.requestCodeA, group.getHoldJsonString());
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void bindData() {
		super.bindData();
        setTitleBarTitle(AppInfoUtil.getString(R.string.chat_room_info));
		// String.valueOf turns a missing "gName" extra into the text "null".
		headNameText.setText(String.valueOf(groupName));
		CommonData.getInstance().loadGroup(groupId, new GroupGameSetGroupCallback(this));
	}

	@Override
	protected void findView() {
		super.findView();
		mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
		headImageView = (ScaleImageView) findViewById(R.id.head_iv);
		headNameText = (TextView) findViewById(R.id.head_name_tv);
		messageSwitch = (AppSwitchButton) findViewById(R.id.message_asb);
		groupListSwitch =  (AppSwitchButton) findViewById(R.id.grouplist_asb);
		exitView = findViewById(R.id.exit_rl);
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		groupId = intent.getIntExtra("gId", 0);
		groupRoomId = intent.getIntExtra("gRoomId",0);
		groupName = intent.getStringExtra("gName");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.msgclear_rl:
			showClearChatDialog();
			break;
		case R.id.exit_rl:
			showExitDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addressbook_group_game_set);
	}
	
	
	final void refreshState() {
		holdStatus = group.hold;
		chatStatus = group.chat;
		messageSwitch.setSwitchState(chatStatus == AppConstants.typeOneAlt);
		// A switch shows on only when the value equals the constant that onSwitchChanged writes
		// for open.
		groupListSwitch.setSwitchState(holdStatus == AppConstants.typeOne);
		// The game is looked up by room id, not by group id.
		CommonData.getInstance().loadGame(groupRoomId, new GroupGameSetGameCallback(this));
	}

	/**
	 * 显示清空聊天记录对话框
	 */
	private void showClearChatDialog() {
			showCommonDialog(AppInfoUtil.getString(R.string.hint_clear_chatroom_msg), new GroupGameSetDisbandListener(this));
	}

	/**
	 * 显示退出聊天群对话框
	 */
	private void showExitDialog() {
		showCommonDialog(AppInfoUtil.getString(R.string.hint_exit_chatroom), new GroupGameSetQuitListener(this));
	}

	
	/**
	 * Uses the game's icon when a game is given. For a null game it first builds the group's
	 * PicUrl from its GIcon and then reads it. Either way the image is requested at the square
	 * avatarSize (46dp in pixels), with img_default as the default drawable.
	 */
	public void loadGroupIcon(Game game) {
		PicUrl picUrl = null ;
		if(game != null) {
			picUrl = game.getGIconPicUrl() ;
		}else{
			group.initPicUrl(group.getGIcon()) ; picUrl = group.getPicUrl();
		}
		ImageUrlBuilder.displayImage(headImageView, picUrl, picUrl.getUrlBySize(avatarSize, ImageUrlBuilder.PicType.HEADER), R.drawable.img_default, avatarSize, avatarSize);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean executeDefaultAction = true;
		// Back finishes the screen directly and reports the key as handled; every other key goes
		// to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			executeDefaultAction = true;
		} else {
			executeDefaultAction = super.onKeyDown(keyCode, event);
		}
		return executeDefaultAction;
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Registers in setListener rather than onCreate; onDestroy must unregister it.
		EventBus.getDefault().register(this);
		messageSwitch.setOnSwitchListener(this);
		groupListSwitch.setOnSwitchListener(this);
		exitView.setOnClickListener(this);
	}
	

	
	/**
	 * Acts only when the kind equals this room id, isSlotZero holds, and the count equals the
	 * signed-in account's uid. It then returns the room id as "gId" with result code 20002.
	 */
	public void onEventMainThread(ItemSlotSpec e) {
		if (groupRoomId != e.getKind())
			return;
		if (!e.isSlotZero())
			return;
		
		if(AppContext.getInstance().getAccount().getUid() == e.getCount()) {
			
			Intent intent = new Intent() ;
			intent.putExtra("gId", e.getKind()) ;
			this.setResult(20002, intent);
			finish();

		}
		
	}

	public void onEventMainThread(GroupHolder holder) {
		Group newGroup = holder.getGroup();
		// Another group's push is ignored.
		if(newGroup != null && newGroup.gid != groupId) {
			return;
		}
		// A null group in the holder means the load failed, so only a failure toast is shown and
		// the switches stay as they were.
		if(newGroup != null) {
			group = newGroup;
			refreshState();
		} else {
			ToastUtils.showToast(this, AppInfoUtil.getString(R.string.msg_get_chatroom_msg_failure));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
}
