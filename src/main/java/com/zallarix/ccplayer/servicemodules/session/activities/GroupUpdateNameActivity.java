/*
 * Renames a group. Saving changed text shows a saving dialog and sends {"name": text} through
 * GroupSettingProtocol for the "gId" group with request type 1000. A BaseEvent with the same
 * request type and group id closes the dialog. It then finishes on code 0, shows an invalid-input
 * dialog on code 7, and shows a failure toast for any other code.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zallarix.ccplayer.servicemodules.session.dto.BaseEvent;
import com.zallarix.ccplayer.servicemodules.setting.activities.BaseEditNameActivity;
import com.zallarix.ccplayer.socket.group.GroupSettingProtocol;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑群聊名称
 */
public class GroupUpdateNameActivity extends BaseEditNameActivity {

	/* 群号 **/
	protected int groupId;
	/* 请求修改群设置的标识 **/
	protected int requestType;

	
	@Override
	public void setSaveButtonText() {
		super.setSaveButtonText();
		setTitleBarTitle(AppInfoUtil.getString(R.string.group_chat_name));
	}
	
	@Override
	public void onSaveRequested() {
		// The base save runs first; the request below is sent only when the text changed.
		super.onSaveRequested();
		String strContext = inputLayout.getText();
		// An unchanged name finishes without a request. Unlike the nickname editor, the name is
		// sent untrimmed.
		if(originalText.equals(strContext)) {
			this.finish();
		} else {
			try {
				JSONObject object = new JSONObject();
				object.put("name", strContext);
				AppLogger.logInfo("群管理", object.toString());
				this.showProcessingDialog(AppInfoUtil.getString(R.string.saving), false);
				GroupSettingProtocol.getInstance().send(groupId, requestType, object.toString());
	        } catch (JSONException e) {
	        	if(AppLogger.isLogEnabled()) {
	        		AppLogger.logWarnWithTrace("HomeActivity", e);
	        	}
	        }
		}
	}

	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		Bundle extras = intent.getExtras();
		// Without extras, groupId stays 0.
		if(extras != null) {
			groupId = extras.getInt("gId");
		}
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputLayout.contentEdit.setSingleLine();
		// Replies with a different request type are ignored by onEventMainThread.
		requestType = 1000;
		EventBus.getDefault().register(this);
		setMaxSize(12);//限制输入长度
		// At most 12 characters; an empty name is allowed.
		setEmptyEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean fl = false;
		// Back finishes the screen directly and reports the key as handled.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			fl = true;
		} else {
			fl = super.onKeyDown(keyCode, event);
		}
		return fl;
	}
	
	public void onEventMainThread(BaseEvent baseEvent) {
		int gid = baseEvent.getGroupId();
		int requestType = baseEvent.getRequestType();
		int resultCode = baseEvent.getResultCode();
		if(requestType != this.requestType)
			return;
		
		if(this.groupId != gid) 
			return;
		
		// Every branch hides the saving dialog first, so it never stays open after a matching
		// reply.
		if(resultCode == 0) {
			this.hideProcessingDialog();
			this.finish();
		} else if(resultCode == 7) {
			this.hideProcessingDialog();
			showCommonDialog(AppInfoUtil.getString(R.string.hint_invalidate_input_please));
		} else {
			this.hideProcessingDialog();
			ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_save_group_nick_failure));
		}
	}
}
