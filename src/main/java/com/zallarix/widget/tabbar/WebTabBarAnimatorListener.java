package com.zallarix.widget.tabbar;

import android.animation.AnimatorListenerAdapter;

/**
 * The web pager's tab bar animation listener; the web pager does not slide its tab bar, so no
 * state follows the animation.
 */
class WebTabBarAnimatorListener extends AnimatorListenerAdapter {

    final WebTabPagerWithBlank owner;

    WebTabBarAnimatorListener(WebTabPagerWithBlank owner) {
        this.owner = owner;
    }
}
