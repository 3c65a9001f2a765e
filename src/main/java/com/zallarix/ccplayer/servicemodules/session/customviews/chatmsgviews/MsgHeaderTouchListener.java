package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.cyrovel.kxzd.R;

class MsgHeaderTouchListener implements View.OnTouchListener {

    final MsgHeaderItemView headerView;

    MsgHeaderTouchListener(MsgHeaderItemView headerView) {
        this.headerView = headerView;
    }

    /**
     * Highlights the name only while the finger is down, moves included; every other action clears it. Returns
     * false, so the event is not consumed and the view's own click and long-press still run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            headerView.nameView.setBackgroundColor(ContextCompat.getColor(headerView.getContext(), R.color.press_color));
        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
            headerView.nameView.setBackgroundColor(ContextCompat.getColor(headerView.getContext(), R.color.transparent));
        }

        return false;
    }
}
