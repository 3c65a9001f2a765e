/*
 * Shows the new-message notification settings as three switches: receiving notices, voice and
 * vibration. findView looks up the switches and the child views, bindData sets each switch from
 * the in-memory FeatureFlags values, and setListener makes this activity the callback for all
 * three. On a change, the button's state is written through AppSettings and mirrored into the
 * matching FeatureFlags field. The voice and vibration rows and their hint are visible only while
 * receiving notices is on.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.os.Bundle;
import android.view.View;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.cache.FeatureFlags;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.AppSwitchButton;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

/**
 * 设置-消息通知
 */
public class SettingMsgNotifyActivity extends TitleBarActivity implements
		AppSwitchButton.OnSwitchListener {
    
	protected AppSwitchButton receiveNewMessageBtn;//接收新消息通知 复选框
	protected AppSwitchButton voiceBtn;//语音
	protected AppSwitchButton shakeBtn;//震动
	protected View childViews;//子菜单（语音、震动）
	protected View childHintTv;//语音、震动 下面的提示

	/**
	 * The child rows and their hint are always hidden or shown together, following the
	 * receive-notices switch.
	 */
	protected void hideViews() {
		childViews.setVisibility(View.GONE);
		childHintTv.setVisibility(View.GONE);
	}

	protected void showViews() {
		childViews.setVisibility(View.VISIBLE);
		childHintTv.setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindData() {
		super.bindData();
		setTitleBarTitle(AppInfoUtil.getString(R.string.new_message_notification));
		receiveNewMessageBtn.setSwitchState(FeatureFlags.newMessageState);
		voiceBtn.setSwitchState(FeatureFlags.voiceState);
		shakeBtn.setSwitchState(FeatureFlags.shakeState);
		// Match the child rows to the stored receive state, so they start hidden when notices are
		// off.
		if (FeatureFlags.newMessageState) {
			showViews();
		} else {
			hideViews();
		}
	}

	@Override
	protected void findView() {
		super.findView();
		mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
		receiveNewMessageBtn = (AppSwitchButton) findViewById(R.id.receive_new_message);
		voiceBtn = (AppSwitchButton) findViewById(R.id.voice);
		shakeBtn = (AppSwitchButton) findViewById(R.id.shake);
		childViews = findViewById(R.id.childviews);
		childHintTv = findViewById(R.id.childhint_tv);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_message_notify);
	}


	@Override
	protected void setListener() {
		super.setListener();
		receiveNewMessageBtn.setOnSwitchListener(this);//接收新消息通知 实现 onSwitchChanged方法
		voiceBtn.setOnSwitchListener(this);//语音 实现 onSwitchChanged方法
		shakeBtn.setOnSwitchListener(this);//震动 实现 onSwitchChanged方法
	}

	@Override
	public void onSwitchChanged(AppSwitchButton switchButton, boolean state) {
		// Only the three switches registered in setListener report here; any other id falls to
		// default and is ignored.
		switch (switchButton.getId()) {
		case R.id.receive_new_message:
			// The value is read back from the button rather than taken from the state argument,
			// and is then copied into FeatureFlags, which bindData reads the next time the screen
			// is built.
			AppSettings.setNewMsgNotice(receiveNewMessageBtn.getSwitchState());
			FeatureFlags.newMessageState = receiveNewMessageBtn.getSwitchState();
			if (state) {
				showViews();
			} else {
				hideViews();
			}
			break;
			
		case R.id.voice:
			AppSettings.setVoiceMode(voiceBtn.getSwitchState());
			FeatureFlags.voiceState = voiceBtn.getSwitchState();
			break;
			
		case R.id.shake:
			AppSettings.setShake(shakeBtn.getSwitchState());
			FeatureFlags.shakeState = shakeBtn.getSwitchState();
			break;
			
		default:
			break;
		}

	}

}
