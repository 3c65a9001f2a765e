/*
 * Shows one group's detail settings on top of the base army detail screen. It inflates its own
 * content view and wires the chat-notice switch and the clear-chat, exit or dismiss, group-nick,
 * roll-call and name rows. Clicks lead to confirmation dialogs or child activities. Server answers
 * arrive through onEventMainThread callbacks keyed by group id; they refresh the roll-call
 * counter, the chat switch and the member list, or finish the screen after a dismiss or exit. The
 * roll-call label text survives recreation through the saved-state key "armycall", which onCreate
 * reads back and refreshGroupData shows again.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.servicemodules.session.dto.IntTriple;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.dto.KeyedCountMap;
import com.zallarix.ccplayer.servicemodules.session.dto.KindHolder;
import com.zallarix.ccplayer.servicemodules.session.dto.RectBounds;
import com.zallarix.ccplayer.servicemodules.session.dto.Triple;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.socket.group.GroupArmyNoteProtocol;
import com.zallarix.ccplayer.socket.group.GroupOpProtocol;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.AppSwitchButton;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import java.util.Locale;

/**
 * 帮派详细页面
 */

public class GroupArmyDetailActivity extends BaseArmyDetailActivity {
	private static final String TAG = GroupArmyDetailActivity.class
			.getSimpleName();

	private AppSwitchButton	    messageSwitch;		// 是否接受通知
	private View			    msgClearView;		// 清除聊天记录
	private View			    exitView;			// 退出
	private TextView		    exitText;			// 退出
			
	private View				armyCallView;		// 点名
	
	private View	 			groupNickView;			// 本群昵称
	private TextView 			groupNickText;			// 本群昵称

	private TextView 			noteRemainText;			// 点名操作板显示标签

	/**
	 * Label text saved under "armycall" and read back in onCreate. refreshGroupData shows it to
	 * the master so the counter is not blank while the new note-status request is pending.
	 */
	private String				armyCall; //点名恢复数据（在渲染前）

