/*
 * Robolectric tests of the public photo wall. The fields app, me and other come from
 * TrendsStand.AsMe. Walls and comments are created on the server through call, acting as other or
 * me. Screens are then opened with TrendsStand.open from the intent each one started. Each test
 * checks both the UI after taps or pulls and the server state read back through /photowall/info or
 * /comment/list, using waitFor to poll until the asynchronous loads settle. openWall, openDetail,
 * shown, send, views and pullUp are the shared steps most tests build on.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.call;
import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyrovel.kxzd.R;
import com.google.gson.Gson;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.zallarix.ccplayer.servicemodules.me.activities.StrategyVisitUserActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.photowall.customviews.PhotoDetailView;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.ccplayer.servicemodules.photowall.models.PwComment;
import com.zallarix.ccplayer.servicemodules.session.dto.UserHolder;
import com.zallarix.ccplayer.servicemodules.trends.TrendsStand;
import com.zallarix.start.AppLauncher;
import com.zallarix.widget.GridViewWithHeaderAndFooter;
import com.zallarix.widget.pullzoom.PullToZoomGridView;
import com.zallarix.widget.xlistview.LoadMoreListView;
import com.zallarix.widget.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.time.Duration;


/** The public photo wall: a wall's detail, its like and likers. */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallActivityTest extends TrendsStand.AsMe {
    /**
     * The wall is started through its own launchWithTitle, and the intent it started is then built
     * into a running screen, so the screen gets the same extras a caller would pass.
     */
    private PhotoWallActivity openWall() {
        PhotoWallActivity.launchWithTitle(app, "照片墙");
        return TrendsStand.open(PhotoWallActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailLikeShowsInLikers() throws Exception {
        // The single picture has a file URL and a 40 by 30 size. The new wall's id is read from
        // msg.id of the create answer. The detail is then fed the PhotoWall parsed from
        // /photowall/info as me sees it.
        String pictures = "[{\"url\":\"file:///none.png\",\"width\":40,\"height\":30}]";
        int id = call(other, "/photowall/create", "pictures", pictures, "title", "晒图").getJSONObject("msg").getInt("id");
        PhotoWall photo = new Gson().fromJson(call(me, "/photowall/info", "id", id).getJSONObject("data").toString(),
                PhotoWall.class);
        PhotoWallDetailActivity.launchSingle(openWall(), photo);
        PhotoWallDetailActivity detail = TrendsStand.open(PhotoWallDetailActivity.class, shadowOf(app).getNextStartedActivity());
        PhotoDetailView page = (PhotoDetailView) detail.viewPager.getChildAt(0);
        android.widget.ImageView like = page.findViewById(R.id.zan_iv);
        SignedIn.assertWorded(like);
        // The drawable's constant state is kept, so after the click the check proves the icon was
        // swapped rather than redrawn.
        Object before = like.getDrawable().getConstantState();
        like.performClick();
        assertFalse(before.equals(like.getDrawable().getConstantState()));
        SignedIn.assertWorded(like);
        // favorCount reaching 1 on the server shows that the like was sent, not only drawn.
        waitFor(() -> call(me, "/photowall/info", "id", id).getJSONObject("data").getInt("favorCount") == 1);

        PhotoWallFavorsActivity.launch(detail, 1, id, 1);
        PhotoWallFavorsActivity likers = TrendsStand.open(PhotoWallFavorsActivity.class, shadowOf(app).getNextStartedActivity());
        // Waits for the likers list to load. Its one entry must be me, and its rows must start at
        // the top of the list.
        waitFor(() -> likers.favors.size() == 1);
        assertEquals(me.getInt("uid"), likers.favors.get(0).getUid());
        assertTrue(SignedIn.rowsStartAtTop(likers, likers.findViewById(android.R.id.list)));
    }

    /** Turning the phone brings the wall back once: the restored page, none laid over it. */
    @Test
    public void turnedWallKeepsOnePage() throws Exception {
        // Switching the qualifiers to land and recreating the activity works like turning the
        // phone. Fragments sitting in main_container are then counted: a page laid over the
        // restored one would make the count 2.
        PhotoWallActivity.launchWithTitle(app, "照片墙");
        ActivityController<PhotoWallActivity> wall =
                Robolectric.buildActivity(PhotoWallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        RuntimeEnvironment.setQualifiers("+land");
        wall.recreate();
        int pages = 0;
        for (android.support.v4.app.Fragment f : wall.get().getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_container) pages++;
        }
        // The activity is destroyed before the assert, so it is torn down even when the count is
        // wrong.
        wall.pause().stop().destroy();
        assertEquals(1, pages);
    }

    private int postWall() throws Exception {
        // other is the default poster, so in most tests me is looking at someone else's wall.
        return postWall(other);
    }

    /**
     * Each wall has one 40 by 30 picture and the title 晒图, which is the text openDetail waits for
     * and taps in the list. Returns the wall's id.
     */
    private int postWall(org.json.JSONObject user) throws Exception {
        String pictures = "[{\"url\":\"file:///none.png\",\"width\":40,\"height\":30}]";
        return call(user, "/photowall/create", "pictures", pictures, "title", "晒图").getJSONObject("msg").getInt("id");
    }

    /** The wall's detail as a user opens it: a tap on the wall in the list. */
    private PhotoDetailView openDetail(PhotoWallActivity screen) throws Exception {
        // The list loads asynchronously, so this waits for the 晒图 row first. The detail is started
        // for a result, which is why its intent comes from getNextStartedActivityForResult.
        waitFor(() -> SignedIn.find(screen.getWindow().getDecorView(), "晒图") != null);
        MeApp.press(screen.getWindow().getDecorView(), "晒图");
        PhotoWallDetailActivity detail = TrendsStand.open(PhotoWallDetailActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent);
        return (PhotoDetailView) detail.viewPager.getChildAt(0);
    }

    /** How many of the shown comment rows read content. */
    private static int shown(PhotoDetailView page, String content) {
        // Only PwComment items are counted, so other row types in the adapter are skipped. 0 means
        // the comment is not shown, and more than 1 means it was shown twice.
        ListAdapter rows = ((XListView) page.findViewById(R.id.refreshListView)).getListView().getAdapter();
        int n = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof PwComment && content.equals(((PwComment) rows.getItem(i)).getContent())) n++;
        }
        return n;
    }

    private static void send(PhotoDetailView page, String text) {
        ((EditText) page.findViewById(R.id.et_input)).setText(text);
        page.findViewById(R.id.btn_send).performClick();
    }

    /** The wall's views so far; each /photowall/info (this one too) counts one. */
    private int views(int id) throws Exception {
        // Because this read counts too, two reads with nothing in between differ by exactly 1.
        return call(me, "/photowall/info", "id", id).getJSONObject("data").getInt("pvs");
    }

    @Test
    public void detailShowsEachCommentOnceAndLoadsOnce() throws Exception {
        int id = postWall();
        // One comment exists before the wall opens, and the second is added after the wall opens
        // but before the detail does, so the detail's own load must bring both.
        call(other, "/comment/create", "type", 1, "rid", id, "content", "好看", "touid", 0, "toId", 0);
        PhotoWallActivity screen = openWall();
        call(other, "/comment/create", "type", 1, "rid", id, "content", "再看", "touid", 0, "toId", 0);
        PhotoDetailView page = openDetail(screen);
        waitFor(() -> shown(page, "再看") == 1);
        // seen already includes the detail's load. After about 500 ms of idling (50 rounds of 10
        // ms), the next read must be seen + 1, its own count, which shows the page made no further
        // info request.
        int seen = views(id);
        for (int i = 0; i < 50; i++) {
            SignedIn.idle();
            Thread.sleep(10);
        }
        assertEquals(seen + 1, views(id));
        assertEquals(1, shown(page, "好看"));

        TextView sendButton = page.findViewById(R.id.btn_send);
        // The button's height minus its top and bottom padding must be at least the height of the
        // text layout, so the whole label fits.
        assertTrue("发送 whole", sendButton.getHeight() - sendButton.getTotalPaddingTop() - sendButton.getTotalPaddingBottom()
                >= sendButton.getLayout().getHeight());
        send(page, "真好看");
        // Three comments on the server means the two earlier ones plus the one just sent. The page
        // must then show the new one exactly once.
        waitFor(() -> call(me, "/comment/list", "rid", id, "type", 1, "lastId", 0).getJSONObject("data")
                .getJSONArray("comments").length() == 3);
        assertEquals(1, shown(page, "真好看"));
    }

    /** A finger pull up at the end of the comments, as a user asks for more. */
    private static void pullUp(PhotoDetailView page) {
        // Scrolls to the last row and idles so it is laid out. The gesture then starts 20 px above
        // the list's bottom, moves up 40 px every 10 ms for ten steps, and lifts 400 px above
        // where it started.
        LoadMoreListView list = ((XListView) page.findViewById(R.id.refreshListView)).getListView();
        list.setSelection(list.getCount() - 1);
        SignedIn.idle();
        float x = list.getWidth() / 2f, y = list.getHeight() - 20;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /** Two pulls at the end of the list bring the newer comments page by page, none twice. */
    @Test
    public void loadingMoreCommentsShowsEachOnce() throws Exception {
        int id = postWall();
        // Twenty old comments are shown first, and 21 new ones are added only after that load, so
        // the pulls have to fetch them.
        for (int i = 1; i <= 20; i++) {
            call(other, "/comment/create", "type", 1, "rid", id, "content", "旧" + i, "touid", 0, "toId", 0);
        }
        PhotoDetailView page = openDetail(openWall());
        waitFor(() -> shown(page, "旧20") == 1);
        for (int i = 1; i <= 21; i++) {
            call(other, "/comment/create", "type", 1, "rid", id, "content", "新" + i, "touid", 0, "toId", 0);
        }
        pullUp(page);
        waitFor(() -> shown(page, "新20") == 1);
        pullUp(page);
        // The wait ends either when 新21 shows or when 新1 shows twice, so a duplicate fails the
        // asserts below instead of timing out.
        waitFor(() -> shown(page, "新21") == 1 || shown(page, "新1") > 1);
        assertEquals(1, shown(page, "新1"));
        assertEquals(1, shown(page, "新21"));
    }

    /** A six-line reply among the article-comment messages shows five lines and 全文 for the rest. */
    @Test
    public void longReplyInArticleMessagesOffersFullText() throws Exception {
        // My comment on article 5 (type 2) is created first so that other's six-line reply can
        // point at it through touid and toId.
        int mine = call(me, "/comment/create", "type", 2, "rid", 5, "content", "写得好", "touid", 0, "toId", 0)
                .getJSONObject("data").getInt("id");
        String reply = "一\n二\n三\n四\n五\n六";
        call(other, "/comment/create", "type", 2, "rid", 5, "content", reply, "touid", me.getInt("uid"), "toId", mine);
        NewsActivity.launchWithKind(app, 1, 0, 70, 4);
        NewsActivity news = TrendsStand.open(NewsActivity.class, shadowOf(app).getNextStartedActivity());
        waitFor(() -> SignedIn.find(news.getWindow().getDecorView(), reply) != null);
        // After the reply is found, one more idle runs layout before 全文 is looked for.
        SignedIn.idle();
        assertTrue(SignedIn.find(news.getWindow().getDecorView(), "全文") != null);
    }

    @Test
    public void blankCommentIsRefusedWithServersReason() throws Exception {
        postWall();
        PhotoDetailView page = openDetail(openWall());
        // Three spaces are sent. The refusal must arrive as the toast 评论不能为空, and no row with that
        // content may appear.
        send(page, "   ");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("评论不能为空", MeApp.toast());
        assertEquals(0, shown(page, "   "));
    }

    @Test
    public void deletingMyWallFromItsDetailShowsOnlyDeleted() throws Exception {
        // The wall is posted by me. The title bar's right icon opens the menu, 删除 is chosen, and
        // 确定 confirms the dialog.
        int id = postWall(me);
        PhotoWallDetailActivity detail = (PhotoWallDetailActivity) openDetail(openWall()).getContext();
        detail.findViewById(R.id.id_titleBar_right_iv1).performClick();
        MeApp.press(detail.menu.getContentView(), "删除");
        MeApp.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("删除成功", MeApp.toast());
        // The server no longer has data for the wall's id, so the delete reached it.
        assertFalse(call(me, "/photowall/info", "id", id).has("data"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15)); // past the wait dialog's timeout
        // Still 删除成功 after idling past the dialog's timeout, so no later toast replaced it.
        assertEquals("删除成功", MeApp.toast());
    }

    @Test
    public void ownersPageShowsPhotosWithoutEmptyNote() throws Exception {
        // Two walls by other. Tapping the head in the detail opens other's page, whose wrapped
        // grid adapter (header and footer excluded) must then count 2.
        postWall();
        postWall();
        PhotoDetailView page = openDetail(openWall());
        page.findViewById(R.id.head_iv).performClick();
        StrategyVisitUserActivity owner = TrendsStand.open(StrategyVisitUserActivity.class, shadowOf(app).getNextStartedActivity());
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter)
                ((PullToZoomGridView) owner.findViewById(R.id.zoom_grid_view)).getPullRootView();
        waitFor(() -> ((GridViewWithHeaderAndFooter.HeaderFooterAdapter) grid.getAdapter()).getWrappedAdapter().getCount() == 2);
        // One second of idling lets late answers land. The profile name must then show, and 暂无照片
        // must not appear next to the photos.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> AppLauncher.visibleTexts(owner).contains("小红")); // the owner's profile, asked apart from the photos
        assertFalse(AppLauncher.visibleTexts(owner).contains("暂无照片"));
    }

    /** Counts the profile answers a user's page got (it posts each as a UserHolder). */
    public static class Profiles {
        /**
         * Incremented on the main thread and read by waitFor's polling, hence volatile.
         */
        volatile int answered;

        /**
         * greenrobot EventBus finds this handler by its onEventMainThread name and calls it on the
         * main thread for each posted UserHolder.
         */
        public void onEventMainThread(UserHolder user) {
            answered++;
        }
    }

    /** The owner's page asked for another user (a single-top start, so the page gets the new intent) shows only that user's photos. */
    @Test
    public void ownersPageAskedForAnotherUserShowsOnlyTheirs() throws Exception {
        postWall();
        // other and me each post one wall, so each user's page should show exactly one photo.
        call(me, "/photowall/create", "pictures", "[{\"url\":\"file:///none.png\",\"width\":40,\"height\":30}]", "title", "我的图");
        Profiles profiles = new Profiles();
        // The counter is registered only for the first page load and is unregistered once both
        // answers are in.
        EventBus.getDefault().register(profiles);
        openDetail(openWall()).findViewById(R.id.head_iv).performClick();
        StrategyVisitUserActivity owner = TrendsStand.open(StrategyVisitUserActivity.class, shadowOf(app).getNextStartedActivity());
        ListAdapter photos = ((GridViewWithHeaderAndFooter.HeaderFooterAdapter) ((GridViewWithHeaderAndFooter)
                ((PullToZoomGridView) owner.findViewById(R.id.zoom_grid_view)).getPullRootView()).getAdapter()).getWrappedAdapter();
        // Both the photo and the profile answer for other are awaited before the page is switched
        // to me.
        waitFor(() -> photos.getCount() == 1 && profiles.answered > 0); // the photos and the profile answered
        EventBus.getDefault().unregister(profiles);
        VisitUserActivity.startVisitUser(owner, me.getInt("uid"));
        // The intent started by startVisitUser is handed to the same activity through onNewIntent,
        // as a single-top start would do. photos is still that page's adapter.
        new Instrumentation().callActivityOnNewIntent(owner, shadowOf(owner).getNextStartedActivity());
        waitFor(() -> photos.getCount() > 0 && ((PhotoWall) photos.getItem(0)).getUid() == me.getInt("uid"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one more second the count is still 1, so only me's wall is listed and other's
        // photo was not added back.
        assertEquals(1, photos.getCount());
    }
}
