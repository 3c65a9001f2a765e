/*
 * Calls the activity's showWallDetail with a stored wall. WallLoadTask posts it through
 * runOnUiThread after a local database hit.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;

/**
 * 显示画贴详情
 * 
 */
class ShowWallTask implements Runnable {
    
    final WallLoadTask task;
    final PhotoWall wall;
    
    ShowWallTask(WallLoadTask task, PhotoWall wall) {
        this.task = task;
        this.wall = wall;
    }
    
    @Override
    public void run() {
        task.activity.showWallDetail(wall);
    }
}
