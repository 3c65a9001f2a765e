/*
 * Draws an image span that, when its vertical alignment value is 2, draws the drawable against the
 * bottom of the line, lifted by half the font descent. Any other alignment is left to ImageSpan's
 * own drawing.
 */
package com.zallarix.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class BottomAlignImageSpan extends ImageSpan {
    /**
     * Held weakly so the drawable can still be collected; getCachedDrawable fetches it again from
     * getDrawable whenever the reference has been cleared.
     */
    private WeakReference<Drawable> cachedDrawable;

    public BottomAlignImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    private Drawable getCachedDrawable() {
        Drawable drawable = cachedDrawable != null ? cachedDrawable.get() : null;
        if (drawable == null) {
            drawable = getDrawable();
            cachedDrawable = new WeakReference<>(drawable);
        }
        return drawable;
    }

    @Override
    public void draw(Canvas canvas,
                     CharSequence text,
                     int start,
                     int end,
                     float x,
                     int top,
                     int y,
                     int bottom,
                     Paint paint) {
        if (mVerticalAlignment == 2) {
            Drawable drawable = getCachedDrawable();
            canvas.save();
            int descent = paint.getFontMetricsInt().descent;
            // Example: bottom 100, drawable bounds bottom 40 and descent 8 give 100 - 40 - 4 = 56.
            // The save and restore around this keep the translation from affecting later drawing
            // on the same canvas.
            int translateY = bottom - drawable.getBounds().bottom - descent / 2;
            canvas.translate(x, translateY);
            drawable.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }
}
