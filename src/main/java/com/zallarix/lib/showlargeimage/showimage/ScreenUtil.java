/*
 * Converts dp and sp values to pixels and reports screen size from display metrics, and finds the
 * status bar height from an activity's window. Density and screen size are read once in the static
 * initializer when the class loads. The max and min helpers take the larger and smaller side, so
 * their results do not depend on the orientation at that moment.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.app.Activity;
import android.graphics.Rect;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.util.AppLogger;

import java.lang.reflect.Field;

/** * Screen Util */
public class ScreenUtil {
	private static float density;
	private static int statusBarHeight;
	private static final int screenHeight;
	private static final int screenWidth;
	static {
		density = AppContext.getInstance().getResources().getDisplayMetrics().density;
		screenHeight = AppContext.getInstance().getResources().getDisplayMetrics().heightPixels;
		screenWidth = AppContext.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getMaxScreenSize() {
		return Math.max(screenHeight, screenWidth);
	}

	public static int dipToPx(float dipValue) {
		int flag = dipValue >= 0 ? 1 : -1;
		// Adding plus or minus 0.5 before the int cast, which truncates toward zero, rounds half
		// away from zero. At density 2.0, 1.3 dp gives 2.6 + 0.5 = 3.1, so 3; -1.3 dp gives -3.1,
		// so -3.
		return (int) (dipValue * density + flag * 0.5f);
	}

	public static int getStatusBarHeight(Activity activity) {
		// The height is worked out once and then reused. If the result is still zero, for example
		// because no activity was given or both lookups failed, the next call tries again.
		if (activity != null && statusBarHeight == 0) {
			Rect frame = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// The top of the visible display frame can read as zero, which triggers the reflective
			// lookup below.
			statusBarHeight = frame.top;
			if (statusBarHeight == 0) {
				// fall back to the system dimension resource
				try {
					// Reflection reads the internal resource id for the status bar height, and the
					// activity's resources turn it into pixels. Any failure is logged and leaves
					// the height at zero.
					Class<?> c = Class.forName("com.android.internal.R$dimen");
					Object obj = c.newInstance();
					Field field = c.getField("status_bar_height");
					int x = Integer.parseInt(field.get(obj).toString());
					statusBarHeight = activity.getResources().getDimensionPixelSize(x);
				} catch (Exception e1) {
                    if (AppLogger.isLogEnabled()){
                        AppLogger.logWarnWithTrace("HomeActivity", e1);
                    }
				}
			}
		}
		return statusBarHeight;
	}

	public static float dipToPxFloat(float dipValue) {
		// Returns the exact pixel value and keeps the fraction, with no rounding offset.
		return dipValue * density;
	}

	public static int getMinScreenSize() {
		return Math.min(screenHeight, screenWidth);
	}

	public static int dipToPxTruncated(float dipValue) {
		// Truncates instead of rounding: at density 1.5, 1 dp gives 1, where dipToPx gives 2.
		return (int) (dipValue * density);
	}

	public static int spToPx(float spValue) {
		// Scaled density is read on each call rather than cached, so the current font scale
		// applies. The result is truncated.
		float f = AppContext.getInstance().getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * f);
	}
}
