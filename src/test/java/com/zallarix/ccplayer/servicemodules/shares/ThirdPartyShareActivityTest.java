/*
 * A Robolectric test of sharing a card into a private chat, run inside SignedIn so that the chat
 * server records what is sent. A bare activity starts ThirdPartyShareActivity with a ShareMsg, and
 * the intent it started is used to build the share screen, which must first start
 * SelectLinkmanActivity. The picker's answer arrives as a new intent naming chat type 1 and target
 * 502. After the message is typed and the dialog confirmed, the history between 501 and 502 must
 * hold the card as type 9 followed by the typed text as type 0.
 */
package com.zallarix.ccplayer.servicemodules.shares;

import static com.zallarix.ccplayer.servicemodules.SignedIn.idle;
import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.session.models.ShareMsg;
import com.zallarix.ccplayer.servicemodules.session.views.SelectLinkmanActivity;
import com.zallarix.stubs.chat.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyShareActivityTest {

    /** Shared to a friend: the contact picked, a message typed, the card confirmed; card and message go out in their chat and the screen closes. */
    @Test
    public void sharedToAFriendInChat() throws Exception {
        try (SignedIn app = new SignedIn()) {
            ShareMsg msg = new ShareMsg();
            msg.title = "新手攻略";
            msg.content = "三分钟上手";
            msg.icon = "";
            msg.url = "http://127.0.0.1/s/1";
            msg.type = 1;
            msg.action = 0;
            // The caller only serves to capture the intent that start() sends.
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            ThirdPartyShareActivity.start(caller, msg);
            ActivityController<ThirdPartyShareActivity> share = Robolectric.buildActivity(ThirdPartyShareActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup();
            Intent pick = shadowOf(share.get()).getNextStartedActivity();
            assertEquals(SelectLinkmanActivity.class.getName(), pick.getComponent().getClassName());
            share.newIntent(new Intent("action_back_from_select_contacts").putExtra("chat_type", 1).putExtra("share_target", 502));
            // Idling runs the posted work, so the confirmation dialog exists before it is read.
            idle();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text_edit)).setText("一起看看");
            ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
            // Waiting for exactly two messages keeps the order checks below from reading a partial
            // history.
            waitFor(() -> share.get().isFinishing() && app.chat.privateHistory(501, 502).size() == 2);
            List<ChatServer.Msg> sent = app.chat.privateHistory(501, 502);
            assertEquals(9, sent.get(0).msgType);
            assertTrue(sent.get(0).text, sent.get(0).text.contains("新手攻略"));
            assertEquals(0, sent.get(1).msgType);
            assertEquals("一起看看", sent.get(1).text);
        }
    }
}
