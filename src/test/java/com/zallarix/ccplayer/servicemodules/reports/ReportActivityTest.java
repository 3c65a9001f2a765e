/*
 * Robolectric test of the report screen inside a SignedIn session that try-with-resources closes.
 * ReportActivity is started from a blank caller with 1, 501 and 502. A first submit with no reason
 * must show the 请选择举报原因 dialog. After the row at position 1 is picked, a second submit must start
 * ReportSuccessActivity, leave one report in the store with reason "2" and touid "502", and finish
 * the report screen.
 */
package com.zallarix.ccplayer.servicemodules.reports;

import static com.zallarix.ccplayer.servicemodules.SignedIn.find;
import static com.zallarix.ccplayer.servicemodules.SignedIn.idle;
import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.cyrovel.kxzd.R;
import com.google.gson.JsonObject;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.stubs.api.Held;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /** Sent without a reason it asks for one; with one, the server holds the report and the thanks screen opens. */
    @Test
    public void userIsReportedWithAReason() throws Exception {
        try (SignedIn app = new SignedIn()) {
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            ReportActivity.start(caller, 1, 501, 502);
            ReportActivity report = Robolectric.buildActivity(ReportActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
            View submit = report.findViewById(R.id.id_titleBar_right_tv);
            submit.performClick();
            // Runs the main looper so the dialog is showing before its text is searched.
            idle();
            assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请选择举报原因"));
            ListView reasons = report.findViewById(R.id.reason_list_view);
            // Picking position 1 leads to the reason "2" that is checked in the held report.
            reasons.performItemClick(reasons.getChildAt(1), 1, 0);
            submit.performClick();
            // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can
            // still read it below.
            waitFor(() -> shadowOf(report).peekNextStartedActivity() != null);
            assertEquals(ReportSuccessActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
            assertEquals(1, Held.reports(app.store).size());
            JsonObject held = Held.reports(app.store).get(0);
            assertEquals("2", held.get("reason").getAsString());
            assertEquals("502", held.get("touid").getAsString());
            assertTrue(report.isFinishing());
        }
    }
}
