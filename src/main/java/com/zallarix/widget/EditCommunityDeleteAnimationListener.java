/*
 * Runs the animated removal of one item in EditCommunityView. On start it snapshots the item view
 * into the owner's animationIv overlay, marks the owner as moving and starts the grid's delete
 * animation. On end it hides the overlay, resets the adapter's hidden position and schedules
 * EditCommunityRemoveItemTask 120 ms later. isMoving and editAnimation stay set from start until
 * that task runs.
 */
package com.zallarix.widget;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import com.zallarix.ccplayer.servicemodules.community.customviews.IconGridViewAdapter;
import com.zallarix.util.AppLogger;

class EditCommunityDeleteAnimationListener implements Animation.AnimationListener {
    final EditCommunityView owner;
    final View view;
    final int position;
    final IconGridViewAdapter adapter;

    EditCommunityDeleteAnimationListener(EditCommunityView view, View hideView, int index, IconGridViewAdapter adapter) {
        this.owner = view;
        this.view = hideView;
        this.position = index;
        this.adapter = adapter;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        final String TAG = "EditGamePopwindow";
        AppLogger.logDebug(TAG, "onAnimationEnd");
        owner.animationIv.setVisibility(View.GONE);
        owner.animationIv.setImageBitmap(null);
        adapter.resetHidePosition();
        // The Handler is bound to the current thread's looper. The task reaches adapter and owner
        // through this listener's fields.
        new Handler().postDelayed(new EditCommunityRemoveItemTask(this), 120L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        AppLogger.logDebug("EditGamePopwindow", "onAnimationRepeat");
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AppLogger.logDebug("EditGamePopwindow", "onAnimationStart");
        owner.isMoving = true;
        // The old cache is destroyed first so that getDrawingCache builds a fresh snapshot of how
        // the item looks now.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap drawingCache = Bitmap.createBitmap(view.getDrawingCache());
        owner.animationIv.setImageBitmap(drawingCache);
        owner.animationIv.setVisibility(View.VISIBLE);
        // The running animation is stored on the owner and stays there until
        // EditCommunityRemoveItemTask sets it back to null.
        owner.editAnimation = animation;
        owner.dragGrid.startItemDelAnim(position);
    }
}
