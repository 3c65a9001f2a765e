package com.zallarix.ccplayer.servicemodules.home.fragments;

import static com.zallarix.ccplayer.servicemodules.SignedIn.find;
import static com.zallarix.ccplayer.servicemodules.SignedIn.idle;
import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.community.activities.Forum;
import com.zallarix.ccplayer.servicemodules.community.activities.RecommendDetailActivity;
import com.zallarix.ccplayer.servicemodules.home.models.RecommendData;
import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.zallarix.ccplayer.servicemodules.videos.activities.VideoDetailActivity;
import com.zallarix.start.AppLauncher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URL;
import java.time.Duration;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

/** The home feed from the start: the stand-in's categories and rows, paging, and what a row opens. */
@RunWith(RobolectricTestRunner.class)
public class YouXinFragmentTest extends SignedIn.WithBob {
    private final AppLauncher launcher = new AppLauncher();
    private HomeActivity home;

    /** The feed tab's first page, once its rows are in. */
    private YouXinPageFragment openFeed() throws Exception {
        home = launcher.launch(HomeActivity.class);
        YouXinFragment feed = (YouXinFragment) home.findFragment(YouXinFragment.class);
        waitFor(() -> !feed.pageFragments.isEmpty() && feed.pageFragments.get(0).getAdapter() != null
                && feed.pageFragments.get(0).getAdapter().getCount() > 0);
        return feed.pageFragments.get(0);
    }

    private static RecommendData row(YouXinPageFragment page, String title) {
        for (int i = 0; i < page.getAdapter().getCount(); i++) {
            RecommendData row = (RecommendData) page.getAdapter().getItem(i);
            if (row.getTitle().equals(title)) return row;
        }
        throw new AssertionError("no row " + title);
    }

    private void tap(YouXinPageFragment page, RecommendData row) {
        int index = 0;
        while (!row.equals(page.getAdapter().getItem(index))) index++;
        page.getListView().performItemClick(null, page.getListView().getHeaderViewsCount() + index, 0);
        launcher.follow(300);
    }

    private JSONArray collections() throws Exception {
        String url = System.getProperty(ApiUrls.BASE_PROPERTY) + "/collection/list?uid=501&token=tok-a&page=1&count=20";
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("data");
        }
    }

    /** Two categories; a first page of small, big and three-picture rows with a video and two banners; scrolled down, the next page. */
    @Test
    public void feedShowsCategoriesRowsAndLoadsTheNextPage() throws Exception {
        YouXinPageFragment page = openFeed();
        assertNotNull(find(home.getWindow().getDecorView(), "资讯"));
        assertNotNull(find(home.getWindow().getDecorView(), "攻略"));
        assertEquals(20, page.getAdapter().getCount());
        Set<Integer> layouts = new HashSet<>();
        for (int i = 0; i < 20; i++) layouts.add(page.getAdapter().getItemViewType(i));
        assertEquals(3, layouts.size());
        assertEquals(3, row(page, "新手入门").getType());
        assertNotNull(find(home.getWindow().getDecorView(), "新赛季今日开启"));

        AbsListView list = page.getListView();
        list.setSelection(list.getCount() - 1);
        idle();
        page.getListView().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> page.getAdapter().getCount() == 23);
        assertEquals("每日资讯 第1期", ((RecommendData) page.getAdapter().getItem(22)).getTitle());
    }

    /** A row opens its article on the stand-in's page with its cover; collected, it is kept with its title, and opened again the tap takes it back. */
    @Test
    public void rowOpensItsArticleWhichCollectsAndUncollects() throws Exception {
        YouXinPageFragment page = openFeed();
        RecommendData row = row(page, "英雄平衡性调整说明");
        tap(page, row);
        RecommendDetailActivity detail = (RecommendDetailActivity) launcher.current();
        String url = shadowOf(Forum.web(detail.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty(ApiUrls.BASE_PROPERTY) + "/page/artdetail/" + row.getId() + ".html"));
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("英雄平衡性调整说明"));
        }
        assertEquals(row.getPicUrl().getUrl(), detail.getShareMsg(0).icon);

        detail.findViewById(R.id.id_titleBar_right_iv2).performClick();
        // the answer handled (its toast): the row now carries the collection, which the detail opened again is handed to cancel
        waitFor(() -> ShadowToast.getLatestToast() != null && "收藏成功".equals(MeApp.toast()));
        assertEquals(1, collections().length());
        assertEquals("英雄平衡性调整说明", collections().getJSONObject(0).getString("title"));
        assertTrue(collections().getJSONObject(0).getString("youxinUrl").contains("/page/artdetail/" + row.getId()));

        detail.finish();
        tap(page, row);
        RecommendDetailActivity again = (RecommendDetailActivity) launcher.current();
        again.findViewById(R.id.id_titleBar_right_iv2).performClick();
        waitFor(() -> collections().length() == 0);
    }

    /**
     * The video row shows its play button with its word, and opens the video with its title in the title
     * bar. The title bars' pictures carry their words: the feed's 分类 and 礼包, the video's tinted 返回
     * and its 收藏, chosen once tapped.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void videoRowShowsItsTitle() throws Exception {
        YouXinPageFragment page = openFeed();
        View title = find(page.getListView(), "新手入门");
        while (title.getParent() != page.getListView()) title = (View) title.getParent();
        SignedIn.assertWorded(title.findViewById(R.id.video_iv));
        SignedIn.assertWorded(home.findViewById(R.id.down_arrow));
        SignedIn.assertWorded(page.getTitleBar().getRightImage());
        tap(page, row(page, "新手入门"));
        VideoDetailActivity video = (VideoDetailActivity) launcher.current();
        assertEquals("新手入门", video.getTitleBar().getTitleTv().getText().toString());
        SignedIn.assertWorded(video.getTitleBar().getLeftIv());
        ImageView star = video.getTitleBar().getRightImage2();
        SignedIn.assertWorded(star);
        video.findViewById(R.id.id_titleBar_right_iv2).performClick();
        waitFor(star::isSelected);
        SignedIn.assertWorded(star);
    }

    /** A category dragged in the 分类 popup, the drag cancelled (the finger taken by another view): the floating copy goes and the category shows again. */
    @Test
    public void cancelledCategoryDragLeavesNoFloatingCopy() throws Exception {
        openFeed();
        home.findViewById(R.id.down_arrow).performClick();
        idle();
        View popup = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        GridView grid = popup.findViewById(R.id.gridview);
        View cell = find(grid, "攻略");
        while (cell.getParent() != grid) cell = (View) cell.getParent();
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
        assertTrue(floatingCopies() > 0);
        assertTrue(find(grid, "攻略") == null);

        grid.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_CANCEL, x, y, 0));
        idle();
        assertEquals(0, floatingCopies());
        assertNotNull(find(grid, "攻略"));
    }

    /** Windows that hold a lone picture: the drag's floating copy. */
    private int floatingCopies() {
        int n = 0;
        ShadowWindowManagerImpl windows = Shadow.extract(home.getSystemService(Context.WINDOW_SERVICE));
        for (View root : windows.getViews()) {
            if (root instanceof ImageView) n++;
        }
        return n;
    }
}
