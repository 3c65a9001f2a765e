/*
 * Forwards clicks on a downloading row's action button to the adapter's OnItemClickListener,
 * passing the button and the task captured at bind time; with no listener set, the click is
 * ignored.
 */
package com.zallarix.ccplayer.servicemodules.me.adapters;

import android.view.View;

import com.lzy.okserver.download.c;

class DownloadClickListener implements View.OnClickListener {

    final DownloadAdapter.DownloadingHolder holder;
    final c task;

    DownloadClickListener(DownloadAdapter.DownloadingHolder holder, c task) {
        this.holder = holder;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        if (holder.adapter.onItemClickListener != null) {
            holder.adapter.onItemClickListener.onItemClick(holder.actionButton, task);
        }
    }
}
