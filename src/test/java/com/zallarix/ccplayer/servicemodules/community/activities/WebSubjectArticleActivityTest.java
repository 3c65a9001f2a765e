/*
 * Exercises a forum post's detail page against the forum API: liking, collecting and uncollecting,
 * opening a post from a shared link, replying inside a floor and deleting that reply, and replying
 * from the bottom bar. setUp makes an author with a thread and a second floor, logs the app in as
 * another user, and opens the detail page. Each test then drives the page and checks the outcome
 * both on screen and through TrendsStand.call. Page content is read with Forum.page, and page
 * events are sent as event URLs through Forum.tap.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.call;
import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.me.activities.MyShoucangActivity;
import com.zallarix.ccplayer.servicemodules.me.models.MyCollection;
import com.zallarix.ccplayer.servicemodules.trends.TrendsStand;
import com.zallarix.start.AppLauncher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

/** A post's detail page: like, collect, and a reply in one of its floors. */
@RunWith(RobolectricTestRunner.class)
public class WebSubjectArticleActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private JSONObject me;
    private int tid;
    private WebSubjectArticleActivity detail;

    @Before
    public void setUp() throws Exception {
        TrendsStand.start();
        JSONObject author = TrendsStand.register("楼主");
        me = TrendsStand.register("阿明");
        TrendsStand.loginApp(me, "阿明");
        tid = Forum.thread(author, 1001, "求组队");
        // This floor is the one replyInFloorThenDeleteIt opens, taken there as postsList entry 0.
        Forum.floor(author, tid, "二楼");
        Activity from = Robolectric.setupActivity(Activity.class);
        WebSubjectArticleActivity.startToMe(from, tid, 0, 0, 0, 0);
        detail = Robolectric.buildActivity(WebSubjectArticleActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        Forum.loaded(detail);
        // Every test starts only after the floor text is in the page, so the detail data has
        // arrived before anything is tapped.
        waitFor(() -> Forum.page(detail).contains("二楼"));
    }

    @After
    public void tearDown() {
        TrendsStand.stop();
    }

    /**
     * Fetches the thread as me, asking for up to 20 floors with their replies. It returns the data
     * object, whose lzTiezi and postsList the tests read.
     */
    private JSONObject serverDetail() throws Exception {
        return call(me, "/tieba/detail", "tid", tid, "count", 20, "needReply", 1).getJSONObject("data");
    }

    /**
     * Returns the tid of the first MyCollection row, skipping rows of other types. It returns 0
     * while no such row exists, so the caller's wait keeps polling until the collected post
     * appears.
     */
    private static int collectedTid(ListAdapter rows) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof MyCollection) return ((MyCollection) rows.getItem(i)).getTid();
        }
        return 0;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void likeCountsOnServer() throws Exception {
        SignedIn.assertWorded(detail.findViewById(R.id.zan_image));
        SignedIn.assertWorded(detail.findViewById(R.id.reply_iv));
        detail.zanBtn.performClick();
        // zan_num turning to "1" shows the count changed on screen. The server check then confirms
        // ismyfavor is 1 for me.
        waitFor(() -> "1".equals(((TextView) detail.findViewById(R.id.zan_num)).getText().toString()));
        SignedIn.assertWorded(detail.findViewById(R.id.zan_image));
        assertEquals(1, serverDetail().getJSONObject("lzTiezi").getInt("ismyfavor"));
    }

    @Test
    public void linkWithMoreParametersAfterTidOpensThatPost() throws Exception {
        // The extra &from=share after the tid must not change which post opens. The tid is read
        // from the tid extra of the next started intent.
        Forum.tap(detail, "http://portal-one.example/tieba/detail?tid=" + tid + "&from=share");
        assertEquals(tid, shadowOf(detail).getNextStartedActivity().getIntExtra("tid", 0));
    }

    @Test
    public void collectedPostShowsInCollectionListUntilUncollected() throws Exception {
        detail.handleRightButtonClicked();
        Forum.tap(detail.subjectQuickAction, "收藏");
        // The collect request answers later, so the list is opened only once isCollect has
        // flipped.
        waitFor(() -> detail.mLzPost.isCollect());

        MyShoucangActivity.start(detail);
        MyShoucangActivity list = Robolectric.buildActivity(MyShoucangActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListAdapter rows = list.getXListView().getListView().getAdapter();
        // The adapter is taken once and polled, because the list fills in after setup returns.
        waitFor(() -> collectedTid(rows) == tid);

        detail.handleRightButtonClicked();
        Forum.tap(detail.subjectQuickAction, "取消收藏");
        waitFor(() -> !detail.mLzPost.isCollect());
        // After uncollecting, the server's collection list for me must be empty. The open list
        // itself is not checked again.
        assertEquals(0, call(me, "/collection/list", "page", 1, "count", 20).getJSONArray("data").length());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void replyInFloorThenDeleteIt() throws Exception {
        // The first floor's pc_id, which the comment event carries as its query.
        int pcid = serverDetail().getJSONArray("postsList").getJSONObject(0).getInt("pc_id");
        // The detail page answers this event by starting WebFloorActivity for a result, hence
        // getNextStartedActivityForResult.
        Forum.tap(detail, "event://comment?" + pcid);
        WebFloorActivity floor = Robolectric.buildActivity(WebFloorActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        Forum.loaded(floor);
        waitFor(() -> Forum.page(floor).contains("二楼")); // the floor shown: the reply goes to it

        floor.findViewById(R.id.send_button).performClick();
        // An empty send must be refused with this toast. Its text is read from the toast's own
        // view by id.
        assertEquals("评论内容不能为空", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText());

        // Saves a picture of the floor page into the build directory; nothing is asserted on it.
        AppLauncher.writePng(floor, new File(AppLauncher.buildDir(), "floor-bar.png"));
        ((EditText) floor.findViewById(R.id.text_edit)).setText("我也来");
        Button send = floor.findViewById(R.id.send_button);
        SignedIn.assertReadable(send);
        // The label fits when its layout height plus top and bottom compound padding is at most
        // the button height. For example, a 40-pixel layout with 8 and 8 padding needs a button at
        // least 56 tall.
        assertTrue("发送 cut off", send.getLayout().getHeight() + send.getCompoundPaddingTop() + send.getCompoundPaddingBottom() <= send.getHeight());
        send.performClick();
        waitFor(() -> Forum.page(floor).contains("我也来"));
        JSONArray replies = call(me, "/tieba/floor", "pcid", pcid, "count", 20).getJSONObject("data").getJSONArray("replayList");
        // Exactly one reply must exist, which also shows the empty send earlier posted nothing.
        assertEquals(1, replies.length());

        // The menu event carries the reply's pid, followed after # by four zeros.
        Forum.tap(floor, "event://menu?" + replies.getJSONObject(0).getInt("pid") + "#0,0,0,0");
        Forum.tap(floor.replyQuickAction, "删除");
        Forum.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        // Delete is confirmed in the dialog, and the server is polled until the floor has no
        // replies.
        waitFor(() -> call(me, "/tieba/floor", "pcid", pcid, "count", 20).getJSONObject("data").getJSONArray("replayList").length() == 0);
    }

    @Test
    public void replyFromBottomBarBecomesAFloor() throws Exception {
        detail.findViewById(R.id.reply_btn_layout).performClick();
        // The bottom bar's reply starts the publish editor for a result.
        WebTiebaPublishActivity editor = Robolectric.buildActivity(WebTiebaPublishActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        Forum.loaded(editor);
        editor.mTitleBar.getRightTv().performClick();
        // the editor page answers the publish call with its content
        Object control = shadowOf(Forum.web(editor)).getJavascriptInterface("control");
        // setResult is looked up by reflection on the object the editor registered as "control".
        // It is invoked with JSON holding an empty title, the text, no mentions and no images.
        Method setResult = control.getClass().getMethod("setResult", String.class);
        setResult.setAccessible(true);
        setResult.invoke(control, "{\"title\":\"\",\"html\":\"三楼来了\",\"at\":{},\"images\":[]}");
        waitFor(() -> Forum.page(detail).contains("三楼来了"));
        JSONArray floors = serverDetail().getJSONArray("postsList");
        // The new floor is expected last in postsList, written by me and holding the text.
        JSONObject mine = floors.getJSONObject(floors.length() - 1);
        assertEquals(me.getInt("uid"), mine.getInt("pc_uid"));
        assertTrue(mine.getString("pc_content").contains("三楼来了"));
    }
}
