/*
 * Drives PullToRefreshRecyclerView with synthetic vertical drags under Robolectric and records
 * each refresh callback in the shared heard buffer. The single test runs in order. In
 * PULL_FROM_START mode, an upward drag and a short downward drag fire nothing. A long downward
 * drag starts one refresh, and a second drag while refreshing does not fire again. After
 * onRefreshComplete and a switch to BOTH, an upward drag reaches the pull-up callback.
 */
package com.zallarix.lib.pullToRefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshRecyclerViewTest {

    /**
     * Each callback appends one word, so the exact string shows which callbacks fired and in what
     * order.
     */
    private final StringBuilder heard = new StringBuilder();

    /**
     * Sends one whole gesture at x = 50: down at fromY, a move to the midpoint, a move to toY,
     * then up, 10 ms apart on the same down time. For drag(view, 100, 500) the moves land at y =
     * 300 and then y = 500, a 400 px pull.
     */
    private static void drag(PullToRefreshRecyclerView view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void pullingDownPastTheThresholdRefreshesAndPullingUpLoadsMoreOnlyWhenTheModeAllows() {
        PullToRefreshRecyclerView view = new PullToRefreshRecyclerView(RuntimeEnvironment.getApplication());
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                heard.append("down ");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                heard.append("up ");
            }
        });
        view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Pulling up from 500 to 100 must not refresh in this mode. A 20 px pull down from 100 to
        // 120 is expected to stay under the threshold.
        drag(view, 500, 100);
        drag(view, 100, 120);
        assertEquals("", heard.toString());

        drag(view, 100, 500);
        assertEquals("down ", heard.toString());
        assertTrue(view.isRefreshing());
        // While the view is refreshing, a further pull must not call the listener again.
        drag(view, 100, 500);
        assertEquals("down ", heard.toString());

        view.onRefreshComplete();
        assertFalse(view.isRefreshing());
        view.setMode(PullToRefreshBase.Mode.BOTH);
        // The pull-up callback fires only after the refresh has ended and the mode is BOTH.
        drag(view, 500, 100);
        assertEquals("down up ", heard.toString());
    }
}
