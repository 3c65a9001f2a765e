/*
 * Base activity that wires a SwipeBackHelper into its lifecycle. onCreate builds the helper and
 * prepares the swipe layout, and onPostCreate attaches that layout to the activity. The public
 * methods forward to that layout, so they need onCreate to have run, because mHelper is null
 * before it. findViewById falls back to the swipe layout for ids the normal view tree lacks.
 */
package com.zallarix.widget.swipeback.app;

import android.os.Bundle;
import android.view.View;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.widget.swipeback.SwipeBackLayout;
import com.zallarix.widget.swipeback.SwipeBackUtils;

public class SwipeBackActivity extends TitleBarActivity {

    private SwipeBackHelper mHelper;

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Falls back only when the normal lookup misses and the helper already exists, so a miss
        // before onCreate returns null.
        if (v == null && mHelper != null){
            return mHelper.findSwipeBackView(id);
        }
        return v;
    }

    /**
     * @return 获取滑动返回view
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeLayout();
    }

    /**
     * 是否使用滑动返回
     *
     * @param enable true:启用
     */
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    /**
     * 滑动结束activity
     */
    public void scrollToFinishActivity() {
        SwipeBackUtils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new SwipeBackHelper(this);
        mHelper.attachToActivity();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }
}
