/*
 * Completes a row removal started by MyCollectionAdapter.removeItem. When the collapse animation
 * ends, it deletes the stored record by its collect id and removes it from the adapter's list. It
 * then refreshes the list and has the collection activity update its empty-state tip.
 */
package com.zallarix.ccplayer.servicemodules.me.adapters;

import android.view.animation.Animation;

import com.zallarix.ccplayer.servicemodules.dao.MyCollectionDao;
import com.zallarix.ccplayer.servicemodules.me.activities.MyShoucangActivity;

class RemoveItemAnimationListener implements Animation.AnimationListener {

    final MyCollectionAdapter adapter;
    /**
     * Captured when removal starts. It must still point at the same list item when the animation
     * finishes.
     */
    final int position;

    RemoveItemAnimationListener(MyCollectionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        //this is where the item is removed from the list backing the adapter
        MyCollectionDao.deleteById(adapter.list.get(position).getCollectid());
        // The delete above reads the item at this position, so it must run before the item is
        // removed here.
        adapter.list.remove(position);
        adapter.getAdapter().notifyDataSetChanged();
        ((MyShoucangActivity) adapter.context).setEmptyTipsForNoData();
    }
}
