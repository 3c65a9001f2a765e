/*
 * Draws a circular progress ring. updateProgress clamps and stores the percent and invalidates.
 * onDraw then paints a full translucent dark track and a clockwise arc in the progress color over
 * it, both with the one shared stroke paint.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

/** Ring showing a download's progress in percent (0-100) over a dark track. */
public class PhotoProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * The stroke width also sets the ring's inset in onDraw, so the thick stroke is not clipped at
     * the view's edge.
     */
    private final float strokeWidth = ScreenUtil.dipToPx(4.0F);
    private int progressColor = 0xFFFFFFFF;
    private int progress;

    public PhotoProgressBar(Context context) {
        this(context, null);
    }

    public PhotoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void updateProgress(int percent) {
        // Clamped to 0..100, so updateProgress(150) stores 100 and -5 stores 0.
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = strokeWidth / 2;
        // The ring is drawn in the top-left square of side min(width, height), so a 200x120 view
        // gets a 120px ring.
        float size = Math.min(getWidth(), getHeight());
        oval.set(half, half, size - half, size - half);
        paint.setColor(0xAA000000);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(progressColor);
        // Starts at -90 degrees (the top) and sweeps 3.6 degrees per percent, so 25 sweeps 90
        // degrees clockwise.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
    }
}
