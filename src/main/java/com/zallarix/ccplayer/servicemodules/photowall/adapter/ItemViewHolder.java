package com.zallarix.ccplayer.servicemodules.photowall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of the footer adapters: subclasses look up their views in findViews, which runs once
 * from the constructor. The footer row uses it as it is.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
        findViews(itemView);
    }

    public void findViews(View contentView) {
    }
}
