package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.widget.EditText;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.cyrovel.kxzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingFeedbackActivityTest {

    @Test
    public void blankFeedbackCannotBeSent() {
        Account account = new Account();
        account.setUid(2005);
        account.setToken("token-2005");
        Account.handleLoginSuccess(null, account);
        SettingFeedbackActivity screen = Robolectric.setupActivity(SettingFeedbackActivity.class);
        TextView submit = screen.getTitleBar().getRightTextBnt();
        EditText text = screen.findViewById(R.id.feedback_edit);
        assertFalse(submit.isEnabled());
        text.setText("   ");
        assertFalse(submit.isEnabled());
        text.setText("列表加载太慢");
        assertTrue(submit.isEnabled());
    }
}
