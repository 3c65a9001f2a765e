/*
 * Finds the wall that a news item points to, using the item's object id. A local hit is passed to
 * ShowWallTask, and a server fetch is handed to WallCallback.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.servicemodules.dao.PhotoWallDao;
import com.zallarix.ccplayer.servicemodules.discovery.models.IPushNews;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;

/**
 * 库中没有查到就请求接口,请求到了就显示
 * 
 */
class WallLoadTask implements Runnable {
    
    final NewsActivity activity;
    final IPushNews news;
    
    WallLoadTask(NewsActivity activity, IPushNews news) {
        this.activity = activity;
        this.news = news;
    }
    
    @Override
    public void run() {
        // 先从数据库中查找
        PhotoWall pw = PhotoWallDao.getById(news.getObjId());
        if(pw == null) {
        	// 这里没有查到就向服务器请求
        	ApiRequests.fetchPhotoWallInfo(this, news.getObjId(), new WallCallback(this));
        } else {
        	// runOnUiThread makes showWallDetail run on the UI thread, whatever thread runs this
        	// task.
        	activity.runOnUiThread(new ShowWallTask(this, pw));
        }
    }
}
