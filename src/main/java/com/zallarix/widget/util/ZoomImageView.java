/*
 * Lets the user pan with one finger and pinch-zoom with two over a bitmap drawn through the
 * ImageView image matrix. The matrix is rebuilt from shared state (totalScale, translateX/Y and
 * the displayed image size), and mode chooses how refreshMatrix derives it. setImageBitmap resets
 * that state and fits the bitmap. onLayout records the view size and refreshes. onTouchEvent turns
 * pointer motion into a clamped translation delta or a scale step, sets the mode and calls
 * refreshMatrix. Zoom stays between the fit scale and four times it, and a pan is refused when it
 * would open a gap at an edge.
 */
package com.zallarix.widget.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * zoom image view with touch
 */
public class ZoomImageView extends ImageView {
    /**
     * These are the values of mode that refreshMatrix switches on; init starts in SCALE_TO_FIT,
     * value 1.
     */
    private static final int SCALE_TO_FIT = 1;
    private static final int MODE_SCALE_INTO = 2;
    private static final int MODE_SCALE_OUT = 3;
    private static final int MODE_MOVE = 4;
    private Bitmap bitmap;
    /**
     * Size of the bitmap after scaling; the pan clamps compare it with the view size.
     */
    private float imageDisplayWidth;
    private float imageDisplayHeight;
    private int viewWidth;
    private int viewHeight;
    /**
     * translateX/Y hold the top-left offset of the scaled bitmap in view coordinates;
     * translateDX/DY hold the clamped delta of the current move event.
     */
    private float translateX;
    private float translateY;
    private float translateDX;
    private float translateDY;
    /**
     * Ratio of this pinch step's scale to the previous one; layoutZoomed uses it to zoom about the
     * pivot.
     */
    private float scaleStep;
    /**
     * initScale is the fit scale and the lower zoom limit; totalScale is the scale currently in
     * the matrix.
     */
    private float initScale;
    private float totalScale;
    private Matrix matrix = new Matrix();
    /**
     * Midpoint between the two fingers during a pinch.
     */
    private float pivotX;
    private float pivotY;
    /**
     * The value -1 marks that no previous single-finger position exists, so the next move starts
     * with a zero delta.
     */
    private float lastTouchX = -1;
    private float lastTouchY = -1;
    /**
     * Finger distance at the last applied pinch step, used as the denominator of scaleStep.
     */
    private double lastDistance;
    /**
     * Set once a drag passes 5 pixels or a pinch changes the scale; it decides whether ACTION_UP
     * is turned into a cancel.
     */
    private boolean moved = false;
    private int mode;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Returns the Euclidean distance between pointers 0 and 1; callers only use it when exactly
     * two pointers are down.
     */
    private double spacing(MotionEvent event) {
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));

        return Math.sqrt((x * x + y * y));
    }

    /**
     * Resets all zoom and pan state, sets the mode back to fit and drops the bitmap, so
     * setImageBitmap must assign its bitmap after calling this.
     */
    private void init() {
        this.mode = 1;
        bitmap = null;
        matrix = new Matrix();

        pivotX = 0f;
        pivotY = 0f;
        imageDisplayWidth = 0;
        imageDisplayHeight = 0f;
        lastTouchX = -1f;
        lastTouchY = -1f;
        translateDX = 0f;
        translateDY = 0f;
        translateX = 0f;
        translateY = 0f;
        scaleStep = 0;
        initScale = 0;
        totalScale = 0;
        lastDistance = 0;

        // The MATRIX scale type makes ImageView draw with the matrix given to setImageMatrix.
        this.setScaleType(ScaleType.MATRIX);
    }

    /**
     * Controller drawing
     */
    private void refreshMatrix() {

        // Nothing happens before a bitmap is set.
        if (this.bitmap != null) {
            switch (mode) {
                // Falls through to default, which sets the matrix built by fitBitmap once more.
                case SCALE_TO_FIT:
                    fitBitmap();
                default:
                    this.setImageMatrix(matrix);
                    break;
                case MODE_SCALE_INTO:
                case MODE_SCALE_OUT:
                    layoutZoomed();
                    break;
                case MODE_MOVE:
                    applyTranslation();
                    break;
            }
            Log.i("draw", "draw " + mode + " " + matrix.toString() + " " + translateX + " " + translateY + " " + totalScale);
        }
    }

    /**
     * update midpoint between two points
     *
     * @param event finger on screen event
     */
    private void updateMidpoint(MotionEvent event) {
        float lastX0 = event.getX(0);
        float lastY0 = event.getY(0);
        float lastX1 = event.getX(1);
        float lastY1 = event.getY(1);

        this.pivotX = (lastX0 + lastX1) / 2;
        this.pivotY = (lastY0 + lastY1) / 2;
    }

    /**
     * Rebuilds the matrix from totalScale and solves the translation so the image point under the
     * pivot stays still: t' = t*step + pivot*(1-step). With translateX -100, pivot 200 and step
     * 1.5, the point 300 scaled pixels in becomes 450, so translateX becomes -250.
     */
    private void layoutZoomed() {
        matrix.reset();

        matrix.postScale(totalScale, totalScale);

        float scaledImageWidth = bitmap.getWidth() * totalScale;
        float scaledImageHeight = bitmap.getHeight() * totalScale;

        float translateXOnScale;
        float translateYOnScale;

        // An axis narrower than the view stays centered; otherwise it zooms about the pinch
        // midpoint. The check uses the size after this step.
        if (scaledImageWidth < viewWidth) {
            translateXOnScale = (viewWidth - scaledImageWidth) / 2;
        } else {
            translateXOnScale = translateX * scaleStep + pivotX * (1 - scaleStep);

            // The clamp keeps a gap from opening on the left and then on the right; the vertical
            // axis below follows the same rule.
            if (translateXOnScale > 0) {
                translateXOnScale = 0;
            } else if (viewWidth - translateXOnScale > scaledImageWidth) {
                translateXOnScale = viewWidth - scaledImageWidth;
            }
        }

        if (scaledImageHeight < viewHeight) {
            translateYOnScale = (viewHeight - scaledImageHeight) / 2;
        } else {
            translateYOnScale = translateY * scaleStep + pivotY * (1 - scaleStep);

            if (translateYOnScale > 0) {
                translateYOnScale = 0;
            } else if (viewHeight - translateYOnScale > scaledImageHeight) {
                translateYOnScale = viewHeight - scaledImageHeight;
            }
        }

        matrix.postTranslate(translateXOnScale, translateYOnScale);

        // The result is stored so later pans and pinches start from it.
        translateX = translateXOnScale;
        translateY = translateYOnScale;
        imageDisplayWidth = scaledImageWidth;
        imageDisplayHeight = scaledImageHeight;

        this.setImageMatrix(matrix);
    }

    //Performed when trying to translate all
    private void applyTranslation() {
        // Adds the delta that onTouchEvent has already clamped and keeps the current scale.
        matrix.reset();

        translateX = translateX + translateDX;
        translateY = translateY + translateDY;

        matrix.postScale(totalScale, totalScale);
        matrix.postTranslate(translateX, translateY);

        this.setImageMatrix(matrix);
    }

    /**
     * Picks the scale that fits the whole bitmap in the view, centres it, and records that scale
     * as both initScale and totalScale. A 100x50 bitmap in a 400x400 view gives ratios 4 and 8, so
     * the scale is 4, the displayed size is 400x200 and translateY is 100.
     */
    private void fitBitmap() {
        if (this.bitmap != null) {
            matrix.reset();
            int sWid = bitmap.getWidth();
            int sHei = bitmap.getHeight();

            if (sWid <= viewWidth && sHei <= viewHeight) {
                float widthRatio = viewWidth / (bitmap.getWidth() * 1.0f);
                float heightRatio = viewHeight / (bitmap.getHeight() * 1.0f);
                initScale = widthRatio > heightRatio ? heightRatio : widthRatio;
                matrix.postScale(initScale, initScale);
                this.totalScale = initScale;
                this.imageDisplayWidth = sWid * initScale;
                this.imageDisplayHeight = sHei * initScale;
                this.translateX = (viewWidth - this.imageDisplayWidth) / 2;
                this.translateY = (viewHeight - this.imageDisplayHeight) / 2;
                matrix.postTranslate(translateX, translateY);
            } else if (sWid * 1.0f / viewWidth > sHei * 1.0f / viewHeight) {
                float ratio = viewWidth / (sWid * 1.0f);
                matrix.postScale(ratio, ratio);
                matrix.postTranslate(0, (viewHeight - sHei * ratio) / 2);
                this.translateX = 0;
                this.translateY = (viewHeight - sHei * ratio) / 2;
                this.initScale = ratio;
                this.totalScale = ratio;
                this.imageDisplayWidth = sWid * initScale;
                this.imageDisplayHeight = sHei * initScale;
            } else {

                float ratio = viewHeight / (sHei * 1.0f);
                matrix.postScale(ratio, ratio);
                matrix.postTranslate((viewWidth - sWid * ratio) / 2, 0);
                this.translateX = (viewWidth - sWid * ratio) / 2;
                this.translateY = 0;
                this.initScale = ratio;
                this.totalScale = ratio;
                this.imageDisplayWidth = sWid * initScale;
                this.imageDisplayHeight = sHei * initScale;
            }

            Log.i("initBitmap", "draw swid=" + sWid
                    + " shei=" + sHei + " wid=" + viewWidth + " hei=" + viewHeight
                    + " initRatio=" + initScale + " totalRatio=" + totalScale
                    + " totalTranslateX=" + translateX + " totalTranslateY=" + translateY);

            this.setImageMatrix(matrix);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs only when the size changes; the new size feeds fitBitmap, layoutZoomed and the pan
        // clamps.
        if (changed) {
            viewWidth = this.getWidth();
            viewHeight = this.getHeight();
            refreshMatrix();
        }
        Log.i("onLayout", "draw changed=" + changed + " " + viewWidth + " " + viewHeight);
    }

    /**
     * Turns gestures into state changes and refreshes the matrix. The event then still goes to
     * ImageView, except that an ACTION_UP after a drag or pinch is passed on as a cancel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        Log.i("onTouchEvent", "draw " + (initScale == totalScale)
                + " " + this.matrix.toString());
        //Decide whether to deliver the event to the parent control
        if (initScale == totalScale) {
            // At the fit scale the parent may take the gesture; once zoomed it may not, so drags
            // pan the image.
            this.getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                break;
            case MotionEvent.ACTION_UP:
                lastTouchX = -1;
                lastTouchY = -1;
                // A drag or pinch ends here with a cancel passed to super.onTouchEvent, so
                // ImageView does not treat it as a click.
                if (moved) {
                    moved = false;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return handled;
                }
                break;
            case MotionEvent.ACTION_MOVE:
            // ACTION_CANCEL runs the same handling as ACTION_MOVE.
            case MotionEvent.ACTION_CANCEL:
                if (event.getPointerCount() == 1) {
                    float touchX = event.getX();
                    float touchY = event.getY();
                    // The first point after a reset becomes the reference, so the image does not
                    // jump.
                    if (lastTouchX == -1 && lastTouchY == -1) {
                        lastTouchX = touchX;
                        lastTouchY = touchY;
                    }

                    this.mode = MODE_MOVE;
                    translateDX = touchX - lastTouchX;
                    translateDY = touchY - lastTouchY;
                    // Motion over 5 pixels on either axis counts as a drag.
                    if (Math.abs(translateDX) > 5 || Math.abs(translateDY) > 5) {
                        moved = true;
                    }

                    // A delta that would open a gap is dropped whole, not shortened. So an axis
                    // whose image is narrower than the view never moves, because one of the two
                    // checks always zeroes its delta.
                    if (translateX + translateDX > 0) {
                        translateDX = 0;
                    } else if (viewWidth - (translateX + translateDX) > imageDisplayWidth) {
                        translateDX = 0;
                    }
                    if (translateY + translateDY > 0) {
                        translateDY = 0;
                    } else if (viewHeight - (translateY + translateDY) > imageDisplayHeight) {
                        translateDY = 0;
                    }

                    refreshMatrix();
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                } else if (event.getPointerCount() == 2) {
                    updateMidpoint(event);
                    double distance = spacing(event);

                    // Spreading the fingers zooms in; a shrinking or unchanged distance zooms out.
                    if (distance > lastDistance) {
                        this.mode = MODE_SCALE_INTO;
                    } else {
                        this.mode = MODE_SCALE_OUT;
                    }
                    //Allowed critical range
                    if ((this.mode == MODE_SCALE_INTO
                            && this.totalScale < initScale * 4) || (this.mode == MODE_SCALE_OUT && this.totalScale > initScale)) {
                        // Scaling goes ahead only while below four times the fit scale when
                        // zooming in, or above the fit scale when zooming out.
                        float previousScale = totalScale;
                        this.scaleStep = (float) (distance / lastDistance);
                        this.totalScale = totalScale * scaleStep;

                        //Clamp the total scale to the allowed range
                        if (totalScale > initScale * 4) {
                            totalScale = initScale * 4;
                        } else if (totalScale < initScale) {
                            totalScale = initScale;
                        }
                        // The step is recomputed from the clamped scale so layoutZoomed moves the
                        // image by the scale actually applied. For example, 3.8 times 1.2 gives
                        // 4.56, which is clamped to 4, so the step becomes 4/3.8, about 1.053.
                        this.scaleStep = totalScale / previousScale;

                        refreshMatrix();
                        // The distance updates only when a step is applied, so the next ratio is
                        // measured from the last scale change.
                        lastDistance = distance;
                        moved = true;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // When the second finger lands, its distance becomes the base for the first pinch
                // step's ratio.
                if (event.getPointerCount() == 2) {
                    lastDistance = spacing(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting finger, so 2 means one finger remains; its
                // next move restarts from a zero delta instead of jumping.
                if (event.getPointerCount() == 2) {
                    lastTouchX = -1;
                    lastTouchY = -1;
                }
                break;
        }
        handled = super.onTouchEvent(event);
        return handled;
    }


    /**
     * Resets state, then stores the bitmap and fits it to the current view size. Before the first
     * layout that size is 0, and onLayout fits again once the real size is known.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.invalidate();
        Log.i("setImageBitmap", "draw" + viewWidth + " " + viewHeight);
        this.init();
        this.bitmap = bm;
        refreshMatrix();
    }

}
