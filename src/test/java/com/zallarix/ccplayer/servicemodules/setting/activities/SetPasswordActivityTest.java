/*
 * Robolectric tests of setting and changing the password, each starting from SettingSafeActivity,
 * which open() starts before every test. changePassword() presses the list row and follows to
 * SetPasswordActivity, and submit() fills both fields, clicks the title bar's right button and
 * returns the same screen so callers can wait on it. The second test sets a password and then
 * reopens the row, which now asks for the old password in a dialog before allowing the change.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.DialogInterface;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.cyrovel.kxzd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Setting and changing the password from account security (SettingSafeActivity). */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {
    private MeApp app;
    private SettingSafeActivity safe;

    @Before
    public void open() {
        app = MeApp.visitor();
        SettingSafeActivity.start(app.screen);
        safe = app.follow(300);
    }

    private SetPasswordActivity changePassword() {
        MeApp.press(safe.findViewById(R.id.listview), "修改密码");
        return app.follow(1500);
    }

    private SetPasswordActivity submit(SetPasswordActivity screen, String password, String again) {
        screen.newPasswordEdit.setText(password);
        screen.confirmPasswordEdit.setText(again);
        app.click(R.id.id_titleBar_right_tv);
        return screen;
    }

    @Test
    public void shortOrDifferentPasswordsAreRefused() {
        SetPasswordActivity screen = changePassword();
        TextView done = screen.getTitleBar().getRightTextBnt();
        assertFalse(done.isEnabled());
        // Five characters is one short of the six-character minimum the toast names, while the
        // mismatched pair has seven characters each, so only the match rule can refuse it.
        submit(screen, "12345", "12345");
        assertEquals("长度为6~16位字符", MeApp.toast());
        submit(screen, "7654321", "1234567");
        assertEquals("两次密码不一致，请重新输入", MeApp.toast());
    }

    @Test
    public void passwordIsSetThenChangedWithTheOldOne() throws Exception {
        SetPasswordActivity set = submit(changePassword(), "secret1", "secret1");
        waitFor(() -> set.findViewById(R.id.set_id_success_ly).isShown()); // answered: the app knows the password is set
        set.finish();
        app.follow(300);

        MeApp.press(safe.findViewById(R.id.listview), "修改密码");
        safe.passwordDialog.getEditText().setText("secret1");
        safe.passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> app.follow(100) instanceof SetPasswordActivity); // the old password checked by the server
        SetPasswordActivity change = submit((SetPasswordActivity) app.screen, "secret2", "secret2");
        waitFor(() -> change.findViewById(R.id.set_id_success_ly).isShown());
    }
}
