/*
 * Runnable that binds the slide layout's first child as head and its second as content, then moves
 * the content down to sit below the head.
 */
package com.zallarix.widget;

import android.view.ViewGroup;

/**
 * 初始化任务
 */
class SlideLayoutInitTask implements Runnable {

    final SlideLayout slideLayout;

    SlideLayoutInitTask(SlideLayout slideLayout) {
        this.slideLayout = slideLayout;
    }

    @Override
    public void run() {
        slideLayout.headView = slideLayout.getChildAt(0);
        slideLayout.contentView = (ViewGroup) slideLayout.getChildAt(1);
        // A head 200 px tall that is translated by -50 puts the content at 150, just under the
        // head's visible bottom edge.
        slideLayout.contentView.setTranslationY(slideLayout.headView.getHeight() + slideLayout.headView.getTranslationY());
    }
}
