/*
 * Registers, in the constructor, one delegate that accepts every item and inflates layoutId. Every
 * row therefore has a single view type, and each bind is forwarded to the subclass's convert.
 */
package com.base.adapter.helper;

import android.content.Context;

import java.util.List;

/**
 * List adapter of one row layout (com.b.a.a.a_2 in the shortened build), each row bound by convert.
 */
public abstract class QuickListAdapter<T> extends MultiItemTypeAdapter<T> {
    public QuickListAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Accepting everything makes this delegate type 0 for each position, so any
                // delegate added afterwards is never chosen.
                return true;
            }

            @Override
            public void convert(ViewHolderHelper holder, T item, int position) {
                QuickListAdapter.this.convert(holder, item, position);
            }
        });
    }

    protected abstract void convert(ViewHolderHelper holder, T item, int position);
}
