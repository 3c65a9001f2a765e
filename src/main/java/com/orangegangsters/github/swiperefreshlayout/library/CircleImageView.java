package com.orangegangsters.github.swiperefreshlayout.library;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * The round view that carries the progress drawable: a filled circle of the given colour, raised
 * by an elevation of radius / 10, that reports its animations to an AnimationListener.
 */
public class CircleImageView extends ImageView {
    private final ShapeDrawable circle = new ShapeDrawable(new OvalShape());
    private Animation.AnimationListener animationListener;

    public CircleImageView(Context context, int color, float radius) {
        super(context);
        circle.getPaint().setColor(color);
        setBackground(circle);
        setElevation(radius / 10f * getResources().getDisplayMetrics().density);
    }

    /** The circle's colour. */
    public void setBackgroundColor(int color) {
        circle.getPaint().setColor(color);
        invalidate();
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }
}
