package com.zallarix.ccplayer.servicemodules.videos.activities;

import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.call;
import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.servicemodules.trends.TrendsStand;
import com.zallarix.widget.exoplayer.YouXinPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A video category's list shows the server's videos; a tapped one plays in the detail's player. */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TrendsStand.stop();
    }

    @Test
    public void listShowsServerVideosAndPlaysOne() throws Exception {
        TrendsStand.start();
        JSONObject me = TrendsStand.register("阿明");
        TrendsStand.loginApp(me, "阿明");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        int category = call(me, "/video/list").getJSONArray("data").getJSONObject(0).getInt("id");
        JSONArray videos = call(me, "/video/recommend", "categoryId", category, "offset", -1, "count", 20).getJSONArray("data");

        Activity from = Robolectric.setupActivity(Activity.class);
        VideoListActivity.start(from, category, "精彩视频");
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        waitFor(() -> list.videos.size() == videos.length());
        assertEquals(videos.getJSONObject(0).getString("title"), list.videos.get(0).getTitle());

        list.onItemClick(list.gridView, null, 0, 0);
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        YouXinPlayer player = (YouXinPlayer) detail.findViewById(R.id.youxin_video_view);
        waitFor(() -> player.getPlayer() != null && player.getPlayer().getPlaybackState() != 1);
    }
}
