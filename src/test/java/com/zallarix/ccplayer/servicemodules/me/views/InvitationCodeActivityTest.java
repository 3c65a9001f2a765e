/*
 * Robolectric tests of the invitation-code screen. The first signs an account in and stores an
 * obtained code before the screen is built, so the code is in place when the screen is created. It
 * then checks that the screen shows the code and that the copy button puts the same text on the
 * clipboard. The second opens the screen from a visitor's app with no stored code and waits for a
 * code to arrive from the server.
 */
package com.zallarix.ccplayer.servicemodules.me.views;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.cyrovel.kxzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InvitationCodeActivityTest {

    @Test
    public void storedInviteCodeIsShownAndCopied() {
        Account account = new Account();
        account.setUid(2006);
        account.setToken("token-2006");
        // The uid and token are set before handleLoginSuccess, which gets null as its first
        // argument. Both settings are written after it, so all three are in place before
        // setupActivity.
        Account.handleLoginSuccess(null, account);
        AppSettings.setObtainedInviteCode(true);
        AppSettings.setLatestInviteCode("YX8866");

        InvitationCodeActivity screen = Robolectric.setupActivity(InvitationCodeActivity.class);
        assertEquals("YX8866", ((TextView) screen.findViewById(R.id.invite_code_tv)).getText().toString());
        // After the click, the first item of the primary clip is read back, so the check covers
        // the copied text itself and not only the label.
        screen.findViewById(R.id.copy_invite_code_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("YX8866", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withoutAStoredCodeTheServerGivesOne() throws Exception {
        MeApp app = MeApp.visitor();
        InvitationCodeActivity.start(app.screen);
        InvitationCodeActivity screen = app.follow(1500);
        TextView code = screen.findViewById(R.id.invite_code_tv);
        waitFor(() -> code.getText().toString().endsWith("YQ")); // the server's code
    }
}
