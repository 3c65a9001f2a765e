/*
 * Draws its drawable through an animated clip rectangle and scale, so an image appears to grow
 * from a thumbnail's screen rectangle or shrink back to it. The caller records the thumbnail with
 * a prepare method and then calls transformIn or transformOut. start builds a thumbnail keyframe
 * and a fit-to-view keyframe, then animates between them for 300 ms together with a black backdrop
 * alpha. While state is nonzero, onDraw paints from the animated values instead of the normal
 * ImageView drawing.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Zooms an image between a thumbnail's place on screen and the whole view. transformIn grows it
 * from the thumbnail (given by prepareTransformIn) to fit the view while a black backdrop fades
 * in; transformOut shrinks it back. The listener hears 1 when the zoom-in ends, 2 when the
 * zoom-out ends.
 */
public class SmoothImageView extends ImageView {

    public interface TransformListener {
        void onTransformComplete(int state);
    }

    /**
     * A rectangle in view coordinates that the drawable is clipped to while transforming.
     */
    static class LocationRect {
        float left;
        float top;
        float width;
        float height;
    }

    static class Transform {
        float scale;
        LocationRect rect = new LocationRect();
    }

    /** 0 still, 1 zooming in, 2 zooming out */
    int state;
    /**
     * Begins as a copy of the from keyframe, so a frame drawn before any animation update is
     * already correct; it is replaced on every start.
     */
    Transform transform;
    /**
     * Alpha of the black backdrop onDraw paints; the animator runs it from 0 to 255 on zoom-in and
     * back down on zoom-out.
     */
    int backgroundAlpha;
    TransformListener transformListener;

    private int thumbWidth;
    private int thumbHeight;
    private int thumbX;
    private int thumbY;
    private final Matrix matrix = new Matrix();

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTransformListener(TransformListener listener) {
        this.transformListener = listener;
    }

    /** The thumbnail's size and screen position the zoom-in starts from. */
    public void prepareTransformIn(int width, int height, int x, int y) {
        // Both prepare methods store the same four values; the mode passed to start decides
        // whether they are the source or the target.
        setThumb(width, height, x, y);
    }

    /** The thumbnail's size and screen position the zoom-out ends at. */
    public void prepareTransformOut(int width, int height, int x, int y) {
        setThumb(width, height, x, y);
    }

    private void setThumb(int width, int height, int x, int y) {
        thumbWidth = width;
        thumbHeight = height;
        thumbX = x;
        thumbY = y;
    }

    public void transformIn() {
        start(1);
    }

    public void transformOut() {
        start(2);
    }

    private void start(final int mode) {
        // Before layout the view has no size to fit into, so the start is posted again until it
        // has one.
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    start(mode);
                }
            });
            return;
        }
        state = mode;
        Drawable d = getDrawable();
        // Without a drawable or an intrinsic size, dw and dh fall back to the thumbnail size, at
        // least 1, so the divisions below never divide by zero.
        float dw = d == null || d.getIntrinsicWidth() <= 0 ? Math.max(1, thumbWidth) : d.getIntrinsicWidth();
        float dh = d == null || d.getIntrinsicHeight() <= 0 ? Math.max(1, thumbHeight) : d.getIntrinsicHeight();
        int[] loc = new int[2];
        getLocationOnScreen(loc);

        Transform thumb = new Transform();
        // max covers the thumbnail like a centre crop: a 1000x500 image in a 100x100 thumbnail
        // gets max(0.1, 0.2) = 0.2, so it is drawn 200x100 and clipped to 100 wide.
        thumb.scale = Math.max(thumbWidth / dw, thumbHeight / dh);
        // Screen coordinates become view coordinates by subtracting this view's own screen
        // position.
        thumb.rect.left = thumbX - loc[0];
        thumb.rect.top = thumbY - loc[1];
        thumb.rect.width = thumbWidth;
        thumb.rect.height = thumbHeight;

        Transform full = new Transform();
        // min fits the whole image inside the view: that 1000x500 image in a 1080x1920 view gets
        // min(1.08, 3.84) = 1.08, a 1080x540 rect whose top is (1920 - 540) / 2 = 690.
        full.scale = Math.min(getWidth() / dw, getHeight() / dh);
        full.rect.width = dw * full.scale;
        full.rect.height = dh * full.scale;
        full.rect.left = (getWidth() - full.rect.width) / 2;
        full.rect.top = (getHeight() - full.rect.height) / 2;

        Transform from = mode == 1 ? thumb : full;
        Transform to = mode == 1 ? full : thumb;
        transform = new Transform();
        transform.scale = from.scale;
        transform.rect.left = from.rect.left;
        transform.rect.top = from.rect.top;
        transform.rect.width = from.rect.width;
        transform.rect.height = from.rect.height;

        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("scale", from.scale, to.scale),
                PropertyValuesHolder.ofFloat("left", from.rect.left, to.rect.left),
                PropertyValuesHolder.ofFloat("top", from.rect.top, to.rect.top),
                PropertyValuesHolder.ofFloat("width", from.rect.width, to.rect.width),
                PropertyValuesHolder.ofFloat("height", from.rect.height, to.rect.height),
                PropertyValuesHolder.ofInt("alpha", mode == 1 ? 0 : 255, mode == 1 ? 255 : 0));
        animator.setDuration(300);
        animator.addUpdateListener(new TransitionUpdateListener(this));
        animator.addListener(new TransitionEndListener(this, mode));
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (state == 0 || transform == null || d == null) {
            super.onDraw(canvas);
            return;
        }
        // The backdrop fills the whole view before clipping, so it shows around the image.
        canvas.drawColor(Color.argb(backgroundAlpha, 0, 0, 0));
        int save = canvas.save();
        LocationRect r = transform.rect;
        canvas.clipRect(r.left, r.top, r.left + r.width, r.top + r.height);
        float dw = d.getIntrinsicWidth() * transform.scale;
        float dh = d.getIntrinsicHeight() * transform.scale;
        matrix.setScale(transform.scale, transform.scale);
        // The scaled drawable is centred in the clip rect; for the 200x100 drawing in a 100x100
        // rect the x offset is -50, cutting 50 pixels off each side.
        matrix.postTranslate(r.left + (r.width - dw) / 2, r.top + (r.height - dh) / 2);
        canvas.concat(matrix);
        d.draw(canvas);
        canvas.restoreToCount(save);
    }
}
