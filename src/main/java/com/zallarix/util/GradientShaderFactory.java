/*
 * Supplies a ShapeDrawable with a linear gradient whose endpoints are stored as fractions of its
 * size and rescaled to pixels on every resize.
 */
package com.zallarix.util;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

final class GradientShaderFactory extends ShapeDrawable.ShaderFactory {
		final float Ay;
		final float By;
		final float Ax;
		final float Bx;
		final int colors[];

		GradientShaderFactory(float ax, float ay, float bx, float by, int[] colors) {
			Ax = ax;
			Ay = ay;
			Bx = bx;
			By = by;
			this.colors = colors;
		}

		@Override
		public Shader resize(int width, int height) {
			// For example, Ax 1 and Bx 0 on a 200-pixel width run the gradient from x 200 to x 0;
			// null positions space the colors evenly.
			return new LinearGradient(Ax * width, Ay * height, Bx * width, By * height, colors, null,
					Shader.TileMode.CLAMP);
		}
	};
