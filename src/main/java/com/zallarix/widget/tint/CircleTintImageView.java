/*
 * Supplies the clip shape for ShapedTintImageView as the oval inscribed in the given bounds. The
 * parent always passes a square, so the shape is a circle.
 */
package com.zallarix.widget.tint;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleTintImageView extends ShapedTintImageView {
    public CircleTintImageView(Context context) {
        super(context);
    }

    public CircleTintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleTintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Path createShapePath(RectF bounds) {
        Path path = new Path();
        // Direction only sets winding, and a single oval fills the same way in either direction.
        path.addOval(bounds, Path.Direction.CW);
        return path;
    }
}
