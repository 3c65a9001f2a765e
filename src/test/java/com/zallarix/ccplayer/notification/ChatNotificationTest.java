package com.zallarix.ccplayer.notification;

import android.app.NotificationManager;
import android.content.Intent;

import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.session.activities.PersonalWhisperActivity;
import com.zallarix.start.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A chat notification, from a message that arrives while no screen of the app is shown (a class
 * of its own: the screens another test starts keep the app in the foreground for the JVM's life).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatNotificationTest {

    /** A friend's message: its notification, tapped, opens his chat under his name. */
    @Test
    public void aFriendsChatOpenedFromItsNotificationCarriesHisName() throws Exception {
        try (SignedIn app = new SignedIn()) {
            app.client(502).sendPrivate(501, "在吗", 1);
            NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
            SignedIn.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
            Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
            new NotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), tap);

            AppLauncher launcher = new AppLauncher();
            // the splash's unread count runs on another thread before home opens the chat
            SignedIn.waitFor(() -> launcher.follow(100) != null && launcher.find(PersonalWhisperActivity.class) != null);
            PersonalWhisperActivity chat = launcher.find(PersonalWhisperActivity.class);
            assertNotNull("reached " + launcher.current(), chat);
            assertTrue(AppLauncher.visibleTexts(chat).toString(), AppLauncher.visibleTexts(chat).contains("王小明"));
        }
    }
}
