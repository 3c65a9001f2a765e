/*
 * When a new album cursor arrives, stores it in NetworkManager, refreshes the activity's folder
 * image count and makes the pager adapter rebuild.
 */
package com.zallarix.lib.localalbum;

import android.database.Cursor;

import com.zallarix.ccplayer.app.NetworkManager;

/**
* 监听游标完成
* */
class LargeImageCursorListener implements AlbumCursorLoaderCallbacks.OnCursorListener {
    final BrowserAlbumLargeImagesActivity activity;

    LargeImageCursorListener(BrowserAlbumLargeImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCursorReady(Cursor cursor) {
        // If the cursor cannot reach the pager's current page, for example item 5 on a 3-row
        // cursor, the cursor is dropped and nothing changes.
        if (!cursor.moveToPosition(this.activity.viewPager.getCurrentItem())) {
            return;
        }
        NetworkManager.getInstance().setSystemAlbumGridViewCursor(cursor);
        this.activity.folderImageCount = NetworkManager.getInstance().getImagesCountOfFolder();
        // The adapter re-reads its own count from NetworkManager here, so the cursor is stored
        // first.
        this.activity.pagerAdapter.notifyDataSetChanged();
    }
}
