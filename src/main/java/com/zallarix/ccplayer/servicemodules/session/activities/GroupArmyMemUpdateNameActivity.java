/*
 * Edits a member's nickname within one group. start opens the screen for result 20004 with the
 * current nick, group id and user id, and onSaveRequested sends the trimmed nick with request type
 * 1000. The reply arrives as a SessionEvent on the default EventBus, which is registered in
 * onCreate and unregistered in onDestroy. A reply matching request type, group and user closes the
 * screen and returns the nick, group id and user id that the caller reads back.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zallarix.ccplayer.servicemodules.session.dto.SessionEvent;
import com.zallarix.ccplayer.servicemodules.setting.activities.BaseEditNameActivity;
import com.zallarix.ccplayer.socket.group.GroupOperationProtocol;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新本群昵称
 */
public class GroupArmyMemUpdateNameActivity extends BaseEditNameActivity {

	private int groupId;
	private int userId;

	private int requestType;

	/**
	 * 打开修改本群昵称页面，结果以请求码 20004 返回
	 */
	public static void start(Activity a, String nick, int gId, int uId) {
		Intent intent = new Intent(a, GroupArmyMemUpdateNameActivity.class);
		intent.putExtra("content", nick);
		// The "gId" and "uid" extras are read back in getIntentData.
		intent.putExtra("gId", gId);
		intent.putExtra("uid", uId);
		a.startActivityForResult(intent,
				20004);
	}

	@Override
	public void setSaveButtonText() {
		mTitleBar.setTitle(AppInfoUtil.getString(R.string.edit_nickname_in_army));
		mTitleBar.setRightBtnTxt(AppInfoUtil.getString(R.string.save));
	}

	@Override
	public void onSaveRequested() {
		String gText = inputLayout.getText();
		// TextUtils.equals treats two nulls as equal, so unchanged text closes the screen without
		// a request.
		if (TextUtils.equals(gText, originalText)) {
			this.finish();
		} else {
			try {
				JSONObject jsonContent = new JSONObject();
				jsonContent.put("nick", gText.trim());
				GroupOperationProtocol.getInstance()
						.requestOperation(groupId, userId,requestType, jsonContent.toString());
			} catch (JSONException e) {
				// A JSON failure is only logged, and no request goes out.
				if (AppLogger.isLogEnabled()) {
					AppLogger.logWarnWithTrace("HomeActivity", e);
				}
			}

		}
	}

	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			groupId = bundle.getInt("gId");
			// Without extras both ids stay 0.
			userId = bundle.getInt("uid");
		}
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		inputLayout.contentEdit.setSingleLine();
		EventBus.getDefault().register(this);
		// 1000 identifies the nick change in the event filter below.
		requestType = 1000;
		// Nicks are single-line and at most 12 characters, and the all-blank setting is turned
		// off.
		setMaxSize(12);
		setAllBlankEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(SessionEvent result) {
		int seq = result.getGroupId();
		// SessionEvent carries the user id in its type field.
		int uid = result.getType();
		int op = result.getRequestType();
		int errorcode = result.getResultCode();

		// All three must match, so replies for another member or another operation are ignored.
		if (op == requestType && groupId == seq && userId == uid) {
			if (errorcode == 0) {
				ToastUtils.showToastQuiet(this, "修改成功");
				String nick = inputLayout.getText();
				Intent intent = new Intent();
				// These extras use the keys "nick", "gid" and "uid" that GroupArmyDetailActivity
				// reads on request code 20004. The nick is the editor text, untrimmed.
				intent.putExtra("nick", nick);
				intent.putExtra("gid", seq);
				intent.putExtra("uid", uid);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else if (errorcode == 7) {
				showCommonDialog(AppInfoUtil.getString(R.string.hint_invalidate_input_please));
			} else {
				ToastUtils.showToastQuiet(this, AppInfoUtil.getString(R.string.msg_change_failure));
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without sending a request or setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
