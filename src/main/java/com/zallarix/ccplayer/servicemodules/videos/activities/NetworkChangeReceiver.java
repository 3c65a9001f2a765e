/*
 * Watches connectivity broadcasts for a VideoDetailActivity. When playback is running on a mobile
 * connection, it pauses the player and asks whether to keep watching on mobile data, and
 * DialogConfirmListener resumes playback if the user confirms.
 */
package com.zallarix.ccplayer.servicemodules.videos.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zallarix.lib.network.api.NetworkUtils;

class NetworkChangeReceiver extends BroadcastReceiver {
    final VideoDetailActivity detailActivity;

    NetworkChangeReceiver(VideoDetailActivity detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getPlayer is null-checked before isPlaying, so broadcasts that arrive before a player
        // exists are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
            && NetworkUtils.isMobile() && detailActivity.player.getPlayer() != null
            && detailActivity.player.getPlayer().isPlaying()) {
            detailActivity.player.pause();
            detailActivity.showCommonDialog("是否需要使用手机流量继续观看？", new DialogConfirmListener(NetworkChangeReceiver.this));
        }
    }
}
