package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.widget.EditText;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.cyrovel.kxzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {

    static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void shortOrDifferentPasswordsAreRefused() {
        Account account = new Account();
        account.setUid(2002);
        account.setToken("token-2002");
        Account.handleLoginSuccess(null, account);
        SetPasswordActivity screen = Robolectric.setupActivity(SetPasswordActivity.class);
        TextView done = screen.getTitleBar().getRightTextBnt();
        assertFalse(done.isEnabled());

        screen.newPasswordEdit.setText("12345");
        screen.confirmPasswordEdit.setText("12345");
        assertTrue(done.isEnabled());
        done.performClick();
        assertEquals("长度为6~16位字符", lastToast());

        screen.confirmPasswordEdit.setText("1234567");
        ((EditText) screen.newPasswordEdit).setText("7654321");
        done.performClick();
        assertEquals("两次密码不一致，请重新输入", lastToast());
    }
}
