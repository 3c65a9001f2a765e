/*
 * One-shot global layout listener. After the next layout pass of the tree, it asks the adapter to
 * start its add animation on targetView, then unregisters itself.
 */
package com.zallarix.widget;

import android.view.View;
import android.view.ViewTreeObserver;

import com.zallarix.ccplayer.servicemodules.community.customviews.IconGridViewAdapter;
import com.zallarix.util.AppLogger;

class EditCommunityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EditCommunityView owner;
    final IconGridViewAdapter adapter;
    final View targetView;

    EditCommunityLayoutListener(EditCommunityView view, IconGridViewAdapter adapter, View targetView) {
        this.owner = view;
        this.adapter = adapter;
        this.targetView = targetView;
    }

    @Override
    public void onGlobalLayout() {
        final String TAG = "EditGamePopwindow";
        AppLogger.logDebug(TAG, "onGlobalLayout");
        // Because this runs after layout, targetView already has its laid-out position. If the
        // adapter is null, only the unregistering takes place.
        if (adapter != null) {
            adapter.startAddAnimation(targetView);
        }
        // Removing itself makes the callback fire once. This only works if the listener was
        // registered on editRootView's tree observer.
        owner.editRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
