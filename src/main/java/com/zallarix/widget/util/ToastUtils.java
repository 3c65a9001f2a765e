/*
 * Shows short messages through one shared Toast with a custom view, placed at the top, offset by
 * the title bar height plus 20 dp. Each show method ends in showHubToast. On first use it creates
 * the toast with the application context; after that it only changes the text. cancelToast hides
 * that same toast.
 */
package com.zallarix.widget.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;

/**
 * toast utils
 */
public class ToastUtils {

    private static Toast toast = null;
    private static Object toastLock = new Object();

    private static Toast hubToast;

    /**
     * Does nothing before the first toast has been created.
     */
    public static void cancelToast() {
        if (hubToast != null) {
            hubToast.cancel();
        }
    }

    public static void showToast(Context context, String content) {
        showToast(context, content, Toast.LENGTH_SHORT, true);
    }

    public static void showToast(Context context, String content, int duration, boolean cancelShow) {
        if (!TextUtils.isEmpty(content)) {
            showHubToast(content);
        }

    }

    /**
     * Does nothing when no application instance is available.
     */
    public static void showToast(String content) {
        AppContext appContext = AppContext.getInstance();
        if (appContext != null) {
            ToastUtils.showToast(appContext, content, Toast.LENGTH_SHORT, false);
        }

    }

    public static void showToast(String content, Context mContext, int time) {
        showHubToast(content);
    }

    public static void logException(Throwable t) {
        if (AppLogger.isDebugEnabled()) {
        }
    }

    public static void showToastQuiet(Context context, String content) {
        showToast(context, content, Toast.LENGTH_SHORT, false);
    }

    /**
     * Reusing one Toast means a new message replaces the text of the current one instead of
     * queueing another. It reads AppContext.getInstance() directly, so the application instance
     * must already exist.
     */
    public static void showHubToast(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        View view = null;
        if (hubToast == null) {
            hubToast = new Toast(AppContext.getInstance());
            hubToast.setGravity(Gravity.TOP, 0, (int) AppContext.getInstance().getResources().getDimension(R.dimen.title_bar_height)
                    + ScreenUtil.dipToPx(20.0F));
            view = LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.toast_hub_view, null);
        } else {
            // The view inflated on first use is read back from the toast and reused.
            view = hubToast.getView();
        }

        if (view != null) {
            hubToast.setView(view);
            ((TextView) view.findViewById(R.id.text)).setText(content);
            // Failures from show are logged only when logging is enabled and never reach the
            // caller.
            try {
                hubToast.show();
            } catch (Exception e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace(ToastUtils.class.getSimpleName(), e);
                }
            }
        }
    }
}
