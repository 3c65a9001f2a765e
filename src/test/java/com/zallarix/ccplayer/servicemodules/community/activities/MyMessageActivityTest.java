package com.zallarix.ccplayer.servicemodules.community.activities;

import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.trends.TrendsStand;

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
        synchronized (TrendsStand.store) { // the stand-in answers once the system tab has asked too
            page = Robolectric.buildActivity(MyMessageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            Forum.loaded(page);
            Forum.click(page.getWindow().getDecorView(), "系统");
        }
        View root = page.getWindow().getDecorView();
        waitFor(() -> page.emptyView != null && page.emptyView.getVisibility() == View.VISIBLE);
        Forum.click(root, "系统");
        waitFor(() -> Forum.page(page).contains("我带你") && page.pullToRefreshLayout.getVisibility() == View.VISIBLE);
        Forum.click(root, "系统");
        waitFor(() -> page.pullToRefreshLayout.getVisibility() == View.GONE);
    }
}
