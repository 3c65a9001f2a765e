/*
 * Background task that deletes the fragment's cache directories and the network disk cache, then
 * posts ClearCacheDoneRunnable to the UI thread for the toast.
 */
package com.zallarix.ccplayer.servicemodules.setting.fragments;

import android.app.Activity;

import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.util.file.CacheUtil;

/**
 * 清缓存
 */
class ClearCacheRunnable implements Runnable {
    final ClearCacheClickListener owner;

    ClearCacheRunnable(ClearCacheClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Activity activity = owner.fragment.getActivity();
        // When the fragment is detached, nothing is deleted and no toast is shown.
        if (activity != null) {
            CacheUtil.clearCache(activity, owner.fragment.cachePaths);
            NetworkManager.getInstance().clearDiskCache(true);
            activity.runOnUiThread(new ClearCacheDoneRunnable(this));
        }
    }
}
