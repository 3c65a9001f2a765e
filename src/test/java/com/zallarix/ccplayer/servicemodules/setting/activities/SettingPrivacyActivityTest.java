package com.zallarix.ccplayer.servicemodules.setting.activities;

import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.session.dto.CodeLabel;
import com.zallarix.widget.AppSwitchButton;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingPrivacyActivityTest {

    @Test
    public void privacySwitchFromTheServerIsKeptAfterReopening() {
        Account account = new Account();
        account.setUid(2004);
        account.setToken("token-2004");
        Account.handleLoginSuccess(null, account);
        ActivityController<SettingPrivacyActivity> first = Robolectric.buildActivity(SettingPrivacyActivity.class).setup();
        AppSwitchButton needCheck = first.get().findViewById(R.id.need_check_btn);
        assertFalse(needCheck.getSwitchState());

        // the chat server's answer to a privacy change (SessionProtocol): add-friend check on
        EventBus.getDefault().post(CodeLabel.of(0, "{\"Secret\":{\"1\":1}}"));
        assertTrue(needCheck.getSwitchState());
        first.pause().stop().destroy();

        SettingPrivacyActivity again = Robolectric.setupActivity(SettingPrivacyActivity.class);
        assertTrue(((AppSwitchButton) again.findViewById(R.id.need_check_btn)).getSwitchState());
    }
}
