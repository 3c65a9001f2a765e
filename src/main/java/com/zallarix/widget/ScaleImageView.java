/*
 * Draws its bitmap center-cropped into a rounded rectangle, with an optional solid border ring and
 * a translucent dark overlay while pressed. onDraw works out the drawing size, from setSize or
 * from the current layout, then calls updateScaleAndOffset to get a cover scale and the overflow
 * to trim on each side. It then builds a BitmapShader whose local matrix maps the bitmap into
 * clipRect. When press handling is enabled, onTouchEvent feeds a GestureDetector whose callbacks
 * toggle the pressed tint and fire click and long-click; otherwise touches get the default
 * handling.
 */
package com.zallarix.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.zallarix.util.AppLogger;

public class ScaleImageView extends BaseImageView implements GestureDetector.OnGestureListener {


    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    /**
     * offsetX and offsetY are the scaled-image pixels trimmed from the left and top, and scale is
     * the cover factor; all three are recomputed on every cropped draw. cornerRadius is in pixels,
     * 10 by default.
     */
    private float offsetX,offsetY,scale,cornerRadius = 10;
    /**
     * measuredWidth and measuredHeight are non-zero only after setSize; while a side is zero,
     * onDraw reads that side from the current view size. borderColor defaults to opaque white.
     */
    private int viewWidth, viewHeight,borderWidth = 0,borderColor = 0xffffffff,measuredWidth,measuredHeight;
    private boolean pressed = false,pressEnabled = false;
    /**
     * Alpha out of 255 for the black press overlay, so 120 darkens the image by about 47%.
     */
    private int pressAlpha = 120;


