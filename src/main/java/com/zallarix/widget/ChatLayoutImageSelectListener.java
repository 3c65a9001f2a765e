/*
 * Shows a small popup preview of the newest local image above the chat layout's tool image, once
 * per image id. When the loader reports an image whose id AppSettings has not yet recorded, this
 * code records the id. It then builds the popup if needed, loads a thumbnail, and wires a click
 * that picks that image. The popup, its view and the thumbnail view are stored on the chat layout.
 */
package com.zallarix.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.lib.imageloader.ImageLoader;
import com.zallarix.lib.localalbum.RecentImageLoader;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

/**
 * 选择图片监听
 */
class ChatLayoutImageSelectListener implements RecentImageLoader.RecentImageListener {

    final ChatLayout chatLayout;

    ChatLayoutImageSelectListener(ChatLayout chatLayout) {
        this.chatLayout = chatLayout;
    }

    @Override
    public void onFirstImage(String imageId, String imagePath) {
        if (AppSettings.hasNoSendImageId(String.valueOf(imageId))) {
            // The id is recorded before the popup shows, so a later report of the same id fails
            // the check above even if the popup was dismissed unused.
            AppSettings.setSendImageId(imageId);
            // The popup is built once and kept on chatLayout; later images reuse it and only swap
            // the thumbnail and its click handler.
            if (chatLayout.popupWindow == null) {
                chatLayout.popupView = View.inflate(chatLayout.context, R.layout.send_img_tip, null);
                chatLayout.toolbarImage = (ImageView) chatLayout.popupView.findViewById(R.id.local_iv);
                chatLayout.popupWindow = new PopupWindow(chatLayout.popupView, ScreenUtil.dipToPx(76.0F), ScreenUtil.dipToPx(115.0F));
                chatLayout.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                chatLayout.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                chatLayout.popupWindow.setAnimationStyle(R.style.popupWindowAnimation);
                chatLayout.popupWindow.setBackgroundDrawable(new BitmapDrawable(chatLayout.context.getResources(), (Bitmap) null));
                chatLayout.popupWindow.setOutsideTouchable(true);
                chatLayout.popupWindow.setFocusable(true);
                chatLayout.popupWindow.setTouchable(true);
            }
            ImageLoader.getInstance(chatLayout.getContext()).display(
                    chatLayout.toolbarImage, imagePath, R.drawable.lose_img, ImageView.ScaleType.CENTER_CROP, ScreenUtil.dipToPx(60.0F), ScreenUtil.dipToPx(60.0F), null,0);
            chatLayout.toolbarImage.setOnClickListener(new ChatLayoutImageClickListener(this ,imagePath));
            int[] location = new int[2];
            chatLayout.toolImage.getLocationInWindow(location);
            // Offsets place the popup above and to the left of the tool image: for a tool image at
            // (300, 1800) px at density 1, the popup opens at (252, 1675).
            int xoff = location[0] - ScreenUtil.dipToPx(48.0F);
            int yoff = location[1] - ScreenUtil.dipToPx(125.0F);
            chatLayout.popupWindow.showAtLocation(chatLayout.toolImage, Gravity.NO_GRAVITY, xoff, yoff);
        }
    }
}
