/*
 * Relays each page selection of a ViewPager straight to the activity that holds the pager and
 * reacts to it.
 */
package com.zallarix.ccplayer.servicemodules.login.activities;

import android.support.v4.view.ViewPager;

/**
 * Hands each page the pager settles on to LoginForgotActivity.handleStep.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final LoginForgotActivity activity;

    PageChangeListener(LoginForgotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // The position goes on unchanged, so page order must match the step numbers handleStep
        // expects.
        activity.handleStep(position);
    }
}
