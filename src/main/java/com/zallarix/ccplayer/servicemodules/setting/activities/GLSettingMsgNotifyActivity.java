/*
 * Variant of the message notification screen built around a single switch. Toggling
 * receive_new_message saves the choice to AppSettings and to FeatureFlags.newMessageState and
 * swaps the tip text. On entry, bindData shows the tip that matches FeatureFlags before calling
 * hideViews.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.widget.TextView;

import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.cache.FeatureFlags;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.AppSwitchButton;
import com.cyrovel.kxzd.R;

public class GLSettingMsgNotifyActivity extends SettingMsgNotifyActivity {
	
	protected TextView tipText;
	
	@Override
    public void onSwitchChanged(AppSwitchButton appSwitchButton, boolean isOpen) {
        switch (appSwitchButton.getId()) {
        case R.id.receive_new_message:
            // The state is read back from the button rather than from isOpen. Both the stored
            // setting and the in-memory flag are updated, so bindData sees the same value next
            // time.
            AppSettings.setNewMsgNotice(receiveNewMessageBtn.getSwitchState());
            FeatureFlags.newMessageState = receiveNewMessageBtn.getSwitchState();
            if (isOpen) {
                tipText.setText(AppInfoUtil.getString(R.string.receive_new_msg_tips));
            } else {
                tipText.setText(AppInfoUtil.getString(R.string.receive_new_msg_advice_tips));
            }
            break;
        default:
            break;
        }
    }
	
	@Override
    protected void bindData() {
        super.bindData();
        if(FeatureFlags.newMessageState) {
            tipText.setText(AppInfoUtil.getString(R.string.receive_new_msg_tips));
        } else {
            tipText.setText(AppInfoUtil.getString(R.string.receive_new_msg_advice_tips));
        }
        hideViews();
	}
	
	@Override
    protected void findView() {
        super.findView();
        tipText = (TextView)findViewById(R.id.receive_new_message_tv);
	}
	
}
