/*
 * An image-loader callback that finishes one pending notification. It posts the builder with the
 * loaded bitmap through showNotificationWithIcon, and every other ending (failure, cancellation or
 * a null bitmap) goes through onLoadingFailed to showNotificationWithResIcon with R.drawable.icon.
 */
package com.zallarix.ccplayer.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyrovel.kxzd.R;

/**
 * Posts the notification once its sender's avatar is loaded, or with the app icon when the load
 * fails or is cancelled.
 */
class NotificationImageListener implements ImageLoadingListener {
    private final Context context;
    /**
     * Every outcome hands the same builder and id to NotificationHelper, whichever way the load
     * ends.
     */
    private final NotificationCompat.Builder builder;
    private final int notificationId;

    NotificationImageListener(Context context, NotificationCompat.Builder builder, int notificationId) {
        this.context = context;
        this.builder = builder;
        this.notificationId = notificationId;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        NotificationHelper.showNotificationWithResIcon(context, builder, notificationId, R.drawable.icon);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A completed load without a bitmap counts as a failure, so the notification still appears
        // with the resource icon.
        if (loadedImage == null) {
            onLoadingFailed(imageUri, view, null);
        } else {
            NotificationHelper.showNotificationWithIcon(loadedImage, builder, context, notificationId);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Cancellation also falls back to the resource icon; failReason is null on this path and
        // on the null-bitmap path.
        onLoadingFailed(imageUri, view, null);
    }
}
