/*
 * Click handler for the recent-image preview: it closes the popup and, when the layout has an
 * image select listener, hands it the image path captured at construction.
 */
package com.zallarix.widget;

import android.view.View;

/**
 * 点击图片
 */
class ChatLayoutImageClickListener implements View.OnClickListener {

    /**
     * Used only to reach its chat layout, whose popup and listener are read on click.
     */
    final ChatLayoutImageSelectListener imageSelectListener;
    final String imagePath;

    ChatLayoutImageClickListener(ChatLayoutImageSelectListener imageSelectListener, String imagePath) {
        this.imageSelectListener = imageSelectListener;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(View v) {
        imageSelectListener.chatLayout.popupWindow.dismiss();
        if (imageSelectListener.chatLayout.imageSelectListener != null) {
            imageSelectListener.chatLayout.imageSelectListener.onImageSelected(imagePath);
        }
    }
}
