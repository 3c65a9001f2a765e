package com.zallarix.ccplayer.servicemodules.setting.fragments;

import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingActivity;
import com.cyrovel.kxzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings screen (GLSettingFragment in SettingActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private static SettingActivity settings(MeApp app) {
        SettingActivity.launch(app.screen);
        return app.follow(500);
    }

    @Test
    public void checkUpdateFindsThisVersionIsTheNewest() {
        MeApp app = MeApp.visitor();
        MeApp.press(settings(app).findViewById(R.id.listview), "检查更新");
        app.follow(1500);
        assertEquals(app.screen.getString(R.string.already_newest_version), MeApp.toast());
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        MeApp app = MeApp.registered("要退出的人");
        app.screen = settings(app);
        app.click(R.id.logout_btn);
        MeApp.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.screen.getString(R.string.exit));
        app.follow(3000);
        assertTrue("reached " + app.screen, app.screen instanceof LoginControlActivity);
        assertFalse(AppSettings.hasLogin());
    }
}
