/*
 * Reacts to the keyboard opening or closing. When it opens while a reply target is set, a scroll
 * is scheduled; when it closes, the reply target is dropped and the input hint goes back to the
 * default.
 */
package com.zallarix.ccplayer.servicemodules.photowall.customviews;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.widget.RelativeLayoutThatDetectsSoftKeyboard;

class SoftKeyboardStateListener implements RelativeLayoutThatDetectsSoftKeyboard.SoftKeyboardListener{
    final PhotoDetailView view;
    SoftKeyboardStateListener(PhotoDetailView view){
        this.view = view;
    }
    @Override
    public void onSoftKeyboardShown(boolean show, int height) {
        if(show){
            if(this.view.replyView != null){
                // scroll so that the replied comment ends up just above the keyboard
                int[] position = new int[]{0, 0};
                this.view.replyView.getLocationOnScreen(position);
                // Screen y of the keyboard's top edge, for example 1920 - 800 = 1120.
                int replyViewY = (ScreenUtil.getMaxScreenSize() - height);
                // How far the reply view's bottom sits below the keyboard top. A row ending at
                // 1300 gives 1300 - 1120 = 180 pixels to scroll.
                int top = (position[1] + this.view.replyView.getHeight() - replyViewY);
                // The scroll runs 250 ms after the keyboard is reported shown.
                this.view.listView.postDelayed(new ScrollToCommentRunnable(this, top), 250L);
            }
        }else{
            this.view.replyView = null;
            this.view.replyComment = null;
            this.view.sendView.setHintOrText("评论", "");
        }
    }
}
