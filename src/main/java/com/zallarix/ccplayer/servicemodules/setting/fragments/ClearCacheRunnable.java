package com.zallarix.ccplayer.servicemodules.setting.fragments;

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
        // A null activity means the fragment is detached, so nothing is cleared and no toast is
        // shown.
        if (owner.fragment.getActivity() != null) {
            CacheUtil.clearCache(owner.fragment.getActivity(), owner.fragment.cachePaths);
            NetworkManager.getInstance().clearDiskCache(true);
            // The toast must run on the UI thread, so it is posted back there.
            owner.fragment.getActivity().runOnUiThread(new ClearCacheDoneRunnable(this));
        }
    }
}
