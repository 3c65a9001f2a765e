/*
 * Keeps one Matrix that maps bitmap pixels to view coordinates. setBitmap and onSizeChanged fit it
 * to the centred frame, touch drags and pinches post translations and scales onto it, and
 * keepFrameCovered corrects it after every move. getCutBitmap inverts the same matrix to find the
 * bitmap pixels under the frame, then shrinks that region to at most getOutputSize() on its longer
 * side. onDraw dims everything outside the frame and outlines the frame.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * Crops a square out of a picture: the picture can be dragged and pinched under a square frame in
 * the middle (it always covers the frame); getCutBitmap returns the framed part as JPEG.
 */
public class CutZoomImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    private float lastX;
    private float lastY;
    /**
     * The finger distance at the last pinch step; 0 means there is no baseline yet.
     */
    private float lastSpacing;

    public CutZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is what lets setImageMatrix position the picture.
        setScaleType(ScaleType.MATRIX);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f);
    }

    /** Longest side of the cut picture in pixels. */
    protected int getOutputSize() {
        return 640;
    }

    /** Shows the picture; with fit it is scaled to just cover the frame, centred. */
    public void setBitmap(Bitmap bitmap, boolean fit) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        // The frame has to be current before fitting, because the fit is computed from it.
        updateFrame();
        if (bitmap != null && (fit || matrix.isIdentity())) {
            // Taking the larger ratio makes both sides cover the frame: a 1200x600 picture under a
            // 900 px frame gets max(0.75, 1.5) = 1.5, so it becomes 1800x900, centred on the
            // frame.
            float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
            setImageMatrix(matrix);
        }
    }

    /** The part of the picture inside the frame as JPEG, or null without a picture. */
    public byte[] getCutBitmap() {
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        // Mapping the frame through the inverse matrix gives its rectangle in bitmap pixels, which
        // is then clamped to the bitmap's bounds.
        matrix.invert(inverse);
        RectF source = new RectF(frame);
        inverse.mapRect(source);
        int left = Math.max(0, (int) source.left);
        int top = Math.max(0, (int) source.top);
        int width = Math.min(bitmap.getWidth() - left, Math.round(source.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(source.height()));
        if (width <= 0 || height <= 0) {
            return null;
        }
        // The scale only ever shrinks: a 700 px crop with output size 640 gets 640/700, about
        // 0.91, while a 500 px crop keeps scale 1.
        float scale = Math.min(1f, (float) getOutputSize() / Math.max(width, height));
        Matrix output = new Matrix();
        output.setScale(scale, scale);
        Bitmap cut = Bitmap.createBitmap(bitmap, left, top, width, height, output, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private void updateFrame() {
        // A square at 90% of the shorter side: a 1080x1600 view gets a 972 px frame from (54, 314)
        // to (1026, 1286).
        float side = Math.min(getWidth(), getHeight()) * 0.9f;
        frame.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFrame();
        if (bitmap != null) {
            // Refitting with fit set means a size change drops any pan or zoom the user made.
            setBitmap(bitmap, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpacing = spacing(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float spacing = spacing(event);
                    // Scaling is skipped while there is no baseline, for example after a finger
                    // lifts with two still down, so the zoom never jumps.
                    if (lastSpacing > 0) {
                        float scale = spacing / lastSpacing;
                        matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastSpacing = spacing;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                // The correction comes before setImageMatrix, so a state that leaves the frame
                // uncovered is never drawn.
                keepFrameCovered();
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastSpacing = 0;
                // The drag continues from a pointer that is still down, so lifting one finger of a
                // pinch does not make the picture jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Consuming every event keeps the MOVE and pointer events coming to this view.
        return true;
    }

    /** Scales up and moves the picture back where it would leave part of the frame empty. */
    void keepFrameCovered() {
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(shown);
        if (shown.width() < frame.width() || shown.height() < frame.height()) {
            float scale = Math.max(frame.width() / shown.width(), frame.height() / shown.height());
            matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
            shown.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(shown);
        }
        // An edge that has come inside the frame is moved back onto it: shown.left 100 against
        // frame.left 54 gives dx = -46.
        float dx = shown.left > frame.left ? frame.left - shown.left : (shown.right < frame.right ? frame.right - shown.right : 0);
        float dy = shown.top > frame.top ? frame.top - shown.top : (shown.bottom < frame.bottom ? frame.bottom - shown.bottom : 0);
        matrix.postTranslate(dx, dy);
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path outside = new Path();
        // EVEN_ODD makes the frame rectangle a hole in the outer one, so only the area around the
        // frame is dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(frame, framePaint);
    }
}
