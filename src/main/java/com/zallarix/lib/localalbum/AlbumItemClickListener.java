/*
 * Handles a tap on an album row. It looks up the tapped bucket in the activity's adapter by list
 * position and copies five of its fields into the activity's albumStore under fixed keys. It then
 * opens the image grid for that bucket, passing on the activity's selection settings.
 */
package com.zallarix.lib.localalbum;

import android.view.View;
import android.widget.AdapterView;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    final SystemAlbumActivity2 activity;

    AlbumItemClickListener(SystemAlbumActivity2 outerClass) {
        activity = outerClass;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlbumBucketInfo albumInfo = activity.adapter.getAlbums().get(position);

        // Readers of albumStore must use exactly this key-to-field pairing.
        activity.albumStore.putString("id", albumInfo.getCoverPath());
        activity.albumStore.putString("name", albumInfo.getBucketName());
        activity.albumStore.putLong("add", albumInfo.getDateModified());
        activity.albumStore.putLong("modify", albumInfo.getImageCount());
        activity.albumStore.putString("picNum", albumInfo.getSuffix());

        SystemAlbumSelectedActivity.start(activity,
                activity.isMultiSelected,
                activity.maxCount,
                activity.switchFromPage,
                albumInfo,
                activity.isOkCancel,
                activity.albumType);
    }
}
