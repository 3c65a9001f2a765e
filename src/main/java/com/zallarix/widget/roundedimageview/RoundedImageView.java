/*
 * An ImageView that draws its image inside a rounded rectangle of cornerRadius and, when no
 * background was set, gets a rounded GradientDrawable background with the same radius.
 * setCornerRadius keeps the two radii equal, and onDraw rebuilds the clip path from the current
 * size on every draw.
 */
package com.zallarix.widget.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

/**
 * An ImageView clipped to a rounded rectangle, over a rounded background whose colour can be set
 * through its GradientDrawable.
 */
public class RoundedImageView extends ImageView {

    /**
     * Defaults to 4dp in pixels.
     */
    private float cornerRadius = ScreenUtil.dipToPxFloat(4f);
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A background set in XML is kept, and then only the image is rounded.
        if (getBackground() == null) {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(cornerRadius);
            setBackground(background);
        }
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        // Only a GradientDrawable background can take the new radius; the image clip follows the
        // radius in every case.
        if (getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground()).setCornerRadius(radius);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so size changes need no extra handling.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // The clip is saved and restored so it covers only the image drawn by super.onDraw; the
        // background is drawn before onDraw, which is why it carries its own radius.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
