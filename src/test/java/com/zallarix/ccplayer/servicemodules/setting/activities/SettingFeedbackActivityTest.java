/*
 * A Robolectric test of the feedback screen. The title bar's submit button must stay disabled
 * while the text is empty or only spaces and become enabled once real text is typed; clicking it
 * must send the feedback, finish the screen and show a success toast.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.widget.EditText;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.cyrovel.kxzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingFeedbackActivityTest {

    @Test
    public void feedbackIsSentButNotBlank() throws Exception {
        MeApp app = MeApp.visitor();
        SettingFeedbackActivity.start(app.screen, 0);
        SettingFeedbackActivity screen = app.follow(300);
        TextView submit = screen.getTitleBar().getRightTextBnt();
        EditText text = screen.findViewById(R.id.feedback_edit);
        assertFalse(submit.isEnabled());
        // Three spaces check that text made only of whitespace counts as empty, not just text of
        // zero length.
        text.setText("   ");
        assertFalse(submit.isEnabled());

        text.setText("列表加载太慢");
        assertTrue(submit.isEnabled());
        app.click(R.id.id_titleBar_right_tv);
        waitFor(screen::isFinishing); // the server took it
        assertEquals("提交成功", MeApp.toast());
    }
}
