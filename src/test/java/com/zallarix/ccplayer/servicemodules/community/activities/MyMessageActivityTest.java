package com.zallarix.ccplayer.servicemodules.community.activities;

import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zallarix.ccplayer.servicemodules.trends.TrendsStand;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My forum messages: a floor someone adds on my post reaches the message page. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {
    @After
    public void tearDown() {
        TrendsStand.stop();
    }

    @Test
    public void floorOnMyPostShowsAsMessage() throws Exception {
        TrendsStand.start();
        JSONObject me = TrendsStand.register("阿明");
        TrendsStand.loginApp(me, "阿明");
        int tid = Forum.thread(me, 1001, "求带");
        Forum.floor(TrendsStand.register("路人"), tid, "我带你");

        Activity from = Robolectric.setupActivity(Activity.class);
        MyMessageActivity.startToMe(from, 1);
        MyMessageActivity page = Robolectric.buildActivity(MyMessageActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        Forum.loaded(page);
        waitFor(() -> Forum.page(page).contains("我带你"));
    }
}
