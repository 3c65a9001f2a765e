package com.zallarix.ccplayer.servicemodules.trends.fragments;

import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.call;
import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovel.kxzd.R;

import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.trends.TrendsStand;
import com.zallarix.ccplayer.servicemodules.trends.activities.GameTrendsActivity;
import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsActivity;
import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsDetailActivity;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsComment;
import com.zallarix.start.AppLauncher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The trends hub (latest page) and a trend's detail, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameHubFragmentTest extends TrendsStand.AsMe {
    /**
     * Creates a text trend as other and returns its id, read from msg.cid.
     */
    private int post(String content) throws Exception {
        String dynamic = new JSONObject().put("content", content).toString();
        return call(other, "/trends/create", "dynamic", dynamic, "access", 0, "type", 0, "key", content)
                .getJSONObject("msg").getInt("cid");
    }

    /**
     * Reads the server's copy of one trend as me; the tests look at its favorList and commentList.
     */
    private JSONObject serverTrend(int id) throws Exception {
        return call(me, "/trends/single", "id", id).getJSONArray("data").getJSONObject(0);
    }

    /** The hub that TrendsActivity.start opens. */
    private GameHubFragment openHub() {
        // The started intent is taken from the host and opened; the hub fragment is looked up in
        // the screen's content frame.
        TrendsActivity.start(app, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        FragmentActivity screen = TrendsStand.open(TrendsActivity.class, intent);
        return (GameHubFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void listShowsNewestFirstAndLoadsMore() throws Exception {
        int last = 0;
        // Posts 25 trends; last keeps the id of the newest, which must head the first page of 20.
        for (int i = 1; i <= 25; i++) last = post("第" + i + "条");
        GameHubFragment hub = openHub();
        SubGameHubFragment page = (SubGameHubFragment) hub.fragments.get(0);
        waitFor(() -> page.trendsList.size() == 20);
        assertEquals(last, page.trendsList.get(0).getId());
        // Moving the selection to position 20 (header included) and idling lays out the end of the
        // list. Reporting scroll state 0 to the hub's scroll listener then loads the next page: 20
        // + 5 = 25, and the oldest, "第1条", ends at index 24.
        page.getRefreshListView().setSelection(20);
        shadowOf(Looper.getMainLooper()).idle();
        new SubFragmentScrollListener(hub).onScrollStateChanged(page.getRefreshListView(), 0);
        waitFor(() -> page.trendsList.size() == 25);
        assertEquals("第1条", page.trendsList.get(24).getContent());
    }

    /** The row's "…" button shows its word and opens the 赞/评论 popup, whose 赞 likes the trend. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void likeReachesServer() throws Exception {
        int id = post("点个赞");
        SubGameHubFragment page = (SubGameHubFragment) openHub().fragments.get(0);
        waitFor(() -> page.trendsList.size() == 1);
        ListView list = page.getRefreshListView();
        // Child index = header count minus first visible position picks the first trend row among
        // the visible children; with 1 header and first visible 0 that is child 1.
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        SignedIn.assertWorded(row.findViewById(R.id.operate_iv));
        // Saves a screenshot of the page into the build directory.
        AppLauncher.writePng(page.getActivity(), new File(AppLauncher.buildDir(), "trends-list.png"));
        // The row's operate area opens a popup window, read from the application's shadow.
        row.findViewById(R.id.operate_ll).performClick();
        View popup = shadowOf(app.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("评论", ((TextView) popup.findViewById(R.id.tv_commend)).getText().toString());
        assertEquals("赞", ((TextView) popup.findViewById(R.id.tv_zan)).getText().toString());
        popup.findViewById(R.id.ly_favor).performClick();
        // The like shows locally at once; the server copy is updated later, hence the wait after.
        assertEquals(1, page.trendsList.get(0).getFavored());
        waitFor(() -> serverTrend(id).getJSONArray("favorList").length() == 1);
    }

    /** A long press on a trend's text, then 复制, copies that trend's text, for each trend pressed in turn. */
    @Test
    public void copyFromTheMenuTakesThePressedTrend() throws Exception {
        // Two trends are pressed in turn, so a menu that still held the first trend would fail on
        // the second.
        post("第一条");
        post("第二条");
        SubGameHubFragment page = (SubGameHubFragment) openHub().fragments.get(0);
        waitFor(() -> page.trendsList.size() == 2);
        ListView list = page.getRefreshListView();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < 2; i++) {
            // Each row is a fresh adapter view at header count + i, so row i matches trendsList
            // index i.
            View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
            row.findViewById(R.id.tv_trends_content).performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            View copy = SignedIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制");
            ((ListView) copy.getParent()).performItemClick(copy, 0, 0);
            // The clipboard must hold exactly the pressed trend's content.
            assertEquals(page.trendsList.get(i).getContent(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    @Test
    public void detailCommentsAndDeletesComment() throws Exception {
        int id = post("求评论");
        // Opens the detail screen for the trend with -1 as the comment argument; the detail
        // fragment is reached through mFragment.
        TrendsDetailActivity.startWithComment(app, id, -1);
        TrendsDetailFragment detail = (TrendsDetailFragment) TrendsStand.open(TrendsDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).mFragment;
        waitFor(() -> detail.trendsList.size() == 1);
        Trends trends = detail.trendsList.get(0);
        // Starts a reply to the trend itself, with no anchor view, then sends it; the comment
        // shows locally at once.
        detail.startReplyToTrends(null, trends, 0);
        detail.sendComment("写得好", -1);
        assertEquals("写得好", trends.getComments().get(0).getContent());
        waitFor(() -> serverTrend(id).getJSONArray("commentList").length() == 1);
        ListView list = detail.getRefreshListView();
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The first reply line under the trend must pass the readability check.
        SignedIn.assertReadable((TextView) ((ViewGroup) row.findViewById(R.id.lv_reply_comment)).getChildAt(0));

        TrendsComment mine = trends.getComments().get(0);
        // Waits until the comment has its server id before deleting it.
        waitFor(() -> mine.getId() > 0);
        detail.selectedComment = mine;
        // Menu position 1 with the comment selected must remove it locally and then on the server.
        new MenuItemClickListener(detail).onItemClick(null, null, 1, 0);
        assertEquals(0, trends.getComments().size());
        waitFor(() -> serverTrend(id).getJSONArray("commentList").length() == 0);
    }

    /** In a reply shown under a trend, the name replied to opens that user's profile, under that name. */
    @Test
    public void aReplysTargetNameOpensThatUser() throws Exception {
        int id = post("谁来开黑");
        JSONObject third = TrendsStand.register("小刚");
        // A third user comments first; its ccid lets other's comment reply to that comment, with
        // touid set to the third user.
        int ccid = call(third, "/trends/comment", "id", id, "touid", 0, "toCommentId", 0, "content", "我来")
                .getJSONObject("data").getInt("ccid");
        call(other, "/trends/comment", "id", id, "touid", third.getInt("uid"), "toCommentId", ccid, "content", "好");
        SubGameHubFragment page = (SubGameHubFragment) openHub().fragments.get(0);
        waitFor(() -> page.trendsList.size() == 1 && page.trendsList.get(0).getComments().size() == 2);
        ListView list = page.getRefreshListView();
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // Child 1 under the trend is the reply, written as "sender回复target：text".
        TextView reply = (TextView) ((ViewGroup) row.findViewById(R.id.lv_reply_comment)).getChildAt(1);
        Spanned text = (Spanned) reply.getText();
        assertEquals("小红回复小刚：好", text.toString());
        // The clickable span at the target name's first character must start a profile with that
        // user's id and name as extras.
        int at = text.toString().indexOf("小刚");
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(reply);
        Intent profile = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(third.getInt("uid"), profile.getIntExtra("id", 0));
        assertEquals("小刚", profile.getStringExtra("name"));
    }

    /** A trend's game link opens that game's trends (only those linking it); a like and a comment there reach the server. */
    @Test
    public void gameLinkOpensTheGamesTrends() throws Exception {
        // One link of type 0 with data 1001 covers the tagged text in the content.
        JSONArray links = new JSONArray().put(new JSONObject().put("type", 0).put("text", "王者荣耀").put("data", 1001));
        String dynamic = new JSONObject().put("content", "今晚开黑 #王者荣耀#").put("links", links).toString();
        int id = call(other, "/trends/create", "dynamic", dynamic, "access", 0, "type", 0, "key", "k")
                .getJSONObject("msg").getInt("cid");
        // Posted after the linked trend, so it is newer and comes first; the linked trend is the
        // second row, header count + 1.
        post("没有链接");
        SubGameHubFragment page = (SubGameHubFragment) openHub().fragments.get(0);
        waitFor(() -> page.trendsList.size() == 2);
        ListView list = page.getRefreshListView();
        int row = list.getHeaderViewsCount() + 1;
        TextView content = list.getAdapter().getView(row, null, list).findViewById(R.id.tv_trends_content);
        Spanned text = (Spanned) content.getText();
        // Clicks the span that starts at the tag; it must start GameTrendsActivity.
        text.getSpans(text.toString().indexOf("#王者荣耀#"), text.length(), ClickableSpan.class)[0].onClick(content);

        Intent games = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(GameTrendsActivity.class.getName(), games.getComponent().getClassName());
        GameTrendsActivity screen = TrendsStand.open(GameTrendsActivity.class, games);
        SubGameHubFragment game = (SubGameHubFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // The game's page must hold just the linked trend, not the newer one without a link.
        waitFor(() -> game.trendsList.size() == 1);
        Trends trend = game.trendsList.get(0);
        assertEquals(id, trend.getId());
        // Likes the trend and comments on it from the game page; both must reach the server.
        game.toggleFavor(trend);
        game.startReplyToTrends(null, trend, 0);
        game.sendComment("带我一个", 0);
        waitFor(() -> serverTrend(id).getJSONArray("favorList").length() == 1
                && serverTrend(id).getJSONArray("commentList").length() == 1);
    }
}
