/*
 * Forwards a row click to the adapter's item listener, passing the parent cast to AdapterView, the
 * stored position and that position's item id. When no listener is set, the click is ignored.
 */
package com.zallarix.ccplayer.servicemodules.trends.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.trends.adapter.TrendsAdapter.TrendsViewHolder;

class ItemClickDispatchListener implements View.OnClickListener {
    final TrendsViewHolder holder;
    final ViewGroup parent;
    final int position;

    ItemClickDispatchListener(TrendsViewHolder holder, ViewGroup parent, int position) {
        this.holder = holder;
        this.parent = parent;
        this.position = position;
    }

    public void onClick(View v) {
        if (this.holder.adapter.itemClickListener != null) {
            this.holder.adapter.itemClickListener.onItemClick((AdapterView) this.parent, v, this.position, this.holder.adapter.getItemId(this.position));
        }
    }
}
