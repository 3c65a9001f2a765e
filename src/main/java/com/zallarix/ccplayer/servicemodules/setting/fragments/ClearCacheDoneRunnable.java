/*
 * Runs on the UI thread after the cache has been cleared: it toasts the size that was removed and
 * then resets the fragment's size string.
 */
package com.zallarix.ccplayer.servicemodules.setting.fragments;

import com.zallarix.widget.util.ToastUtils;

/**
 * 清空缓存的UI提示
 */
class ClearCacheDoneRunnable implements Runnable {
    final ClearCacheRunnable task;

    ClearCacheDoneRunnable(ClearCacheRunnable owner) {
        task = owner;
    }

    @Override
    public void run() {
        // The old size is read before the reset, so a cacheSize of "12.3M" yields the toast
        // "已清除12.3M缓存".
        ToastUtils.showToastQuiet(task.owner.fragment.getActivity(),
                "已清除" + task.owner.fragment.cacheSize
                        + "缓存");
        // Restoring the sentinel makes the next confirmClearCache show its already-cleared toast
        // instead of the dialog.
        task.owner.fragment.cacheSize = "0.00M";
    }
}
