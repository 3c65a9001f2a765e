package com.zallarix.widget.swipeback;

import android.app.Activity;
import android.os.Build;

/**
 * Window helpers for swipe-back pages.
 */
public class SwipeBackUtils {

    /**
     * Makes the activity's window translucent, so the page below shows while this one slides
     * away.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(true);
            return;
        }
        try {
            Class<?> callback = null;
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    callback = c;
                }
            }
            java.lang.reflect.Method convert;
            if (Build.VERSION.SDK_INT >= 21) {
                convert = Activity.class.getDeclaredMethod("convertToTranslucent", callback, android.app.ActivityOptions.class);
                convert.setAccessible(true);
                convert.invoke(activity, null, null);
            } else {
                convert = Activity.class.getDeclaredMethod("convertToTranslucent", callback);
                convert.setAccessible(true);
                convert.invoke(activity, new Object[]{null});
            }
        } catch (Throwable ignored) {
            // the page then slides over an opaque background
        }
    }
}
