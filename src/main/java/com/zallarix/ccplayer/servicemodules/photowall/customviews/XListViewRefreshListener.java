/*
 * Forwards the list's two pull gestures to the detail view, which does the loading; this listener
 * keeps no state of its own.
 */
package com.zallarix.ccplayer.servicemodules.photowall.customviews;

import android.view.View;

import com.zallarix.widget.xlistview.XListView;

class XListViewRefreshListener implements XListView.OnPullRefreshListener{
    final PhotoDetailView view;
    XListViewRefreshListener(PhotoDetailView view){
        this.view = view;
    }
    @Override
    public void onPullDownToRefresh(View view) {
        // Pull-down reloads the wall; pull-up loads more comments.
        this.view.reloadWall();
    }

    @Override
    public void onPullUpToRefresh(View view) {
        this.view.loadComments();
    }
}
