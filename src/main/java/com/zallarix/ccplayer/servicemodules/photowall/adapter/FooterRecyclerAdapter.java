/*
 * Base RecyclerView adapter for a typed item list, plus one footer row after the last item once a
 * footer view is set. Positions at or past the list size are the footer, which gets view type 1
 * and a holder wrapping the shared footer view. Other positions get type 0 and are created and
 * bound by the subclass through createItemViewHolder and bindItem. When the footer row attaches,
 * the footer is shown and made full-span in a staggered grid. It is hidden again when an item far
 * enough from the end attaches.
 */
package com.zallarix.ccplayer.servicemodules.photowall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.util.ListUtil;
import com.zallarix.widget.xlistview.SwitchFooterView;

import java.util.ArrayList;

public abstract class FooterRecyclerAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {
    public interface OnItemActionListener<T> {
        void onItemClick(View view, int position, T item);

        void onItemLongClick(View view, int position, T item);
    }
    protected LayoutInflater inflater;
    protected SwitchFooterView footerView;

    public void setItemListener(OnItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Public so the click listener classes can read it directly. It may be null.
     */
    public OnItemActionListener itemListener;
    private ArrayList<T> items;


    public FooterRecyclerAdapter(Context context, ArrayList<T> list) {
        inflater = LayoutInflater.from(context);
        items = list;
    }

    /**
     * Setting or clearing the footer changes getItemCount by one, so the whole list is refreshed.
     */
    public void setFooterView(SwitchFooterView footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return ListUtil.getItem(items, position);
    }

    /**
     * Footer rows carry no item, so only item positions reach the subclass's bindItem.
     */
    public void bindItemIfNotFooter(ItemViewHolder holder, int position) {
        if (!isFooter(position)) {
            bindItem(holder, position);
        }
    }

    /**
     * Any position past the last item is the footer. With no footer view, getItemCount() equals items.size(),
     * so no position reaches this.
     */
    protected boolean isFooter(int position) {
        return position >= items.size();
    }

    public void applyFooterSpan(ItemViewHolder holder) {
        // The overriding onViewAttachedToWindow calls this method, so the base behaviour is
        // invoked here instead.
        super.onViewAttachedToWindow(holder);
        final int position = holder.getLayoutPosition();
        if (isFooter(position)) {
            StaggeredGridLayoutManager.LayoutParams layoutParams;
            // Shown each time the footer row attaches, such as when scrolling reaches the end.
            footerView.show();
            ViewGroup.LayoutParams rawLayoutParams = holder.itemView.getLayoutParams();
            // Full span makes the footer cover every column of a StaggeredGridLayoutManager. Under
            // other layout managers the params are left unchanged.
            if (rawLayoutParams != null && rawLayoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
            }
        } else if (footerView != null && position < getItemCount() - 8) {
            footerView.hide();
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + getFooterCount();
    }

    public int getFooterCount() {
        // There is at most one footer row.
        return footerView == null? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // createHolder depends on these values: 1 for the footer and 0 for an item.
        return isFooter(position)? 1: 0;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItemIfNotFooter(holder, position);
    }

    @Override
    public void onViewAttachedToWindow(ItemViewHolder holder) {
        applyFooterSpan(holder);
    }

    public abstract void bindItem(ItemViewHolder holder, int position);

    public abstract ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Every footer holder wraps the same footerView instance.
            return new ItemViewHolder(footerView);
        }
        return createItemViewHolder(parent, viewType);
    }
}
