/*
 * On each animation frame, copies the animated scale, position, size and background alpha into the
 * SmoothImageView, then redraws the view and the activity's window.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.animation.ValueAnimator;
import android.app.Activity;

import com.zallarix.util.AppLogger;

class TransitionUpdateListener implements ValueAnimator.AnimatorUpdateListener{

    final SmoothImageView view;

    TransitionUpdateListener(SmoothImageView view) {
        this.view = view;
    }

    @Override
    public synchronized void onAnimationUpdate(ValueAnimator animation) {
        try {
            // With a null transform only the alpha is applied. Values are read by property name,
            // so a property the animator lacks returns null, its unboxing throws, and the catch
            // below logs it.
            if (view.transform != null) {
                view.transform.scale = (Float) animation.getAnimatedValue("scale");
                view.transform.rect.left = (Float) animation.getAnimatedValue("left");
                view.transform.rect.top = (Float) animation.getAnimatedValue("top");
                view.transform.rect.width = (Float) animation.getAnimatedValue("width");
                view.transform.rect.height = (Float) animation.getAnimatedValue("height");
            }
            view.backgroundAlpha = (Integer) animation.getAnimatedValue("alpha");
            // view.getContext() must be an Activity for the window redraw below; otherwise the
            // cast throws and is logged.
            view.invalidate();
            ((Activity) view.getContext()).getWindow().getDecorView().invalidate();
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }
}
