/*
 * Drives a LoadMoreListView inside an XListView under Robolectric and records the pull-down and
 * pull-up callbacks in calls. It checks the header and footer states these leave: the header stays
 * refreshing until stopRefresh, and the footer loads once until stopLoadMore and does nothing when
 * loading is disabled. A drag upward on a short list should trigger a load. The last test checks
 * that a RefreshLayout wrapping an ExpandableGridView shows its loading view after
 * setLoading(true).
 */
package com.zallarix.widget.xlistview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SimpleExpandableListAdapter;

import com.cyrovel.kxzd.R;
import com.zallarix.widget.ExpandableGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Builds an XListView with two rows as the activity's content; its listener adds "refresh" or
     * "more" to calls.
     */
    private XListView listWithRecorder() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        XListView xListView = new XListView(activity);
        activity.setContentView(xListView);
        xListView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        xListView.setOnRefreshListener(new XListView.OnPullRefreshListener<View>() {
            @Override
            public void onPullDownToRefresh(View view) {
                calls.add("refresh");
            }

            @Override
            public void onPullUpToRefresh(View view) {
                calls.add("more");
            }
        });
        return xListView;
    }

    @Test
    public void refreshingOpensTheHeaderUntilStopped() {
        XListView xListView = listWithRecorder();
        LoadMoreListView list = xListView.getListView();
        list.autoRefresh(true);
        assertEquals(Arrays.asList("refresh"), calls);
        assertTrue(list.headerRefreshing);
        assertTrue(list.headerView.getVisibleHeight() > 0);

        list.stopRefresh();
        // Runs main-looper work due within the next second before the state is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(list.headerRefreshing);
    }

    @Test
    public void loadMoreRunsOnceUntilStoppedAndNotWhenDisabled() {
        XListView xListView = listWithRecorder();
        LoadMoreListView list = xListView.getListView();
        list.setPullLoadEnable(true);
        list.footerView.performClick();
        // The second click comes while the footer is loading, so only one "more" is recorded.
        list.footerView.performClick();
        assertEquals(Arrays.asList("more"), calls);
        assertEquals(XFooterView.STATE_LOADING, list.footerView.state);

        list.stopLoadMore();
        assertEquals(XFooterView.STATE_NORMAL, list.footerView.state);
        // After stopLoadMore the footer takes clicks again, which records a second "more".
        list.footerView.performClick();
        assertEquals(Arrays.asList("more", "more"), calls);

        list.stopLoadMore();
        list.setPullLoadEnable(false);
        // With loading disabled this call records nothing, so calls stays at two.
        list.startLoadMore();
        assertEquals(2, calls.size());
    }

    /** A short list with no page-count limit: pulling the footer up and letting go loads more. */
    @Test
    public void pullingUpAShortListLoadsMore() {
        XListView xListView = listWithRecorder();
        LoadMoreListView list = xListView.getListView();
        list.setNoPageCountLimit(true);
        // Runs queued main-looper work, such as layout, before the touches.
        ShadowLooper.idleMainLooper();
        xListView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // Ten moves from y 370 down to 100 in steps of 30 take the finger 300 pixels up from the
        // down point at 400.
        for (int y = 370; y >= 100; y -= 30) {
            xListView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        xListView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 100, 0));
        // Only a load is expected; the upward drag does not trigger a refresh.
        assertEquals(Arrays.asList("more"), calls);
    }

    /** A load running in a RefreshLayout shows its spinner at the end of the grid. */
    @Test
    public void refreshLayoutShowsItsSpinnerWhileLoading() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ExpandableGridView grid = new ExpandableGridView(activity);
        // One map serves as the only group and, wrapped in a list, as that group's only child.
        List<Map<String, String>> rows = Collections.singletonList(Collections.singletonMap("n", "a"));
        grid.setAdapter(new SimpleExpandableListAdapter(activity, rows, android.R.layout.simple_list_item_1, new String[] {"n"},
                new int[] {android.R.id.text1}, Collections.singletonList(rows), android.R.layout.simple_list_item_1, new String[] {"n"},
                new int[] {android.R.id.text1}));
        RefreshLayout layout = new RefreshLayout(activity, null);
        layout.addView(grid);
        activity.setContentView(layout);
        // Runs queued main-looper work, such as layout, before loading starts.
        ShadowLooper.idleMainLooper();
        layout.setLoading(true);
        // isShown is true only if the view and every ancestor are visible and the view is attached
        // to a window.
        assertTrue(activity.findViewById(R.id.ly_loading).isShown());
    }
}
