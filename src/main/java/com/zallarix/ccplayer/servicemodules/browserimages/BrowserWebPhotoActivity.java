/*
 * Web photo viewer that reuses the large-image viewer. Before the close animation it sets the
 * target position from the current image's stored left and top. On legacy devices it uses the
 * plain hide animation instead.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import android.content.Intent;
import android.os.Build;

import com.zallarix.lib.showlargeimage.util.ImageUtils;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

public class BrowserWebPhotoActivity extends BrowserLargeImagesActivity {

    @Override
    protected void prepareHideAnimation() {
        if(ImageUtils.isLegacyDevice()) {
            createHideAnimation();
        } else {

            // Both coordinates come from the ImageInfo of the current pager item, so the image
            // shrinks back to where it sat on the page.
            locationX = ((ImageInfo) imageInfos.get(viewPager.getCurrentItem())).getLeft();
            locationY = ((ImageInfo) imageInfos.get(viewPager.getCurrentItem())).mTop;

            // Above SDK 19 the status bar height is added to locationY.
            if(Build.VERSION.SDK_INT > 19)
                locationY += ScreenUtil.getStatusBarHeight(this);

        }
    }

    @Override
    protected void findView() {
        super.findView();
    }

    @Override
    protected void bindData() {
        super.bindData();
    }
    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
    }

    @Override
    protected void setListener() {
        super.setListener();
    }
}
