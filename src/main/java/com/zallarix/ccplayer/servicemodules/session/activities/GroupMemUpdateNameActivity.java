/*
 * Edits a member's nickname inside a group and returns it to the caller. launch starts it for
 * request code 20004 with the uid, gid and current text. Saving changed text sends {"nick":
 * trimmed text} through GroupOperationProtocol with request type 1000. The screen then waits for a
 * SessionEvent that matches the request type, group and user before finishing.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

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
 * 编辑群内昵称
 */
public class GroupMemUpdateNameActivity extends BaseEditNameActivity {

	/** 群id */
	protected int groupId;

	/** 请求修改群设置的标识 */
	protected int requestType;

	private int userId;

	/**
	 * The caller receives the result under request code 20004.
	 */
	public static void launch(Activity act, int userId, int gid, String content) {
		Intent intent = new Intent(act, GroupMemUpdateNameActivity.class);
		intent.putExtra("uid", userId);
		intent.putExtra("gid", gid);
		intent.putExtra("content", content);
		act.startActivityForResult(intent, 20004);
	}

	@Override
	public void setSaveButtonText() {
		mTitleBar.setTitle(AppInfoUtil.getString(R.string.edit_nickname_in_group));
		mTitleBar.setRightBtnTxt(AppInfoUtil.getString(R.string.save));
	}
	
	@Override
	public void onSaveRequested() {
		String strContext = inputLayout.getText();
		// Unchanged text closes without any request. TextUtils.equals also treats two nulls as
		// equal.
		if (TextUtils.equals(strContext, originalText)) {
			finish();
		} else {
			try {
				JSONObject object = new JSONObject();
				// Only the sent value is trimmed; for example " Bob " is sent as "Bob".
				object.put("nick", strContext.trim());
				GroupOperationProtocol.getInstance().requestOperation(groupId, userId, requestType, object.toString());
				
	        } catch (JSONException e) {
	        	// A JSON failure is only logged; no request is sent and the screen stays open.
	        	if(AppLogger.isLogEnabled()) {
	        		AppLogger.logWarnWithTrace("HomeActivity", e);
	        	}
	        }
		}
	}

	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		// Without extras, userId and groupId stay 0.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			userId = extras.getInt("uid");
			groupId = extras.getInt("gid");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inputLayout.contentEdit.setSingleLine();
		EventBus.getDefault().register(this);
		// Replies carry this request type; a SessionEvent with any other type is ignored.
		requestType = 1000;
		// Input is limited to 12 characters, and text made only of blanks is not accepted.
		setMaxSize(12);
		setAllBlankEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(SessionEvent e) {
		int gid = e.getGroupId();
		// The event's type field holds the user id that the reply refers to.
		int uid = e.getType();
		int requestType = e.getRequestType();
		int resultCode = e.getResultCode();
		if (requestType != this.requestType)
			return;

		if (this.groupId != gid)
			return;
		if (this.userId != uid)
			return;
		
		
		// 0 means success, 7 means the input was rejected, and any other code is a generic
		// failure.
		if(resultCode == 0) {
			ToastUtils.showToastQuiet(this, "修改成功");
			// The returned "nick" is the raw current input, not the trimmed value that was sent.
			String strContext = inputLayout.getText();
			Intent intent = new Intent();
			intent.putExtra("nick", strContext) ;
			intent.putExtra("gid", gid) ;
			intent.putExtra("uid", uid) ;
			this.setResult(RESULT_OK, intent);
			finish();
		}else if(resultCode == 7) {
			showCommonDialog(AppInfoUtil.getString(R.string.hint_invalidate_input_please)) ;
		}else{
			ToastUtils.showToastQuiet(this, AppInfoUtil.getString(R.string.msg_change_failure));
		}
	}
}
