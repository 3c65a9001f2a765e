/*
 * Responds to the storage permission request that the chat action panel starts. On grant, it
 * collects the picture messages that have a local file path from the hosting whisper screen. It
 * then opens the system album picker with those pictures and a slide-up transition. On denial
 * nothing happens. The adapter's context is cast to both BaseWhisperActivity and BaseActivity, so
 * the adapter must be built with such an activity.
 */
package com.zallarix.widget.emotionkbd;

import android.content.Intent;
import android.text.TextUtils;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.session.activities.BaseWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.lib.localalbum.SystemAlbumActivity2;
import com.zallarix.lib.permission.PermissionCallback;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

class AlbumPermissionListener implements PermissionCallback {

    final ChatMoreAdapter adapter;

    AlbumPermissionListener(ChatMoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPermissionDenied() {

    }

    @Override
    public void onPermissionGranted() {

        List<Whisper> whispers = ((BaseWhisperActivity) adapter.getContext()).getWhispers();
        // images stays null when the activity returns no whisper list, and that null is what
        // reaches the picker intent.
        ArrayList<PicUrl> images = null;
        if (whispers != null) {
            int N = whispers.size();
            images = new ArrayList<PicUrl>(10);
            for (int i = 0; i < N; i++) {
                Whisper whisper = whispers.get(i);
                // getPicUrl() is dereferenced for every message of type 1; only those with a
                // non-empty local path are kept.
                if (whisper.msgType == 1 && !TextUtils.isEmpty(whisper.getPicUrl().getLocalImagePath())) {
                    images.add(whisper.getPicUrl());
                }
            }
        }

        // The picker's result comes back to the activity's onActivityResult under request code 2.
        Intent intent = SystemAlbumActivity2.createIntent(adapter.getContext(), 9, true, false, images);
        ((BaseActivity) adapter.getContext()).startActivityForResult(intent, 2);
        ((BaseActivity) adapter.getContext()).overridePendingTransition(R.anim.slide_bottom_in, 0);
    }
}
