/*
 * A Robolectric test of the add-friend validation switch against the servers that SignedIn runs
 * and closes at the end of the try block. Before going online, the record for uid 501 gets key "1"
 * set to 1; the test then waits until ValidationSettings has it and expects the switch to show on.
 * After the switch is turned off, the value must be 0 in ValidationSettings, in the server's
 * record and in a newly opened screen.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import com.zallarix.ccplayer.cache.ValidationSettings;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.zallarix.widget.AppSwitchButton;
import com.cyrovel.kxzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingPrivacyActivityTest {

    @Test
    public void privacySwitchIsKeptByTheServerAndAfterReopening() throws Exception {
        try (SignedIn in = new SignedIn("xiaoming", "王小明")) {
            in.users.user(501).secret.put("1", 1); // held by the chat server, told at login
            in.online();
            SignedIn.waitFor(() -> ValidationSettings.getAddFriendValidate() == 1); // the settings, sent after the login's answer
            SettingPrivacyActivity first = in.open(SettingPrivacyActivity.class, null);
            AppSwitchButton needCheck = first.findViewById(R.id.need_check_btn);
            assertTrue(needCheck.getSwitchState());

            // turned off as its listener does in the debug build (this build locks the switch)
            needCheck.toggle();
            // False matches the state after toggle, since the switch was asserted on just before.
            first.onSwitchChanged(needCheck, false);
            SignedIn.waitFor(() -> ValidationSettings.getAddFriendValidate() == 0);
            assertEquals("设置成功", MeApp.toast());
            assertEquals(0, (int) in.users.user(501).secret.get("1"));
            first.finish();

            SettingPrivacyActivity again = in.open(SettingPrivacyActivity.class, null);
            assertFalse(((AppSwitchButton) again.findViewById(R.id.need_check_btn)).getSwitchState());
        }
    }
}
