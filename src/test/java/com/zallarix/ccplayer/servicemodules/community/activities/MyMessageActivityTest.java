/*
 * Checks that a floor another user adds to my thread reaches my message page, and how that page
 * behaves when its 系统 tab is chosen before or while my messages load. Each test first seeds the
 * forum with Forum.thread and Forum.floor. It then calls MyMessageActivity.startToMe and builds
 * the page from the intent that call recorded. Finally it polls the page with waitFor until the
 * expected state shows. The me and app it uses are inherited from TrendsStand.AsMe.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.trends.TrendsStand;
import com.zallarix.stubs.api.ForumSeed;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My forum messages: a floor someone adds on my post reaches the message page. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest extends TrendsStand.AsMe {
    @Test
    public void floorOnMyPostShowsAsMessage() throws Exception {
        int tid = Forum.thread(me, 1001, "求带");
        Forum.floor(TrendsStand.register("路人"), tid, "我带你");

        // Robolectric only records the started intent, so the page is built on the next line from
        // getNextStartedActivity. This test passes 1 and expects the reply at once; the third test
        // passes 0 and has to tap 系统 itself.
        MyMessageActivity.startToMe(app, 1);
        MyMessageActivity page = Robolectric.buildActivity(MyMessageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Forum.loaded(page);
        waitFor(() -> Forum.page(page).contains("我带你"));
    }

    /** The system tab, chosen while my messages still load: they come late but stay out of it. */
    @Test
    public void lateRepliesStayOutOfSystemTab() throws Exception {
        int tid = Forum.thread(me, 1001, "求带");
        Forum.floor(TrendsStand.register("路人"), tid, "我带你");

        MyMessageActivity.startToMe(app, 1);
        MyMessageActivity page;
        // The page's setup and the tap on 系统 both happen while this test holds the
        // TrendsStand.store lock. The test relies on requests waiting on that same lock, so my
        // messages are answered only after the tab has switched.
        synchronized (TrendsStand.store) { // the stand-in answers once the system tab has asked too
            page = Robolectric.buildActivity(MyMessageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            Forum.loaded(page);
            Forum.click(page.getWindow().getDecorView(), "系统");
        }
        View root = page.getWindow().getDecorView();
        // The late replies must leave the system tab showing its empty view. Each further tap on
        // 系统 then flips the page: the first brings back the list with the reply, and the next
        // hides pullToRefreshLayout again.
        waitFor(() -> page.emptyView != null && page.emptyView.getVisibility() == View.VISIBLE);
        Forum.click(root, "系统");
        waitFor(() -> Forum.page(page).contains("我带你") && page.pullToRefreshLayout.getVisibility() == View.VISIBLE);
        Forum.click(root, "系统");
        waitFor(() -> page.pullToRefreshLayout.getVisibility() == View.GONE);
    }

    /** The system tab, chosen before the page has loaded: the page then shows the system's notices. */
    @Test
    public void systemTabChosenWhilePageLoadsShowsItsNotices() throws Exception {
        JSONObject mod = TrendsStand.register("版主");
        ForumSeed.admin(TrendsStand.store, mod.getInt("uid"));
        TrendsStand.call(mod, "/tieba/set_elite", "tid", Forum.thread(me, 1001, "出装心得"), "label", 1);

        MyMessageActivity.startToMe(app, 0);
        MyMessageActivity page = Robolectric.buildActivity(MyMessageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // No reply is seeded here, so the page opened on tab 0 first shows its empty view. The
        // elite mark set above is what the system tab then lists, and it is found by the thread
        // title.
        waitFor(() -> page.emptyView != null && page.emptyView.getVisibility() == View.VISIBLE);
        Forum.click(page.getWindow().getDecorView(), "系统");
        waitFor(() -> page.pullToRefreshLayout.getVisibility() == View.VISIBLE);
        Forum.loaded(page);
        assertTrue(Forum.page(page).contains("出装心得"));
    }
}
