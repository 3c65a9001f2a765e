/*
 * Hosts a VideoFragment under a title bar. start puts the title into the launch intent,
 * getIntentData reads it back, and createFragment passes it to VideoFragment.newInstance, so title
 * must be read before createFragment is called.
 */
package com.zallarix.ccplayer.servicemodules.videos.activities;

import android.content.Context;
import android.content.Intent;

import com.zallarix.ccplayer.base.BaseActivityFragment;
import com.zallarix.ccplayer.base.TitleBarFragment;
import com.zallarix.ccplayer.servicemodules.videos.fragments.VideoFragment;

public class VideoActivity extends BaseActivityFragment {

    private String title;

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        title = intent.getStringExtra("title");
    }

    @Override
    protected TitleBarFragment createFragment() {
        return VideoFragment.newInstance(title);
    }

    public static void start(Context context, String title) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
