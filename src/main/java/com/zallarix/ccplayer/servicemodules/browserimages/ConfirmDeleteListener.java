/*
 * Handles confirmed deletion by removing the image at the pager's current position. When that
 * empties the list, it returns the clicked positions with RESULT_OK and finishes the activity.
 * While images remain, the browser stays open.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ConfirmDeleteListener implements View.OnClickListener {

    final DeleteClickListener deleteListener;

    ConfirmDeleteListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(View v) {
        deleteListener.activity.removeImageAt(deleteListener.activity.getCurrentPosition());
        if (deleteListener.activity.imageInfos.size() == 0) { // 全删完，关闭界面
            Intent data = new Intent();
            data.putExtra("position", deleteListener.activity.getClickedPositions());
            deleteListener.activity.setResult(Activity.RESULT_OK, data);
            deleteListener.activity.finish();
        }
    }
}
