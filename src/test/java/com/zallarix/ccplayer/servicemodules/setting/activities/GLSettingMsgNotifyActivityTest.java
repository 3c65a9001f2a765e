package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.zallarix.widget.AppSwitchButton;
import com.cyrovel.kxzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GLSettingMsgNotifyActivityTest {

    @Test
    public void notificationSwitchIsKeptAfterReopening() {
        MeApp app = MeApp.visitor();
        SettingActivity.launch(app.screen);
        View list = app.follow(500).findViewById(R.id.listview);
        String row = app.screen.getString(R.string.new_message_notification);
        MeApp.press(list, row);
        GLSettingMsgNotifyActivity first = app.follow(500);
        AppSwitchButton receive = first.findViewById(R.id.receive_new_message);
        boolean was = receive.getSwitchState();
        MeApp.tap(receive);
        first.finish();
        app.follow(300);

        MeApp.press(list, row);
        GLSettingMsgNotifyActivity again = app.follow(500);
        assertEquals(!was, ((AppSwitchButton) again.findViewById(R.id.receive_new_message)).getSwitchState());
        assertEquals(!was, AppSettings.isNewMsgNotice());
        assertEquals(again.getString(was ? R.string.receive_new_msg_advice_tips : R.string.receive_new_msg_tips),
                ((TextView) again.findViewById(R.id.receive_new_message_tv)).getText().toString());
    }
}
