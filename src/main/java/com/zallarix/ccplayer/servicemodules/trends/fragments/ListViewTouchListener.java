package com.zallarix.ccplayer.servicemodules.trends.fragments;

import android.view.MotionEvent;

import com.zallarix.widget.xlistview.XListView;

/**
 * A touch on the list closes an open reply box, keeping its draft.
 */
class ListViewTouchListener implements XListView.TouchEventListener {
    final BaseGameHubRefreshListViewFragment fragment;

    ListViewTouchListener(BaseGameHubRefreshListViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.dismissSendBoxIfShown();
        }
    }
}
