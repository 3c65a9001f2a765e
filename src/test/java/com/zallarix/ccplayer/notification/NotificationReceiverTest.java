package com.zallarix.ccplayer.notification;

import android.content.Intent;

import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.session.activities.PersonalWhisperActivity;
import com.zallarix.start.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void tappingAChatNotificationStartsTheAppAndOpensThatChat() throws Exception {
        Account account = new Account();
        account.setUid(1001);
        account.setToken("token-1001");
        Account.handleLoginSuccess(null, account);

        Intent tap = new Intent("com.cyrovel.youxin.notification")
                .putExtra("PARAM_TYPE", 2).putExtra("type", "session")
                .putExtra("r_id", 2002).putExtra("sessionType", 1).putExtra("name", "小明");
        new NotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), tap);

        AppLauncher launcher = new AppLauncher();
        // the splash's unread count runs on another thread before home opens the chat
        SignedIn.waitFor(() -> launcher.follow(100) != null && launcher.find(PersonalWhisperActivity.class) != null);
        PersonalWhisperActivity chat = launcher.find(PersonalWhisperActivity.class);
        assertNotNull("reached " + launcher.current(), chat);
        assertEquals(2002, chat.getIntent().getIntExtra("sessionId", 0));
        assertEquals(7, chat.getIntent().getIntExtra("from", 0));
    }
}
