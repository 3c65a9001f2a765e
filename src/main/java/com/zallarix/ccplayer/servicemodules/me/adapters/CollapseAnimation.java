package com.zallarix.ccplayer.servicemodules.me.adapters;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.zallarix.ccplayer.base.BaseListAdapter;

/**
 * Shrinks a list row from its measured height to nothing. On the last frame the row gets its own
 * layout height back, so the recycled view is whole again when the list redraws.
 */
class CollapseAnimation extends Animation {
    final BaseListAdapter<?> adapter;
    final View view;
    final int initialHeight;
    final int layoutHeight;

    CollapseAnimation(BaseListAdapter<?> adapter, View view, int initialHeight) {
        this.adapter = adapter;
        this.view = view;
        this.initialHeight = initialHeight;
        this.layoutHeight = view.getLayoutParams().height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime == 1) {
            view.getLayoutParams().height = layoutHeight;
        } else {
            view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
