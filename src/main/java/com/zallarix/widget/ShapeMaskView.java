/*
 * Image view that can clip its picture to the alpha of a mask drawable set through setShapeMask;
 * with no mask it draws like a plain ImageView.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShapeMaskView extends ImageView {
    /**
     * Shared by every instance; SRC_IN keeps incoming pixels only where the layer beneath already
     * has pixels, scaled by that layer's alpha.
     */
    private static final Paint maskPaint = createMaskPaint();

    public ShapeMaskView(Context context) {
        super(context);
    }

    public ShapeMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static Paint createMaskPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        return paint;
    }

    protected Drawable shapeDrawable;

    @Override
    public boolean isOpaque() {
        // Reported as non-opaque because the area outside the mask is transparent.
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.shapeDrawable != null) {
            int width = getWidth();
            int height = getHeight();

            // The first layer receives the shape, stretched to the view's bounds.
            canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            shapeDrawable.setBounds(0, 0, width, height);
            shapeDrawable.draw(canvas);

            // The second layer is composited onto the first through maskPaint when restored, so
            // the image drawn into it survives only inside the shape; the two restores close the
            // layers in reverse order.
            canvas.saveLayer(0, 0, width, height, maskPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            super.onDraw(canvas);
            canvas.restore();
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }

    }


    public void setShapeMask(Drawable shape) {
        this.shapeDrawable = shape;
    }
}
