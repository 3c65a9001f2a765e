package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.content.Intent;

import com.zallarix.lib.localalbum.SystemAlbumActivity2;

public class SelectImageActivity extends SystemAlbumActivity2 {
    int inType;

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Defaults to 0 when the caller passes no inType.
        inType = intent.getIntExtra("inType", 0);
    }

    /**
     * 执行后退动画
     */
    @Override
    public void openAnim() {
        // Plays the back animation in place of the opening one.
        backAnim();
    }

    @Override
    protected void setListener() {
        super.setListener();
        titleBar.setLeftButtonClickListener(new SelectImageBackClickListener(this));
    }
}
