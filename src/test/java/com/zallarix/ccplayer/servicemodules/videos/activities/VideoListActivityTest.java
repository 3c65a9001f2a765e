/*
 * Drives the video feature on Robolectric against the backend reached through call(me, ...). The
 * first test walks from the discovery entry through the topic catalog, the topic's video grid and
 * the detail screen's player to the collection list, then back to the detail. The second test
 * opens the detail screen directly and checks the player's vertical-swipe gesture against
 * AudioManager. Both tests first mark the network as connected Wi-Fi, then fetch /video/recommend
 * themselves, so the expected titles and play links come from the same server the screens read.
 * Each screen is built by TrendsStand.open from the intent the previous screen started, so screens
 * must be opened in the order the app starts them.
 */
package com.zallarix.ccplayer.servicemodules.videos.activities;

import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.call;
import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig.DiscoveryItem;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.me.activities.MyShoucangActivity;
import com.zallarix.ccplayer.servicemodules.trends.TrendsStand;
import com.zallarix.start.AppLauncher;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshExGridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Discovery's video entry, a topic's list of the server's videos, a tapped one playing in the detail and collected. */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest extends TrendsStand.AsMe {
    @Test
    public void listShowsServerVideosPlaysOneAndCollectsIt() throws Exception {
        // The active network is set to connected Wi-Fi before any screen opens, so network checks
        // made by the screens see a usable connection.
        shadowOf(app.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The same endpoint with offset -1 and count 20 gives the expected list: its length is the
        // number of videos the list screen must reach, and its first title is the first video's.
        JSONArray videos = call(me, "/video/recommend", "offset", -1, "count", 20).getJSONArray("data");

        HomeTabManager.getInstance().openDiscoveryItem(app, new DiscoveryItem("video"));
        // The discovery item is started through the application, so its intent is taken from the
        // app's shadow rather than from an activity.
        VideoActivity catalog = TrendsStand.open(VideoActivity.class, shadowOf(app).getNextStartedActivity());
        ExpandableListView topics = ((PullToRefreshExGridView) catalog.findViewById(R.id.pull_view)).getRefreshableView();
        // The catalog fills asynchronously; the wait holds until exactly one topic group is
        // present, and the click below targets that group.
        waitFor(() -> topics.getExpandableListAdapter().getGroupCount() == 1);
        // ExpandableListView counts header views in its flat positions, so position
        // getHeaderViewsCount() is the first group; with one header it is position 1.
        topics.performItemClick(null, topics.getHeaderViewsCount(), 0);

        VideoListActivity list = TrendsStand.open(VideoListActivity.class, shadowOf(catalog).getNextStartedActivity());
        // Waiting for equal sizes, rather than just a non-empty list, makes sure the whole page
        // the server returned has been loaded before the first title is compared.
        waitFor(() -> list.videos.size() == videos.length());
        assertEquals(videos.getJSONObject(0).getString("title"), list.videos.get(0).getTitle());
        // As a flat position, getNumColumns() skips exactly one row: with 2 columns, position 2 is
        // the first cell of the second row.
        list.gridView.performItemClick(null, list.gridView.getNumColumns(), 0); // the first cell below the header row

        VideoDetailActivity detail = TrendsStand.open(VideoDetailActivity.class, shadowOf(list).getNextStartedActivity());
        // The detail screen is told which video to show only through intent extras, so the title
        // extra must match the tapped video.
        assertEquals(list.videos.get(0).getTitle(), detail.getIntent().getStringExtra("title"));
        SignedIn.assertReadable(detail.getTitleBar().getTitleTv());
        detail.findViewById(R.id.play_iv).performClick();
        // The player may still be null right after the tap, so it is checked first; playback
        // counts as started only when it both wants to play and reports state 3.
        waitFor(() -> detail.player.getPlayer() != null && detail.player.getPlayer().getPlayWhenReady()
                && detail.player.getPlayer().getPlaybackState() == 3);

        detail.findViewById(R.id.id_titleBar_right_iv2).performClick(); // the title bar's star
        // The star's effect is checked on the server: the user's collection list must reach
        // exactly one entry.
        waitFor(() -> call(me, "/collection/list", "page", 1, "count", 20).getJSONArray("data").length() == 1);
        MyShoucangActivity.start(detail);
        MyShoucangActivity mine = TrendsStand.open(MyShoucangActivity.class, shadowOf(detail).getNextStartedActivity());
        // The collection screen loads its rows asynchronously, so the test waits until the
        // collected title is among its visible texts.
        waitFor(() -> AppLauncher.visibleTexts(mine).contains(detail.getIntent().getStringExtra("title")));
        ListView rows = mine.getRefreshListView();
        // The first row after the list's headers is the collected video; tapping it starts a new
        // detail screen.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        VideoDetailActivity again = TrendsStand.open(VideoDetailActivity.class, shadowOf(mine).getNextStartedActivity());
        assertTrue(AppLauncher.visibleTexts(again).contains(detail.getIntent().getStringExtra("title")));
        // The reopened detail must carry the same play link, showing that the collection entry
        // keeps what the first detail screen was started with.
        assertEquals(detail.getIntent().getStringExtra("playLink"), again.getIntent().getStringExtra("playLink"));
    }

    /** Upright, an upward swipe on the right half of the playing video turns the sound up. */
    @Test
    public void swipeUpOnThePlayersRightHalfRaisesTheVolume() throws Exception {
        shadowOf(app.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        JSONObject video = call(me, "/video/recommend", "offset", -1, "count", 20).getJSONArray("data").getJSONObject(0);
        // The video's play link, id and title are passed; the remaining string and int parameters
        // are given as empty strings and 0.
        VideoDetailActivity.start(app, video.getString("playLink"), video.getInt("id"), video.getString("title"), "", "", 0, "");
        VideoDetailActivity detail = TrendsStand.open(VideoDetailActivity.class, shadowOf(app).getNextStartedActivity());
        detail.findViewById(R.id.play_iv).performClick();
        // Unlike the first test, only state 3 is awaited, without requiring play-when-ready.
        waitFor(() -> detail.player.getPlayer() != null && detail.player.getPlayer().getPlaybackState() == 3);
        AudioManager audio = app.getApplication().getSystemService(AudioManager.class);
        // The music stream starts at 0, so any rise after the swipe is detectable.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        // x at 60% of the width lies in the right half; starting at 70% of the height leaves room
        // to move upward.
        float x = detail.player.getWidth() * 0.6f, startY = detail.player.getHeight() * 0.7f;
        detail.player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, startY, 0));
        for (int i = 1; i <= 8; i++) {
            // Each move lowers y by a tenth of startY, 10 ms apart: with a height of 1000, startY
            // is 700 and y goes 630, 560, … down to 140.
            detail.player.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, x, startY * (1 - i / 10f), 0));
        }
        // The release at 20% of startY (140 in that example) ends a 560-pixel upward drag.
        detail.player.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, startY * 0.2f, 0));
        // Only a rise above the zero set earlier is checked, not the size of the step.
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
    }
}
