/*
 * Keeps the arc's state (trims, rotation, colour index, alpha) in fields that draw reads each
 * frame; setters and the animator change these fields and invalidate. start creates one endlessly
 * repeating 1332 ms linear ValueAnimator. Its updates rewrite the trims and rotation and redraw
 * both the drawable and the parent view, and each repeat advances the colour. stop cancels the
 * animator and clears the arc. draw fills the background circle only when its colour is not fully
 * transparent, then strokes the arc inside the bounds.
 */
package com.orangegangsters.github.swiperefreshlayout.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The spinning progress ring: an arc from the start to the end trim (fractions of the circle) on
 * an optional round background. While running, the arc grows, shrinks and turns, and each turn
 * takes the next colour of the scheme.
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {
    private final View parent;
    private final float density;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /**
     * A one-colour default gives draw a colour before any scheme is set.
     */
    private int[] colors = {Color.BLACK};
    private int colorIndex;
    private float startTrim;
    private float endTrim;
    private float rotation;
    private int alpha = 255;
    private ValueAnimator animator;

    public MaterialProgressDrawable(Context context, View parent) {
        this.parent = parent;
        this.density = context.getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.SQUARE);
        backgroundPaint.setColor(Color.TRANSPARENT);
        // Sets the initial stroke to the default 2.5 dp.
        updateSizes(1);
    }

    /** The round background's colour. */
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidateSelf();
    }

    /** The colours the arc takes in turn. */
    public void setColorSchemeColors(int... colors) {
        this.colors = colors;
        // Resets the index, so a new scheme starts from its first colour. For an empty scheme,
        // draw falls back to black.
        colorIndex = 0;
        invalidateSelf();
    }

    /** The arc's ends as fractions of the circle (0 to 1). */
    public void setStartEndTrim(float start, float end) {
        startTrim = start;
        endTrim = end;
        invalidateSelf();
    }

    /** 0 draws the large ring (3 dp stroke), any other value the default one (2.5 dp). */
    public void updateSizes(int size) {
        arcPaint.setStrokeWidth((size == 0 ? 3f : 2.5f) * density);
        invalidateSelf();
    }

    @Override
    public void start() {
        // Calling start while an animator exists does nothing, so only one animator ever drives
        // the fields.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1332);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For example, f 0.25 gives end 0.4 and start 0, a 144° arc. f 0.75 gives end 0.8
                // and start 0.4, again 144°. At f 1 both are 0.8, so nothing is drawn.
                float f = (float) animation.getAnimatedValue();
                // The head runs ahead in the first half, the tail catches up in the second.
                endTrim = 0.8f * Math.min(1f, f * 2f);
                startTrim = 0.8f * Math.max(0f, f * 2f - 1f);
                // One full turn per cycle, on top of the head and tail moving.
                rotation = 360f * f;
                invalidateSelf();
                // Invalidates the host view too, in addition to the drawable's own callback.
                parent.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Each cycle moves to the next colour and wraps round: with three colours the
                // index runs 0, 1, 2, 0.
                colorIndex = (colorIndex + 1) % colors.length;
            }
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // With both trims at 0 the sweep is 0, so draw shows no arc after stop.
        rotation = 0f;
        setStartEndTrim(0f, 0f);
    }

    @Override
    public boolean isRunning() {
        // After stop this is false, because the animator has been dropped.
        return animator != null && animator.isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Uses the shorter side, so the circle fits in bounds that are not square.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        if (Color.alpha(backgroundPaint.getColor()) != 0) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, backgroundPaint);
        }
        // Keeps the whole stroke inside the ring. For 40 px bounds (radius 20) and a 5 px stroke,
        // the inset is 7.5 and the arc box is 25 px.
        float inset = radius / 4f + arcPaint.getStrokeWidth() / 2f;
        arcBounds.set(bounds);
        arcBounds.inset(inset, inset);
        int color = colors.length == 0 ? Color.BLACK : colors[colorIndex % colors.length];
        arcPaint.setColor(color);
        // Scales the colour's own alpha by the drawable's: an opaque colour at alpha 128 paints at
        // 128. The background paint is unaffected.
        arcPaint.setAlpha(Color.alpha(color) * alpha / 255);
        float sweep = (endTrim - startTrim) * 360f;
        // A zero or negative sweep (start at or past end) draws nothing.
        if (sweep > 0f) {
            // The -90 puts trim 0 at twelve o'clock, and rotation turns the whole arc from there.
            canvas.drawArc(arcBounds, rotation + startTrim * 360f - 90f, sweep, false, arcPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter tints the arc only, not the background circle.
        arcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because everything outside the ring and circle is left
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
