package com.zallarix.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.LruCache;
import android.view.Gravity;

/**
 * Builds cached gradient drawables that fade a color in from the edge given by a gravity.
 * <p/>
 * The gradient is created from multiple stops whose alpha follows the curve pow(x,3).
 */
public class ShadowDrawableUtil {
	/**
	 * clamp the value between min and max
	 */
	public static float clamp(float min, float val, float max) {
		return Math.max(min, Math.min(val, max));
	}

	/**
	 * At most 10 drawables are kept. The same instance is returned to every caller with matching
	 * arguments, so callers share its bounds and state.
	 */
	private static final LruCache<Integer, Drawable> drawableCache = new LruCache<Integer, Drawable>(10);

	/**
	 * @param shadowColor
	 *            Shadow ARGB color
	 * @param elevation
	 *            Number of color stops in the gradient (at least 2 are used)
	 * @param gravity
	 *            Direction in which shadow will fade in
	 */
	public static Drawable createShadowDrawable(int shadowColor, int elevation, int gravity) {
		// The cache key is this combined int alone, so argument triples that hash to the same
		// value share one entry.
		int hashCode = shadowColor;
		hashCode = 31 * hashCode + elevation;
		hashCode = 31 * hashCode + gravity;
		Drawable drawable = drawableCache.get(hashCode);
		if (drawable == null) {
			// Fewer than two stops would make steps - 1 zero. Elevation 0 or 1 still gives a
			// two-stop gradient.
			int steps = Math.max(elevation, 2);
			PaintDrawable paintDrawable = new PaintDrawable();
			paintDrawable.setShape(new RectShape());
			int colors[] = new int[steps];
			int r = Color.red(shadowColor);
			int g = Color.green(shadowColor);
			int b = Color.blue(shadowColor);
			int alpha = Color.alpha(shadowColor);
			for (int i = 0; i < steps; i++) {
				float p = i * 1.0f / (steps - 1);
				// Alpha is scaled by p cubed, kept within 0..1. With steps 4 and alpha 255 the
				// stops get 0, 9, 75 and 255.
				colors[i] = Color.argb((int) (alpha * clamp(0, 1, (float) Math.pow(p, 3))), r, g, b);
			}
			float Ax = 0f, Bx = 0f;
			float Ay = 0f, By = 0f;
			// Point A is the transparent end and B the opaque end. LEFT puts B at x 0, so the
			// color is strongest at the left edge. Without a horizontal bit both x values stay 0
			// and the gradient runs only vertically.
			switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.LEFT:
				Ax = 1;
				Bx = 0;
				break;
			case Gravity.RIGHT:
				Ax = 0;
				Bx = 1;
				break;
			}
			switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.TOP:
				Ay = 1;
				By = 0;
				break;
			case Gravity.BOTTOM:
				Ay = 0;
				By = 1;
				break;
			}
			paintDrawable.setShaderFactory(new GradientShaderFactory(Ax, Ay, Bx, By, colors));
			drawableCache.put(hashCode, paintDrawable);
			drawable = paintDrawable;
		}
		return drawable;
	}

}
