/*
 * Album picker that keeps its parent's behaviour but changes the target class, the opening
 * animation and the back button handling.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.content.Context;
import android.content.Intent;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.lib.localalbum.SystemAlbumActivity2;

import java.util.ArrayList;

public class SelectImageActivity extends SystemAlbumActivity2 {
    int inType;

    /** The album's launcher, opening this screen. */
    public static Intent createIntent(Context context, int maxCount, boolean
            isMultiSelected, boolean isOkCancel, ArrayList<PicUrl> items) {
        // Reuses every extra set by the parent's launcher and only retargets the component, so
        // these overrides take effect.
        return SystemAlbumActivity2.createIntent(context, maxCount, isMultiSelected, isOkCancel, items)
                .setClass(context, SelectImageActivity.class);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // inType is read after the parent has parsed the intent and is 0 when the extra is
        // missing.
        inType = intent.getIntExtra("inType", 0);
    }

    /**
     * 执行后退动画
     */
    @Override
    public void openAnim() {
        backAnim();
    }

    @Override
    protected void setListener() {
        super.setListener();
        titleBar.setLeftButtonClickListener(new SelectImageBackClickListener(this));
    }
}
