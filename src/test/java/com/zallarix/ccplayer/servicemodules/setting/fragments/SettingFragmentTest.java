/*
 * Robolectric tests of the settings list in SettingActivity, whose rows are pressed by their
 * labels through MeApp. With no release seeded, the update check toasts that this version is the
 * newest. With a 4096-byte file and release 2.0.0 seeded in the API store, it offers the update
 * and downloads it after the mobile-data confirmation; the finally block then removes the release
 * and clears AppUpdateManager's model. The logout test confirms the exit dialog and expects
 * LoginControlActivity and no stored login.
 */
package com.zallarix.ccplayer.servicemodules.setting.fragments;

import com.zallarix.ccplayer.app.AppUpdateManager;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingUpdateActivity;
import com.cyrovel.kxzd.R;
import com.google.gson.JsonElement;
import com.lzy.okserver.download.DownloadService;
import com.zallarix.widget.dialog.UpdateProgressDialog;
import com.zallarix.stubs.api.ForumSeed;
import com.zallarix.stubs.server.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.zallarix.ccplayer.servicemodules.SignedIn.find;
import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings screen (GLSettingFragment in SettingActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * Launches from the app's current screen and follows for 500 ms to the settings screen, which
     * is returned for its list view.
     */
    private static SettingActivity settings(MeApp app) {
        SettingActivity.launch(app.screen);
        return app.follow(500);
    }

    @Test
    public void checkUpdateFindsThisVersionIsTheNewest() throws Exception {
        MeApp app = MeApp.visitor();
        MeApp.press(settings(app).findViewById(R.id.listview), "检查更新");
        String newest = app.screen.getString(R.string.already_newest_version);
        waitFor(() -> ShadowToast.getLatestToast() != null && newest.equals(MeApp.toast())); // the server's answer
    }

    @Test
    public void anOfferedUpdateIsDownloaded() throws Exception {
        MeApp app = MeApp.visitor();
        // The URL ends in the name of the file seeded below, so the release points at a file the
        // server holds.
        String url = System.getProperty("kxzd.api.base") + "/files/kxzd-2.0.0.apk";
        ForumSeed.file(StandInServers.api().store(), "kxzd-2.0.0.apk", new byte[4096]);
        JsonElement offered = ForumSeed.release(StandInServers.api().store(), "2.0.0", url, 4096);
        try {
            MeApp.press(app.settings().findViewById(R.id.listview), "检查更新");
            waitFor(() -> app.follow(100) instanceof SettingUpdateActivity && ShadowDialog.getLatestDialog() != null
                    && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载安装") != null); // the server's offer
            MeApp.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载安装");
            // on mobile data the download is confirmed first
            MeApp.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            // After the confirmation, the latest dialog must be the progress dialog, which shows
            // that the download has begun.
            assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateProgressDialog);
            waitFor(() -> DownloadService.a().d(url) != null && DownloadService.a().d(url).k() == 4);
            // The downloaded file must be as long as the 4096 zero bytes seeded above.
            assertEquals(4096, new File(DownloadService.a().d(url).d()).length());
        } finally {
            // the next test's app starts without the offer (the app holds the last answer for its process)
            ForumSeed.unrelease(StandInServers.api().store(), offered);
            AppUpdateManager.getInstance().setMUpdateModel(null);
        }
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        MeApp app = MeApp.registered("要退出的人");
        // app.screen is replaced so that the click and the exit label are resolved on the settings
        // screen.
        app.screen = settings(app);
        app.click(R.id.logout_btn);
        MeApp.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.screen.getString(R.string.exit));
        waitFor(() -> app.follow(100) instanceof LoginControlActivity); // the logout, sent on another thread, answered
        // The message names the screen actually reached if this assertion fails.
        assertTrue("reached " + app.screen, app.screen instanceof LoginControlActivity);
        assertFalse(AppSettings.hasLogin());
    }
}
