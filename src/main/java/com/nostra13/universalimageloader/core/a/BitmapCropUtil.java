package com.nostra13.universalimageloader.core.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers of the app (kept under this package by the shortened build): fitting a bitmap to
 * a size by centre crop, and cutting it to the shape of a drawable such as a chat bubble.
 */
public final class BitmapCropUtil {
    private BitmapCropUtil() {
    }

    /**
     * The bitmap scaled to cover width x height and cropped at the centre. The same bitmap comes
     * back when it already has that size or the size is not positive.
     */
    public static Bitmap centerCrop(Bitmap src, int width, int height) {
        if (src == null || width <= 0 || height <= 0
                || (src.getWidth() == width && src.getHeight() == height)) {
            return src;
        }
        float scale = Math.max(width / (float) src.getWidth(), height / (float) src.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - src.getWidth() * scale) / 2f, (height - src.getHeight() * scale) / 2f);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /**
     * The bitmap fitted to width x height and kept only where the mask drawable, stretched to that
     * size, is opaque. Without a mask it is the fitted bitmap.
     */
    public static Bitmap cropToMask(Bitmap src, int width, int height, Drawable mask) {
        Bitmap fitted = centerCrop(src, width, height);
        if (mask == null || fitted == null) {
            return fitted;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        mask.setBounds(0, 0, width, height);
        mask.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(fitted, 0, 0, paint);
        if (fitted != src) {
            fitted.recycle();
        }
        return out;
    }
}
