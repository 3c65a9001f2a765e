/*
 * A Robolectric test of the remark editor, started with an empty old remark and uid 90001 as the
 * profile menu does. Text entered with spaces around it is saved through the title bar, and the
 * screen must finish with RESULT_OK and the trimmed text in the result extra.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.app.Activity;
import android.content.Intent;

import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.zallarix.widget.EditCountRelativeLayout;
import com.cyrovel.kxzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingRemarkActivityTest {

    @Test
    public void remarkIsSentAndHandedBack() {
        MeApp app = MeApp.visitor();
        // as the friend's profile menu starts it (VisitUserMoreMenuListener)
        app.screen.startActivity(new Intent(app.screen, SettingRemarkActivity.class).putExtra("old", "").putExtra("uid", 90001));
        SettingRemarkActivity screen = app.follow(300);
        ((EditCountRelativeLayout) screen.findViewById(R.id.edit_count_erl)).setText(" 队友 ");
        app.click(R.id.id_titleBar_right_tv);
        // Checked right after the click with no waiting, so the result is set and the screen is
        // closed within that click.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("队友", shadowOf(screen).getResultIntent().getStringExtra("result"));
    }
}
