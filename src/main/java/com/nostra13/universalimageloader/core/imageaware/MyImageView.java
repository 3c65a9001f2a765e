/*
 * Custom View that draws one bitmap centred in its bounds, with an optional fixed size used in
 * place of normal measuring. Bitmaps come either from setImageBitmap or from setImageResource.
 * setImageResource goes through the static loadResourceBitmap, which crops a drawable resource to
 * the fixed size, optionally rounds its corners, and caches the result under the resource id. The
 * corner radius set by either setCornerRadius overload only takes effect on a later
 * setImageResource call, because onDraw ignores it.
 */
package com.nostra13.universalimageloader.core.imageaware;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.lib.showlargeimage.util.ImageDecodeUtil;
import com.zallarix.util.AppLogger;

/**
 * 控件
 */
public class MyImageView extends View {

    private int fixedWidth;
    private int fixedHeight;
    private RectF cornerRect = new RectF();
    private Paint paint = new Paint();
    private float cornerRadius = 0;
    private Bitmap bitmap;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 从res 中取图片
     *
     * @param resId        原始图片
     * @param width        指定宽度
     * @param height       指定高度
     * @param cornerRadius 圆角
     * @return 处理后的图片，解码失败时为 null
     */
    public static Bitmap loadResourceBitmap(int resId, int width, int height, int cornerRadius) {
        // The cache key is only the resource id, so a later call with a different width, height or
        // radius returns the first cached bitmap.
        Bitmap bitmap = NetworkManager.getInstance().getBitmap(String.valueOf(resId));
        if (bitmap == null) {
            Bitmap orig = BitmapFactory.decodeResource(AppContext.getInstance().getResources(), resId);
            // A failed decode returns null and nothing is cached, so the next call tries the
            // decode again.
            if (orig == null) {
                return null;
            }
            Bitmap bm = com.nostra13.universalimageloader.core.a.BitmapCropUtil.centerCrop(orig, width, height);
            if (cornerRadius > 0) {
                bitmap = ImageDecodeUtil.roundCorners(bm, cornerRadius);
                // roundCorners may return a new bitmap; only then is the cropped one recycled,
                // since it is no longer used.
                if (bm != bitmap) {
                    bm.recycle();
                }
            } else {
                bitmap = bm;
            }
            if (bitmap != null) {
                NetworkManager.getInstance().putBitmap(String.valueOf(resId), bitmap);
            }
        }
        return bitmap;
    }

    private void initPaint() {
        paint.setColor(0xFFE6E6E6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            int w = getWidth();
            int h = getHeight();
            int dw = bitmap.getWidth();
            int dh = bitmap.getHeight();
            int x = (w - dw) / 2;
            int y = (h - dh) / 2;
            canvas.drawBitmap(bitmap, x, y, paint);// 指定X Y 位置画图
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("MyImageView", "onLayout " + this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The fixed size is used only when both dimensions are non-zero; otherwise the view is
        // measured from the specs as a plain View.
        if (fixedWidth == 0 || fixedHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(fixedWidth, fixedHeight);
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("MyImageView", "onMeasure " + this);
        }
    }

    /**
     * 设置圆角
     *
     * @param cornerRadius
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    /**
     * 设置圆角，参数为尺寸资源 id，找不到资源时按数值处理
     *
     * @param resId
     */
    public void setCornerRadius(int resId) {
        try {
            this.cornerRadius = this.getResources().getDimension(resId);
        } catch (Resources.NotFoundException e) {
            this.cornerRadius = resId;
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        invalidate();
    }

    public void setImageBitmap(Bitmap bm) {
        // Passing the same reference again skips the redraw.
        if (bitmap != bm) {
            bitmap = bm;
            invalidate();
        }
    }

    public void setImageResource(int resId) {
        // With no positive fixed size, the current bitmap is kept and only a redraw is requested.
        // The float radius is truncated, for example 7.5 becomes 7.
        if (fixedWidth > 0 && fixedHeight > 0) {
            bitmap = loadResourceBitmap(resId, fixedWidth, fixedHeight, (int) cornerRadius);
        }
        invalidate();
    }
}
