package com.zallarix.ccplayer.servicemodules.community.activities;

import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.call;
import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.servicemodules.trends.TrendsStand;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A strategy article as a strategy list opens it: its page loads, and it can be collected. */
@RunWith(RobolectricTestRunner.class)
public class GameStrategyDetailActivityTest extends TrendsStand.AsMe {
    private GameStrategyDetailActivity open(String url) {
        GameStrategyDetailActivity.startToMe(app, 42, 1001, "新手出装", "", url, "出装思路", 0, false);
        return Robolectric.buildActivity(GameStrategyDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void articlePageLoadsAndCollects() throws Exception {
        String url = System.getProperty(ApiUrls.BASE_PROPERTY) + "/files/article42.html";
        GameStrategyDetailActivity detail = open(url);
        assertEquals(url, shadowOf(Forum.web(detail.getWindow().getDecorView())).getLastLoadedUrl());

        detail.findViewById(R.id.id_titleBar_right_iv2).performClick();
        waitFor(() -> call(me, "/collection/list", "page", 1, "count", 20).getJSONArray("data").length() == 1);
        assertEquals(42, call(me, "/collection/list", "page", 1, "count", 20).getJSONArray("data").getJSONObject(0).getInt("cid"));
    }

    /** A page opened after the article has loaded shows the loading bar again while it loads. */
    @Test
    public void nextPageShowsLoadingBar() throws Exception {
        String url = System.getProperty(ApiUrls.BASE_PROPERTY) + "/files/article42.html";
        GameStrategyDetailActivity detail = open(url);
        android.webkit.WebView web = Forum.web(detail.getWindow().getDecorView());
        // the host's part: the web view reports the article done, then the next page under way
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
        assertTrue(detail.findViewById(R.id.view_progressbar).isShown());
    }
}
