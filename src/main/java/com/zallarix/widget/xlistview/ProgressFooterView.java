/*
 * A footer that places a circular Material progress spinner in the centre of the footer layout.
 * initView builds the spinner and starts its entry animation. show and hide toggle its visibility
 * and spinning, and setState starts it for the loading and ready states and stops it otherwise.
 * The refreshing flag records either the last setRefreshing value or whether the current state
 * spins.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

/**
 * <p/>
 * 重新设计footerview
 */

public class ProgressFooterView extends XFooterView {

    private final int maxAlpha = 255;
    protected com.orangegangsters.github.swiperefreshlayout.library.CircleImageView progressView;
    protected com.orangegangsters.github.swiperefreshlayout.library.MaterialProgressDrawable progressDrawable;
    private Animation mAnimation;
    boolean refreshing;

    public ProgressFooterView(Context context) {
        super(context);
    }

    public ProgressFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    final void setAnimationProgress(float progress) {
        // Scales both axes equally: 1.0 is full size and 0.5 half.
        ViewCompat.setScaleX(progressView, progress);
        ViewCompat.setScaleY(progressView, progress);
    }

    protected void addProgressView() {
        createProgressView();
        // Requires the footer layout to contain a RelativeLayout with the footerview id; the
        // spinner is centred in it at 40dp square.
        RelativeLayout footerview = (RelativeLayout) footerView.findViewById(R.id.footerview);
        RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(ScreenUtil.dipToPx(40), ScreenUtil.dipToPx(40));
        footerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        footerview.addView(progressView, footerParams);
        startProgressAnimation(animationListener);
    }


    @Override
    protected void initView(Context context) {
        super.initView(context);
        addProgressView();
    }

    protected void startProgressAnimation(Animation.AnimationListener listener) {
        progressView.setVisibility(View.VISIBLE);
        // Resets alpha to full and builds a fresh 400ms animation on each call; clearAnimation
        // cancels one still running.
        progressDrawable.setAlpha(maxAlpha);
        mAnimation = new FooterAnimation(this);
        mAnimation.setDuration(400);
        if (listener != null) {
            progressView.setAnimationListener(listener);
        }
        progressView.clearAnimation();
        progressView.startAnimation(mAnimation);
    }

    protected Animation.AnimationListener animationListener = new FooterAnimationListener(this);

    protected void createProgressView() {
        progressView = new com.orangegangsters.github.swiperefreshlayout.library.FlatCircleImageView(getContext(), ContextCompat.getColor(getContext(), R.color.bg_color), 40);
        progressDrawable = new com.orangegangsters.github.swiperefreshlayout.library.MaterialProgressDrawable(getContext(), this);
        progressDrawable.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        progressDrawable.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.loading_arrow), ContextCompat.getColor(getContext(), R.color.loading_arrow), ContextCompat.getColor(getContext(), R.color.loading_arrow), ContextCompat.getColor(getContext(), R.color.loading_arrow));
        progressDrawable.updateSizes(0);
        progressView.setImageDrawable(progressDrawable);
        // Hidden until show() or a loading state makes it visible.
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void hide() {
        super.hide();
        // The null checks let hide and show run before createProgressView has built the spinner.
        if (progressView != null) {
            progressView.setVisibility(GONE);
            progressDrawable.stop();
        }
    }

    @Override
    public void show() {
        super.show();
        if (progressView != null) {
            progressView.setVisibility(VISIBLE);
            progressDrawable.start();
        }
    }

    @Override
    public void setCircleImageViewBgColor(int color) {
        progressView.setBackgroundColor(color);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public void setState(int state) {
        // Repeating the current state does nothing, so the spinner is not restarted.
        if (state != this.state) {
            hintText.setVisibility(GONE);
            progressBar.setVisibility(GONE);

            // READY spins as well as LOADING, so the spinner already turns while the user is still
            // pulling past the threshold.
            if (state == STATE_LOADING || state == STATE_READY) {
                refreshing = true;
                progressView.setVisibility(View.VISIBLE);
                progressDrawable.start();
            } else {
                refreshing = false;
                // Other states only stop the spinning; the view stays visible until hide() removes
                // it.
                progressDrawable.stop();
            }

            switch (state) {
                default:
            }
            this.state = state;
        }
    }
}
