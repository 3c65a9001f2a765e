/*
 * Swipe listener tied to a SwipeBackHelper; when a swipe starts it passes the helper's activity to
 * SwipeBackUtils.convertActivityToTranslucent, and the threshold and scroll-state callbacks do
 * nothing.
 */
package com.zallarix.widget.swipeback.app;

import com.zallarix.widget.swipeback.SwipeBackLayout;
import com.zallarix.widget.swipeback.SwipeBackUtils;

class HelperSwipeListener implements SwipeBackLayout.SwipeListener{

    final SwipeBackHelper helper;

    HelperSwipeListener(SwipeBackHelper helper){
        this.helper = helper;
    }

    @Override
    public void onSwipeStart(int state) {
        SwipeBackUtils.convertActivityToTranslucent(helper.activity);
    }

    @Override
    public void onScrollOverThreshold() {
    }

    @Override
    public void onScrollStateChange(int state, float percent) {
    }
}
