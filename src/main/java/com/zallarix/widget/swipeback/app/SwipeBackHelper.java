/*
 * Owns the SwipeBackLayout for one activity, set up in two steps that must run in this order.
 * attachToActivity clears the window and decor backgrounds, inflates the layout and registers a
 * HelperSwipeListener. onPostCreate then calls the layout's own attachToActivity. Before the first
 * step the layout is null, so findSwipeBackView returns null and onPostCreate would throw.
 */
package com.zallarix.widget.swipeback.app;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.zallarix.widget.swipeback.SwipeBackLayout;
import com.cyrovel.kxzd.R;

@SuppressWarnings("deprecation")
public class SwipeBackHelper {

    Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity){
        this.activity = activity;
    }

    public View findSwipeBackView(int id) {
        return swipeBackLayout != null ? swipeBackLayout.findViewById(id) : null;
    }

    public void attachToActivity() {
        // 窗口背景透明，再加载滑动返回布局
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.swipeback_layout, null);
        swipeBackLayout.addSwipeListener(new HelperSwipeListener(this));
    }

    public void onPostCreate() {
        swipeBackLayout.attachToActivity(activity);
    }

    public SwipeBackLayout getSwipeLayout() {
        return this.swipeBackLayout;
    }
}
