/*
 * Consumes a touch only when it is a press (ACTION_DOWN) and the login check redirects a visitor.
 * Because of the &&, the check runs only on presses, and every other event passes through.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.MotionEvent;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;

class LoginTouchListener implements View.OnTouchListener {

    private final BaseWhisperActivity activity;

    LoginTouchListener(BaseWhisperActivity activity) {

        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_DOWN
                && LoginControlActivity.redirectIfVisitor(activity);
    }
}
