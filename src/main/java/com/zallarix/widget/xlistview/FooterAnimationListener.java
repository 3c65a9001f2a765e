/*
 * When the footer's animation ends, this listener reads the footer view's refreshing flag. If the
 * flag is set, it makes the progress drawable fully opaque (alpha 255) and starts it. Otherwise it
 * stops the drawable and sets the progress view to GONE, so it takes no space in the layout. Start
 * and repeat events do nothing.
 */
package com.zallarix.widget.xlistview;

import android.view.View;
import android.view.animation.Animation;

import com.zallarix.util.AppLogger;

class FooterAnimationListener implements Animation.AnimationListener {

    final ProgressFooterView footerView;

    FooterAnimationListener(ProgressFooterView view) {
        footerView = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (AppLogger.isDebugEnabled())
            AppLogger.logDebug("HomeActivity",
                    "ProgressFooterView onAnimationEnd "
                            + footerView.refreshing);
        if (footerView.refreshing) {
            footerView.progressDrawable.setAlpha(255);
            footerView.progressDrawable.start();
        } else {
            footerView.progressDrawable.stop();
            footerView.progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
