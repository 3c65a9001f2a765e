/*
 * Stores the new cursor in NetworkManager, takes its row count as the album size, refreshes the
 * pager when it exists, then updates the counter at the unchanged current index.
 */
package com.zallarix.lib.localalbum;

import android.database.Cursor;

import com.zallarix.ccplayer.app.NetworkManager;

/** A reloaded album cursor becomes the shared one; the pager and its counter follow it. */
class AlbumLoadListener implements AlbumCursorLoaderCallbacks.OnCursorListener {

    final BrowserAlbumLargeImagesActivity activity;

    AlbumLoadListener(BrowserAlbumLargeImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCursorReady(Cursor cursor) {
        NetworkManager.getInstance().setSystemAlbumGridViewCursor(cursor);
        activity.folderImageCount = cursor.getCount();
        // The pager may not exist yet; the count is stored either way.
        if (activity.pagerAdapter != null) {
            activity.pagerAdapter.notifyDataSetChanged();
        }
        activity.updateCounts(activity.currentIndex, activity.currentIndex, activity.folderImageCount);
    }
}
