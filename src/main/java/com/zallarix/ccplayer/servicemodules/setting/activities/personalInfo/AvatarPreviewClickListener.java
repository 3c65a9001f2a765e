/*
 * Opens a full-screen preview of the current user's avatar from the tapped view. onClick builds a
 * one-item image list from the account. It then works out the 51 dp header thumbnail URL and its
 * cache key, and makes sure a bitmap is cached under that key. It hands the list to
 * ShowImageWindowActivity, which opens BrowserLargeImagesActivity.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.browserimages.BrowserLargeImagesActivity;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowActivity;
import com.zallarix.util.ImageUrlBuilder;

import java.util.ArrayList;

class AvatarPreviewClickListener implements View.OnClickListener {

    final PersonalInfoActivity activity;

    AvatarPreviewClickListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList<OnImageInfo> imageDatas = new ArrayList<OnImageInfo>();
        ImageInfo imageData = new ImageInfo();
        imageData.setUrl(activity.account.getAvatar());
        imageData.setObjId(activity.account.getUid());
        imageDatas.add(imageData);
        PicUrl picUrl = activity.account.getPicUrl();
        // The thumbnail is requested at 51 dp. The cache key below uses the same size in both
        // dimensions, so lookup and request agree.
        String avatarUrl = picUrl.getUrlBySize(ScreenUtil.dipToPx(51.0F),
                ImageUrlBuilder.PicType.HEADER);
        String smallUrl = com.nostra13.universalimageloader.b.StringUtil.toLoadableUrl(avatarUrl, 0);
        String cacheUrl = com.nostra13.universalimageloader.b.StringUtil.cacheKey(smallUrl, false, ScreenUtil.dipToPx(51.0F), ScreenUtil.dipToPx(51.0F));
        imageData.setSmallUrl(smallUrl);
        imageData.setCacheUrl(cacheUrl);
        // The compressed URL is the plain picture URL, without the size step used for the small
        // one.
        imageData.setCompressImageUrl(picUrl.getUrl());
        Bitmap bitmap = NetworkManager.getInstance().getBitmap(cacheUrl);
        // If nothing is cached under the key, the bitmap already on screen is stored there, so the
        // preview has an image at once. The cast assumes the clicked view is an ImageView; any
        // other view throws ClassCastException.
        if (bitmap == null) {
            ImageView iv = (ImageView) v;
            Drawable drawable = iv.getDrawable();
            if ((drawable != null) && (drawable instanceof BitmapDrawable)) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
            // A recycled bitmap can no longer be drawn, so it is never cached.
            if ((bitmap != null) && (!bitmap.isRecycled())) {
                NetworkManager.getInstance().putBitmap(cacheUrl, bitmap);
            }
        }
        int radius = ScreenUtil.dipToPx(5.0F);
        ShowImageWindowActivity.startFromViewList(activity, BrowserLargeImagesActivity.class, v, imageDatas, 0, 1, radius, radius);
    }
}