    public ScaleImageView(Context context) {
        super(context);
        detector = new GestureDetector(context, this);
    }


    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        detector = new GestureDetector(context, this);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, this);
    }

    /**
     * Takes the larger of the two axis ratios, so the scaled content covers the view on both axes
     * and the overflowing axis is cropped. Example: a 200x100 view and a 100x100 bitmap give
     * max(2, 1) = 2, so the bitmap is drawn at 200x200.
     */
    public float computeScale(float contentWidth, float contentHeight) {
        float ret = 1.0f;
        try {
            ret = Math.max(viewWidth * 1f / contentWidth, viewHeight * 1f / contentHeight);
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return ret;
    }

    private TextView textView;

    /**
     * Tints the drawable, or the background if there is no drawable, with a gray multiply filter
     * and marks the linked text view pressed. It also sets pressed so that onDraw adds the black
     * overlay. Does nothing unless press handling is enabled; hidePressedState undoes each step.
     */
    public void showPressedState() {
        if (pressEnabled) {

            if (textView != null) {
                textView.setPressed(true);
            }

            pressed = true;
            Drawable drawable = getDrawable();
            if (drawable == null) {
                drawable = getBackground();
            }

            if (drawable != null) {
                drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            }

            invalidate();
        }
    }


    /**
     * Fixes the view at the given pixel size, stored both as the drawing size and as the measured
     * size that onMeasure reapplies. The layout params and the measured size are only overridden
     * when both sides are non-zero.
     */
    public void setSize(int width, int height) {
        viewWidth = width;
        measuredWidth = width;
        viewHeight = height;
        measuredHeight = height;

        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && width != 0 && height != 0) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }

        if (measuredWidth != 0 && measuredHeight != 0) {
            setMeasuredDimension(measuredWidth, measuredHeight);
        }

        invalidate();

    }

    /**
     * Splits the overflow on each axis evenly so the crop is centered. Example: a 200x100 view
     * with a 100x100 bitmap gives scale 2 and a 200x200 scaled image, so offsetX = 0 and offsetY =
     * (200 - 100) / 2 = 50. A null or recycled bitmap leaves the previous values in place.
     */
    public void updateScaleAndOffset(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                float imageWidth = bitmap.getWidth();
                float imageHeight = bitmap.getHeight();

                scale = computeScale(imageWidth, imageHeight);
                offsetX = 0;
                offsetY = 0;
                float scaleWidth = imageWidth * scale;
                float scaleHeight = imageHeight * scale;
                if (scaleWidth > viewWidth) {
                    offsetX = (scaleWidth - viewWidth)*1.0f/2;
                }

                if (scaleHeight > viewHeight) {
                    offsetY = (scaleHeight - viewHeight)/2;
                }
            } catch (Throwable tr) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", tr);
                }
            }
        }
    }


    public void setPressEnabled(boolean enable) {
        pressEnabled = enable;
    }


    public void hidePressedState() {
        if (pressEnabled) {

            if (textView != null) {
                textView.setPressed(false);
            }
            pressed = false;

            Drawable drawable = getDrawable();
            if (drawable == null) {
                drawable = getBackground();
            }

            if (drawable != null) {
                drawable.clearColorFilter();
            }


            invalidate();
        }
    }


    /**
     * Returning true reports the DOWN as handled, so the rest of the gesture keeps coming to this
     * view and can reach onSingleTapUp or onLongPress.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        showPressedState();
        return true;
    }

    /**
     * When false, onDraw skips the cover cropping and rounded drawing and leaves everything to the
     * base class.
     */
    boolean adjustSize = true;


    @Override
    protected void onDraw(Canvas canvas) {

        if (!adjustSize) {
            super.onDraw(canvas);
            return;
        }


        // Sizes from setSize win; otherwise the laid-out size is read again on every draw.
        if (measuredWidth == 0) {
            viewWidth = getWidth();
        }

        if (measuredHeight == 0) {
            viewHeight = getHeight();
        }

        // Anything that can't be drawn through a bitmap shader falls back to the base drawing: no
        // size, no drawable, a non-bitmap drawable or an empty bitmap.
        if (viewWidth == 0 || viewHeight == 0 || getDrawable() == null) {
            super.onDraw(canvas);
            return;
        }

        if (!(getDrawable() instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }


        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }

        updateScaleAndOffset(bitmap);


        int layer = canvas.getSaveCount();

        // 先画边框
        if (borderWidth > 0) {
            // The border is a full-size rounded rectangle in borderColor, and the image is then
            // drawn over the inset clipRect, so a ring of borderWidth stays visible. Example: a
            // 100x100 view with border 4 draws the image in (4,4)-(96,96).
            bounds.right = getWidth();
            bounds.bottom =getHeight();


            borderPaint.setColor(borderColor);


            canvas.drawRoundRect(bounds,cornerRadius,cornerRadius,borderPaint);
            clipRect.set(borderWidth, borderWidth, viewWidth - borderWidth, viewHeight - borderWidth);

        } else {
            clipRect.set(0, 0, viewWidth, viewHeight);
        }

        // CLAMP stretches the edge pixels over any part of clipRect that the mapped bitmap does
        // not reach.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // The matrix is rebuilt from identity on every draw, so scales and shifts from earlier
        // frames do not pile up.
        matrix.reset();

        if (borderWidth > 0) {
            destRect.set(0, 0, viewWidth, viewHeight);
            // setRectToRect shrinks the full-view mapping into the inset area. The crop scale and
            // shift are pre-concatenated, so they apply before this mapping.
            matrix.setRectToRect(destRect, clipRect, Matrix.ScaleToFit.FILL);
        }

        // Both offsets are applied, so the crop is centered in both directions.
        matrix.preTranslate(-offsetX, -offsetY);
        // Because of pre-concatenation, a bitmap point is scaled first and then shifted. With
        // scale 2 and offsetY 50, bitmap row 25 lands at view y = 0, so the middle band of the
        // image is shown.
        matrix.preScale(scale, scale);
        shader.setLocalMatrix(matrix);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        canvas.drawRoundRect(clipRect, cornerRadius, cornerRadius, paint);


        canvas.restoreToCount(layer);

        // The overlay covers clipRect only, so when there is a border the ring is not darkened.
        if (pressed && pressEnabled) {
            Paint mask = new Paint();
            mask.setColor(Color.BLACK);
            mask.setAlpha(pressAlpha);

            canvas.drawRoundRect(clipRect, cornerRadius, cornerRadius, mask);
        }


    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Long presses become the view's standard long-click, so a listener set with
     * setOnLongClickListener receives them.
     */
    @Override
    public void onLongPress(MotionEvent e) {

        performLongClick();
    }

    /**
     * The base class measures first, then its result is replaced by the setSize dimensions when
     * both are non-zero.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (measuredWidth != 0 && measuredHeight != 0) {
            setMeasuredDimension(measuredWidth, measuredHeight);
        }


    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * A tap clears the press tint before performClick runs the registered click listener.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        hidePressedState();
        performClick();
        return false;
    }


    private GestureDetector detector;

    /**
     * With press handling on, UP and CANCEL clear the tint here too, because among the gesture
     * callbacks only onSingleTapUp does so. Each event is also handed to the parent's onTouchEvent
     * before the detector sees it. The detector's result decides whether the view keeps getting
     * the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = false;
        if (!pressEnabled) {
            b = super.onTouchEvent(event);
        } else {

            if (event.getActionMasked() == MotionEvent.ACTION_CANCEL
                || event.getActionMasked() == MotionEvent.ACTION_UP) {
                hidePressedState();
            }

            ViewParent parent = getParent();
            if (parent != null) {
                View host = (View) parent;
                ((ViewGroup) host).onTouchEvent(event);
            }

            b = detector.onTouchEvent(event);
        }
        return b;
    }

    private OnClickListener clickListener;
    /**
     * Only right and bottom are changed, set to the view size in onDraw just before each border
     * draw, so the border always starts at (0,0).
     */
    RectF bounds = new RectF(0, 0, getWidth(), getHeight());
    Paint borderPaint = new Paint();
    /**
     * clipRect is where the image and the press overlay are drawn; destRect is the full view
     * rectangle, the source of the border inset mapping.
     */
    RectF clipRect = new RectF();
    RectF destRect = new RectF();


    public void setAdjustSize(boolean adjustSize) {
        this.adjustSize = adjustSize;
    }

    /**
     * The width is truncated to whole pixels, and the view is only redrawn when the truncated
     * value changes; for example 2.7 becomes 2.
     */
    public void setBorderWidth(float borderWidth) {
        if (this.borderWidth != (int) borderWidth) {
            this.borderWidth = (int) borderWidth;
            invalidate();
        }
    }

    /**
     * Because this overload takes an int, a call with an int literal binds here and the value is
     * read as a dimension resource in pixels; pass a float for a raw width.
     */
    public void setBorderWidth(int resId) {
        setBorderWidth(getResources().getDimension(resId));
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    /**
     * Reads the value as a dimension resource id; if no such resource exists, the int itself
     * becomes the radius in pixels. For example, 12 with no matching resource gives a 12 px
     * radius.
     */
    public void setCornerRadius(int resId) {

        try {
            cornerRadius = getResources().getDimension(resId);
        } catch (Resources.NotFoundException e) {
            cornerRadius = resId;
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }

        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.clickListener = l;

    }

    /**
     * While press handling is enabled, this TextView follows the image's pressed state.
     */
    public void setTextView(TextView view) {
        textView = view;
    }


}
