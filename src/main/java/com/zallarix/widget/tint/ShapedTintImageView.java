/*
 * Draws the view's image as a bitmap clipped to a shape path that subclasses supply, centred in a
 * square inside the padding, with an optional solid fill beneath it. Each image setter turns the
 * current drawable into a bitmap. updateShader then builds a clamped BitmapShader, the square
 * bounds, the path and a centre-crop matrix, and onDraw only paints that path with the fill and
 * bitmap paints. The color filter, including tint set by the superclass, is kept on the bitmap
 * paint. Shader work requested while the superclass constructor runs is deferred until this
 * class's constructor body.
 */
package com.zallarix.widget.tint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.cyrovel.res.ResourceIds;

public abstract class ShapedTintImageView extends TintImageView {
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * False while the superclass constructor runs; until then updateShader only sets
     * pendingUpdate, because the paints, matrix and bounds created by field initializers are not
     * assigned yet.
     */
    private boolean initialized;
    private boolean pendingUpdate;
    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    private BitmapShader shader;
    private Matrix matrix = new Matrix();
    private Paint fillPaint = new Paint();
    private Paint bitmapPaint = new Paint();
    private Path path;
    private ColorFilter colorFilter;
    protected RectF bounds = new RectF();
    private int fillColor = Color.TRANSPARENT;

    public ShapedTintImageView(Context context) {
        super(context);
        applyTint();
    }

    public ShapedTintImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapedTintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 0 of this styleable holds the fill color; transparent means no fill is drawn.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.ShapedTintImageView, defStyleAttr, 0);

        fillColor = a.getColor(0, Color.TRANSPARENT);

        a.recycle();

        // Performs the shader rebuild postponed while the superclass constructor set the image, if
        // there was one.
        applyTint();
    }

    /**
     * Returns a BitmapDrawable's own bitmap, or renders any other drawable into a new ARGB_8888
     * bitmap at its intrinsic size; returns null for a null drawable or when creation fails.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                try {
                    Bitmap createdBitmap;
                    if (drawable instanceof ColorDrawable) {
                        // A ColorDrawable has no intrinsic size, so a 2x2 bitmap holds its single
                        // color, and the shader matrix scales it up to the bounds.
                        createdBitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
                    } else {
                        createdBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                    }

                    Canvas canvas = new Canvas(createdBitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    bitmap = createdBitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private void applyTint() {
        initialized = true;

        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    private void applyColorFilter() {
        // This is null when the superclass constructor applies its tint, because field
        // initializers have not run yet; the filter waits in colorFilter until updateShader
        // applies it.
        if (bitmapPaint != null) {
            bitmapPaint.setColorFilter(colorFilter);
        }
    }

    private void updateBitmap() {
        bitmap = toBitmap(getDrawable());

        updateShader();
    }

    /**
     * Rebuilds everything onDraw depends on. It returns after only an invalidate before
     * construction ends, while the view has no size, or without a bitmap; onSizeChanged or the
     * next image setter calls it again.
     */
    private void updateShader() {
        if (!initialized) {
            pendingUpdate = true;
            invalidate();

            return;
        }

        if (this.getWidth() == 0 || this.getHeight() == 0) {
            invalidate();

            return;
        }

        if (bitmap == null) {
            invalidate();

            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(shader);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        // Bounds are set first because createShapePath and updateMatrix both read them.
        bounds.set(computeDrawRect());
        path = createShapePath(bounds);

        applyColorFilter();

        updateMatrix();

        invalidate();
    }

    /**
     * Finds the largest square inside the padding, centred along the longer axis. For a 200x120
     * view with padding 10 all round, the space is 180x100 and the side is 100, so the rect runs
     * from (50,10) to (150,110).
     */
    private RectF computeDrawRect() {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        int sideLength = Math.min(availableWidth, availableHeight);

        float left = getPaddingLeft() + (availableWidth - sideLength) / 2f;
        float top = getPaddingTop() + (availableHeight - sideLength) / 2f;

        return new RectF(left, top, left + sideLength, top + sideLength);
    }

    /**
     * create bitmap matrix
     */
    private void updateMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        matrix.set(null);
        // Centre-crop: the axis with the smaller ratio of bounds to bitmap sets the scale so the
        // bitmap covers the square, and the overflow on the other axis is split evenly. A 400x200
        // bitmap in 100x100 bounds gets scale 0.5 and dx -50, which hides 50 pixels on each side.
        if (bitmapWidth * bounds.height() > bounds.width() * bitmapHeight) {
            scale = bounds.height() / bitmapHeight;
            dx = (bounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = bounds.width() / bitmapWidth;
            dy = (bounds.height() - bitmapHeight * scale) * 0.5f;
        }

        matrix.setScale(scale, scale);
        // The offsets are rounded to whole pixels and moved to the bounds origin, because the
        // shader maps into view coordinates.
        matrix.postTranslate((int) (dx + 0.5f) + bounds.left, (int) (dy + 0.5f) + bounds.top);

        shader.setLocalMatrix(matrix);
    }

    protected abstract Path createShapePath(RectF bounds);

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    /**
     * get fill color
     *
     * @return fill color
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * ImageView's own drawing is never called, so the image appears only through the shader. The
     * fill goes first so it shows through transparent bitmap pixels.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;

        if (path == null)
            return;

        if (fillColor != Color.TRANSPARENT) {
            canvas.drawPath(path, fillPaint);
        }

        canvas.drawPath(path, bitmapPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateShader();
    }

    /**
     * Keeps the filter for the bitmap paint instead of passing it to ImageView, whose drawable is
     * not drawn here; tint changes from the superclass also arrive here.
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
        if (colorFilter == cf)
            return;

        colorFilter = cf;

        applyColorFilter();

        invalidate();
    }

    /**
     * set fill color
     *
     * @param color fill color
     */
    public void setFillColor(int color) {
        if (fillColor == color)
            return;

        this.fillColor = color;
        // Only the paint changes; the path and shader stay valid, so nothing is rebuilt.
        fillPaint.setColor(fillColor);

        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Each image setter converts the drawable after ImageView has stored it, so getDrawable
        // returns the new image.
        updateBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBitmap();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Padding moves the square bounds, so the shader, path and matrix are rebuilt.
        updateShader();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        updateShader();
    }
}
