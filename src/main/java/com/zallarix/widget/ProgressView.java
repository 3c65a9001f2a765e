/*
 * Layout holding a single circular spinner, a CircleImageView filled with a
 * MaterialProgressDrawable, which is started as soon as the view is built. setVisibility is
 * overridden so that a view animation attached to it is removed while the view is GONE and
 * reattached when it becomes visible again.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyrovel.kxzd.R;
import com.orangegangsters.github.swiperefreshlayout.library.CircleImageView;
import com.orangegangsters.github.swiperefreshlayout.library.MaterialProgressDrawable;

public class ProgressView extends RelativeLayout {

    private CircleImageView circleView;

    /**
     * Holds the animation removed on the last switch to GONE. It is not cleared after being
     * reattached, so later non-GONE calls reattach it again.
     */
    Animation savedAnimation;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.color.transparent);
        setupIndicator(context);

    }

    /**
     * All four scheme colors are the same, so the spinner never changes color. Full alpha and a
     * zero start and end trim set its initial arc before start() begins animating. The 70 by 70
     * layout size is in raw pixels, not dp.
     */
    private void setupIndicator(Context context) {
        circleView = new CircleImageView(context, ContextCompat.getColor(getContext(), R.color.bottom_progress), 20f);

        MaterialProgressDrawable circleDrawable = new MaterialProgressDrawable(context, this);
        circleDrawable.setBackgroundColor(android.R.color.background_light);
        circleDrawable.setColorSchemeColors(ContextCompat.getColor(context, R.color.loading_arrow),
                ContextCompat.getColor(context, R.color.loading_arrow),
                ContextCompat.getColor(context, R.color.loading_arrow),
                ContextCompat.getColor(context, R.color.loading_arrow));
        circleView.setImageDrawable(circleDrawable);
        circleView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        circleDrawable.setAlpha(255);
        circleDrawable.setStartEndTrim(0f, 0f);
        circleDrawable.start();
        RelativeLayout.LayoutParams params = new LayoutParams(70, 70);
        circleView.setLayoutParams(params);
        addView(circleView);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.GONE) {
            savedAnimation = getAnimation();
            clearAnimation();
        } else {
            if (savedAnimation != null)
                setAnimation(savedAnimation);
        }
        super.setVisibility(visibility);
    }
}
