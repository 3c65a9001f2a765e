/*
 * Receives image loader callbacks for one picture message view, logs them when debug logging is
 * on, and changes the view only while its image_key tag still names the URL being reported. On
 * completion or cancellation it hides the progress bar. On a failure it may retry once with the
 * full URL in place of the small one; otherwise it resizes the image view to 75 dp square and
 * shows a placeholder bitmap. The picture view's picUrl state is shared and changed here, and
 * clearing its small-URL flag before the reload is what stops the retry from repeating.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.b.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class MsgPicLoadListener implements ImageLoadingListener {
    final MsgPicItemView picView;
    /**
     * The URL this listener was created for; on failure it is compared with the small URL to
     * decide whether a retry is due.
     */
    final String imageUrl;
    final DisplayImageOptions displayOptions;

    MsgPicLoadListener(MsgPicItemView picView, String imageUrl, DisplayImageOptions displayOptions) {
        this.picView = picView;
        this.imageUrl = imageUrl;
        this.displayOptions = displayOptions;
    }

    @Override
    public void onLoadingStarted(String url, View view) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "onLoadingStarted url = " + url);
        }
    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "onLoadingComplete url = " + url);
        }
        // The tag holds the URL this view last requested, and results for any other URL are
        // ignored. A match is either the raw tag or toLoadableUrl(tag, 0).
        String lastUrl = (String) picView.picView.getTag(R.integer.image_key);
        if (lastUrl != null && (StringUtil.toLoadableUrl(lastUrl, 0).equals(url) || lastUrl.equals(url))) {
            picView.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingFailed(String url, View view, FailReason failReason) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "onLoadingFailed url = " + url);
        }
        String lastUrl = (String) picView.picView.getTag(R.integer.image_key);
        if (lastUrl != null && (StringUtil.toLoadableUrl(lastUrl, 0).equals(url) || lastUrl.equals(url))) {
            if (failReason != null) {
                // A retry needs a decode or IO error, this listener to have loaded the small URL,
                // and small-URL loading to still be on. Example: the small URL fails with
                // IO_ERROR, so smallUrl becomes the full URL, the flag turns false and loadPic
                // runs again; if that load also fails, the flag is false and the placeholder path
                // below runs.
                if ((failReason.getType() == FailReason.FailType.DECODING_ERROR || failReason.getType() == FailReason.FailType.IO_ERROR) && !TextUtils.isEmpty(imageUrl) && imageUrl.equals(picView.picUrl.getSmallUrl()) && picView.picUrl.isLoadSmallUrl()) {
                    picView.picUrl.setSmallUrl(picView.picUrl.getUrl());
                    picView.picUrl.setLoadSmallUrl(false);//避免死循环
                    picView.picUrl.setCacheKeyEmpty();
                    picView.loadPic(picView.picUrl.getSmallUrl(), displayOptions);
                    return;
                }
            }
            // The existing layout params object is changed in place, fixing both sides at 75 dp
            // for the placeholder.
            ViewGroup.LayoutParams layoutParams = picView.picView.getLayoutParams();
            layoutParams.width = ScreenUtil.dipToPx(75);
            layoutParams.height = ScreenUtil.dipToPx(75);
            // Messages from the local user get failBitmap and others get loadingBitmap.
            if (picView.fromMe) {
                picView.picView.setImageBitmap(picView.failBitmap);
            } else {
                picView.picView.setImageBitmap(picView.loadingBitmap);
            }
            picView.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingCancelled(String url, View view) {
        // Like the other callbacks, cancellation hides the progress bar only when the tag still
        // matches.
        String lastUrl = (String) picView.picView.getTag(R.integer.image_key);
        if (lastUrl != null && (StringUtil.toLoadableUrl(lastUrl, 0).equals(url) || lastUrl.equals(url))) {
            picView.progressBar.setVisibility(View.GONE);
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "onLoadingCancelled url = " + url);
        }
    }

}
