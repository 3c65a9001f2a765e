/*
 * Saves a group introduction on the server instead of handing it straight back. onSaveRequested
 * sends the trimmed text with request type 1000001 for the group id read from the intent, and the
 * screen stays open until a matching BaseEvent arrives. Success returns the text as "gIntro" with
 * RESULT_OK, error 7 asks for valid input, and other errors show a failure toast. The activity
 * registers with the default EventBus in onCreate and unregisters in onDestroy.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.ccplayer.servicemodules.session.dto.BaseEvent;
import com.zallarix.ccplayer.socket.group.GroupSettingProtocol;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮派简介
 */
public class GroupArmyIntroNsActivity extends GroupArmyIntroActivity {

	private int groupId;

	private int requestType;

	@Override
	public void setSaveButtonText() {
		setTitleBarTitle(AppInfoUtil.getString(R.string.army_introduction));
		setRightBtnText(AppInfoUtil.getString(R.string.confirm));
	}

	@Override
	public void onSaveRequested() {
		// Does not call super, so the parent's immediate finish with a result never runs here.
		// Unchanged text just closes the screen.
		String gText = inputLayout.getText();
		if (originalText != null && originalText.equals(gText)) {
			this.finish();
		} else {
			try {
				JSONObject jsonContent = new JSONObject();
				jsonContent.put("intro", gText.trim());
				AppLogger.logDebug("帮派管理", jsonContent.toString());
				GroupSettingProtocol.getInstance().send(groupId, requestType,
						jsonContent.toString());
			} catch (JSONException e) {
				// A JSON failure is only logged: nothing is sent and the screen stays open.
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
			// Without extras groupId stays 0.
			groupId = bundle.getInt("gId");
		}
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity", "GroupArmyIntroNsActivity gid = " + groupId);
		}
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// Used in the event filter below, so replies to other setting requests are ignored.
		requestType = 1000001;
		EventBus.getDefault().register(this);
	}

	public void onEventMainThread(BaseEvent result) {
		int seq = result.getGroupId();
		int op = result.getRequestType();
		int errorcode = result.getResultCode();

		// Both the request type and the group id must match this request.
		if (op == requestType && groupId == seq) {
			if (errorcode == 0) {
				String gText = inputLayout.getText();
				Intent intent = new Intent();
				// The current editor text is returned as is, not trimmed like the value that was
				// sent.
				intent.putExtra("gIntro", gText);
				setResult(Activity.RESULT_OK, intent);
				finish();
				return;
			} else if (errorcode == 7) {
				showCommonDialog(AppInfoUtil.getString(R.string.hint_invalidate_input_please));
			} else {
				ToastUtils.showToastQuiet(this, AppInfoUtil.getString(R.string.msg_change_grouparmy_info_failure));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register call in onCreate, so no events reach a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
}