    /** 当前是否正在解散 */
	boolean dismissing = false;

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.group_army_detail_content_view, null);
    }

    @Override
    protected void setNickText(final String nick) {
        groupNickText.setText(nick);
    }

	@Override
	protected void initViews() {
		// super.initViews() runs first, before the lookups in contentView below. Each view found
		// here is later given this activity as listener in setListener.
		super.initViews();
		messageSwitch = (AppSwitchButton) contentView.findViewById(R.id.message_asb);
		msgClearView = contentView.findViewById(R.id.msgclear_rl);
		exitView = contentView.findViewById(R.id.exit_rl);
		exitText = (TextView) contentView.findViewById(R.id.exit_tv);
		
		armyCallView = contentView.findViewById(R.id.army_call_rl);

		groupNickView = contentView.findViewById(R.id.ed_group_nick_rl);
		groupNickText = (TextView) contentView.findViewById(R.id.group_nick_tv);

		noteRemainText = (TextView) contentView.findViewById(R.id.army_note_remain_tv);
		// Starts empty. It is filled by the Triple event handler or from the restored armyCall.
		noteRemainText.setText("");
	}

	@Override
	protected void bindData() {
		super.bindData();
		// Requests the roll-call status only for the master, so other members get no counter.
		refreshGroupData();
	}

	@Override
	protected void updateViews() {
		super.updateViews();

		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity", TAG + " updateViews ");
		}
		
		// Any nonzero chat value turns the switch on: 0 means notices are off, and 1 or 2 both
		// show it on.
		int chatSwitch = group.chat;
		// 是否显示消息
		messageSwitch.setSwitchState(chatSwitch != 0);
	}
	
	
	@Override
	public String getAnalyticsTitle() {
		return AppInfoUtil.getString(R.string.group_army_detail_page);
	}

	@Override
	public void refreshGroupData() {
		// Only the group master restores the saved counter and asks the server for the roll-call
		// status. The answer comes back through onEventMainThread(Triple).
		if (isMaster) {
			if (!TextUtils.isEmpty(armyCall)) {
				// 恢复点名显示
				noteRemainText.setText(armyCall);
			}
			GroupArmyNoteProtocol.getInstance().requestNoteStatus(groupId);
		}
	}

	@Override
	protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
		super.handleOnActivityResult(requestCode, resultCode, data);

		// 本群昵称
		if (requestCode == 20004 && resultCode == Activity.RESULT_OK) {
			// 20004 is the request code used by GroupArmyMemUpdateNameActivity.start. On
			// RESULT_OK that activity fills "nick", "gid" and "uid".
			String nick = data.getStringExtra("nick");
			// Missing ids default to -1, which updateMemberNick ignores unless it equals this
			// screen's groupId.
			int gid = data.getIntExtra("gid", -1);
			int uid = data.getIntExtra("uid", -1);
			groupNickText.setText(nick);
			// Updates the in-memory member list so the new nick is seen without reloading the
			// group.
			updateMemberNick(gid, uid, nick);
		} 
	}

	@Override
	public void handleOnClick(View v) {
		super.handleOnClick(v);

		switch (v.getId()) {
		case R.id.msgclear_rl: {
			// 清空群聊天记录
			confirmClearChat();
		}
			break;
		case R.id.ed_group_nick_rl: {
			GroupArmyMemUpdateNameActivity
					.start(this, groupNickText.getText().toString(), groupId, AppContext.getInstance().getAccount().getUid());
		}
			break;
		case R.id.exit_rl: {
			if (group != null) {
				// Only the master of a type 2 group is offered dismissal. Every other member, and
				// a master of any other type, is offered exit. With group still null nothing
				// happens.
				if (isMaster && group.type == 2) {
					confirmDismiss();
				} else {
					confirmExit();
				}
			}
		}
			break;
		case R.id.army_name_rl:	// 修改帮派名称
		{
			// Group data is not loaded yet, so this shows the no-network tip and stops instead of
			// opening the editor without a current name.
			if (group == null) {
				ToastUtils.showHubToast(noNetWorkTips);
				return;
			}
			
			if(AppLogger.isDebugEnabled()){
				AppLogger.logInfo( "群管理", "isGroupMaster=" + isMaster + "    isGroupMgr=" + isGroupMgr) ;
			}
			
			// 群管理允许修改帮派名称，普通成员禁止
			if (isMaster || isGroupMgr) {
				// The editor gets the current name as "content" and the group id as "gId", and
				// replies under request code 20000.
				Bundle bun = new Bundle();
				Intent intent = new Intent(this, GroupArmyNameNsActivity.class);
				bun.putString("content", group.name);

				bun.putInt("gId", groupId);
				intent.putExtras(bun);
				startActivityForResult(intent, 20000);
			} 
		}
        break;
		case R.id.army_intro_rl: // 帮派简介
		{
			// 群主、群管理可修改 type 为 2 的群的简介，type 为 1 的群都可修改
			if (group != null) {
				// Example: type 1 lets anyone edit, type 2 only the master or a manager, and any
				// other type lets nobody. A null group also does nothing.
				if (((isMaster || isGroupMgr) && group.type == 2) || group.type == 1) {
					Bundle bun = new Bundle();
					Intent intent = new Intent(this, GroupArmyIntroNsActivity.class);
					bun.putString("content", group.intro);
					bun.putInt("gId", groupId);
					intent.putExtras(bun);
					startActivityForResult(intent, 20003);
				}
			}
		}
			break;
		case R.id.army_call_rl: // 点名
		{ 
			// Opens the roll-call screen for this group without any role check and without waiting
			// for a result.
			Intent intent = new Intent(this, GroupArmyCallActivity.class);
			intent.putExtra("gId", groupId);
			startActivity(intent);
		}
			break;
		}
	}

	/**
	 * 解散群
	 */
	private void confirmDismiss() {
		// Confirms with the dismiss hint; what happens on confirm is up to the listener.
		showCommonDialog(AppInfoUtil.getString(R.string.hint_dismiss_grouparmy), new GroupArmyDetailDisbandListener(this));
	}

	@Override
	public void handleOnSaveInstanceState(Bundle outState) {
		// Saves the displayed counter before calling super, so onCreate can put it back into
		// armyCall.
		outState.putString("armycall", noteRemainText.getText().toString());
		super.handleOnSaveInstanceState(outState);
	}

	/**
	 * 退出帮派
	 */
	private void confirmExit() {
		showCommonDialog(AppInfoUtil.getString(R.string.hint_exit_grouparmy), new GroupArmyDetailQuitListener(this));
	}

	/**
	 * 清空聊天记录对话框
	 */
	private void confirmClearChat() {
		showCommonDialog(AppInfoUtil.getString(R.string.ask_confirm_delete_grouparmy_chat), new GroupArmyDetailSendListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs only on recreation. On a fresh start armyCall stays null and refreshGroupData
		// leaves the label alone.
		if (savedInstanceState != null) {
			armyCall = savedInstanceState.getString("armycall");
		}
		
		setContentView(R.layout.group_army_detail);

	}

    public void onEventMainThread(Triple entity) {
        // Triple carries the group id first, an error code second and the remaining roll-call
        // count third.
        int value = entity.getFirst();
        int errorCode = entity.getSecond();

        if(value == groupId) {
            switch(errorCode) {
                case 0:
                {
                    int remain = entity.getThird();
                    // Example: a remain of 3 gives "今日剩余3次", while 0 or a negative count shows
                    // that today's calls are used up. Nonzero error codes and other groups change
                    // nothing.
                    if(remain > 0 ) {
                        noteRemainText.setText(String.format(Locale.getDefault(), "今日剩余%d次", remain));
                    } else {
                        noteRemainText.setText("今日次数已用完");
                    }
                }
                break;

                default:
                    break;
            }

        }

    }

    // 设置某成员的本群昵称的结果
    public void onEventMainThread(IntTriple result) {
        // Only logs the group id, request type and result code of the nick change. The screen
        // itself is updated in handleOnActivityResult.
        int putaway = result.getGroupId();
        int gid = result.getRequestType();
        int flag = result.getResultCode();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("群设置信息", String.format(Locale.getDefault(),"gid=%d seq=%d result=%d", putaway, gid, flag));
        }

    }

    public void onEventMainThread(KeyedCountMap result) {
        ArrayMap<String, Integer> kindCounts = result.getCounts();
        int type = result.getGroupId();
        int flag = result.getCount();

        // Applies the settings only for this group and only when the count field is exactly 1. The
        // "chat" entry then replaces group.chat and drives the switch.
        if (type == groupId && flag == 1) {
            if (kindCounts != null && kindCounts.containsKey("chat") && group != null) {
                group.chat = kindCounts.get("chat");
                messageSwitch.setSwitchState(group.chat != AppConstants.state_0);
            }
        }

    }

    public void onEventMainThread(KindHolder result) {
        int type = result.getKind();
        // The clear-done toast is skipped once exitGroup has set dismissing, for other groups, and
        // for a group that Group.isDelGroup reports.
        if (!dismissing && groupId == type && !Group.isDelGroup(groupId)) {
            ToastUtils.showToastQuiet(this, "清除成功");
        }

    }

    public void onEventMainThread(RectBounds result) {
        // RectBounds carries the error code in top and the group id in left.
        int errorCode = result.getTop();
        int value = result.getLeft();
        // The processing dialog is hidden for every such event, even one for another group.
        hideProcessingDialog();

        if (value == groupId) {
            if (errorCode == 0) {
                // On success, a master in the protocol's keep mode sees a notice dialog built from
                // the group's type and name, and its listener gets the group id. Otherwise the
                // screen leaves at once through exitGroup.
                if (isMaster && GroupOpProtocol.getInstance().isKeepMode()) {
                    if (group != null) {
                        showCommonDialog(GroupOpProtocol.getInstance().buildNotice(group.getGroupType(),
                                group.getGroupNameString()), new GroupArmyDetailActionListener(this, value));
                    }
                } else {
                    exitGroup(value);
                }
            } else {
                // On failure only the master is told; other members get no message.
                if (isMaster) {
                    ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_dismiss_grouparmy_failure));
                }

            }
        }
    }

	void exitGroup(int value) {
		// Set before finish so that a late KindHolder event shows no clear-done toast.
		dismissing = true;
		GroupOpProtocol.getInstance().reset();
		Intent intent = new Intent();
		intent.putExtra("gId", value);
		// Returns result code 20002, not RESULT_OK, with the group id under "gId".
		setResult(20002, intent);
		finish();
	}

	/**
	 * 更新成员列表中此人的昵称
	 */
	private void updateMemberNick(int groupId, int userId, String newNick) {
		// Ignores results for another group. Otherwise it changes the first member whose uid
		// matches and stops, and leaves the list as is when none matches.
		if (this.groupId == groupId) {
			int size = members.size();
			for (int i = 0; i < size; ++i) {
				GroupMember member = members.get(i);
				if (member.uid == userId) {
					member.nick = newNick;
					members.set(i, member);
					break;
				}
			}

		}
	}

	@Override
	protected void refreshExitLabel() {
		updateExitLabel();
	}

	private void updateExitLabel() {
		String string = "解散帮派";
		// A master always sees the hard-coded dismiss label whatever the group type; everyone else
		// sees the localized exit text.
		if (!isMaster) {
			string = AppInfoUtil.getString(R.string.exit_army);
		}
		exitText.setText(string);

	}

	@Override
	public void onEventMainThread(ItemSlotSpec result) {
		int type = result.getKind();
		// Matches against group.gid, so nothing reloads until the group has been loaded.
		if (group != null && type == group.gid) {
			reloadGroup();
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		// This activity is the switch listener as well as the click listener for every row wired
		// here.
		messageSwitch.setOnSwitchListener(this);
		msgClearView.setOnClickListener(this);
		exitView.setOnClickListener(this);
		groupNickView.setOnClickListener(this);
		armyCallView.setOnClickListener(this);

		nameRow.setOnClickListener(this);
	}
}
