/*
 * Loads more walls when the pager selects its last page. The load is skipped while the activity's
 * loading flag is set or its hasMore flag is clear.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import android.support.v4.view.ViewPager;

/**
 * 页面切换监听器
 * 
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
   
    final PhotoWallDetailActivity activity;
    
    PageChangeListener(PhotoWallDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // With 5 pages, selecting index 0 to 3 returns here, and only index 4 can trigger a load.
        if(arg0 < activity.adapter.getCount() - 1) {
            return;
        }
        
        if(arg0 >= activity.adapter.getCount() - 1) {
            if(!activity.loading && activity.hasMore) {
                activity.loadMore();
            }
        }
    }
}
