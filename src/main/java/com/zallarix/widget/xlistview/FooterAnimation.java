/*
 * Animation that changes no transformation; on each frame it passes the interpolated time, from 0
 * to 1, to the footer view's setAnimationProgress.
 */
package com.zallarix.widget.xlistview;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class FooterAnimation extends Animation {

    final ProgressFooterView footerView;

    FooterAnimation(ProgressFooterView view) {
        footerView = view;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        footerView.setAnimationProgress(interpolatedTime);
    }
}
