/*
 * Starts WXEntryActivity with a sign-in answer and checks the WXLoginCode setting it leaves
 * behind. With error code 0 the setting holds the code and the activity finishes itself; with -4
 * the setting stays empty.
 */
package com.zallarix.wxshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zallarix.ccplayer.cache.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Builds the starting Intent: command type 1, code "code-42" and the given error code.
     */
    private static Intent answer(int errCode) {
        return new Intent().putExtra("_wxapi_command_type", 1)
                .putExtra("_wxapi_sendauth_resp_token", "code-42")
                .putExtra("_wxapi_baseresp_errcode", errCode);
    }

    @Test
    public void grantedSignInLeavesItsCodeForTheLoginScreen() {
        // Clears the setting first, so a code left by an earlier test cannot make the check pass.
        AppSettings.setStringSetting("WXLoginCode", "");
        ActivityController<WXEntryActivity> page =
                Robolectric.buildActivity(WXEntryActivity.class, answer(0)).create();
        assertEquals("code-42", AppSettings.getStringOrDefault("WXLoginCode", ""));
        // The activity has called finish by the end of create.
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void refusedSignInLeavesNoCode() {
        AppSettings.setStringSetting("WXLoginCode", "");
        Robolectric.buildActivity(WXEntryActivity.class, answer(-4)).create();
        assertEquals("", AppSettings.getStringOrDefault("WXLoginCode", ""));
    }
}
