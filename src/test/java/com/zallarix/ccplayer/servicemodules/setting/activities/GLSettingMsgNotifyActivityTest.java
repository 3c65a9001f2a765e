package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.widget.TextView;

import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.zallarix.widget.AppSwitchButton;
import com.cyrovel.kxzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GLSettingMsgNotifyActivityTest {

    @Test
    public void notificationSwitchIsKeptAfterReopening() {
        Account account = new Account();
        account.setUid(2003);
        account.setToken("token-2003");
        Account.handleLoginSuccess(null, account);
        ActivityController<GLSettingMsgNotifyActivity> first = Robolectric.buildActivity(GLSettingMsgNotifyActivity.class).setup();
        AppSwitchButton receive = first.get().findViewById(R.id.receive_new_message);
        boolean was = receive.getSwitchState();
        MeApp.tap(receive);
        first.pause().stop().destroy();

        GLSettingMsgNotifyActivity again = Robolectric.setupActivity(GLSettingMsgNotifyActivity.class);
        assertEquals(!was, ((AppSwitchButton) again.findViewById(R.id.receive_new_message)).getSwitchState());
        assertEquals(!was, AppSettings.isNewMsgNotice());
        assertEquals(again.getString(was ? R.string.receive_new_msg_advice_tips : R.string.receive_new_msg_tips),
                ((TextView) again.findViewById(R.id.receive_new_message_tv)).getText().toString());
    }
}
