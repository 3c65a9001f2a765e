/*
 * Maps each position to the index of the first registered delegate that accepts its item, and uses
 * that index both as the row's view type and to pick the delegate that inflates and binds the row.
 * getView builds a ViewHolderHelper only when no recycled view is passed in. Otherwise it takes
 * the holder back from the recycled view's tag, then hands it to the delegate's convert. Items are
 * read from the base class's list. The view type count follows the number of delegates, so they
 * are added before the list is shown.
 */
package com.base.adapter.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter (com.b.a.a.c in the shortened build) whose rows are drawn by the first delegate
 * that takes them. Clicks on views bound with setOnClickListener(id, adapter) reach handleOnClick.
 */
public class MultiItemTypeAdapter<T> extends BaseListAdapter<T> implements View.OnClickListener {
    protected Context mContext;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        super(context, datas);
        this.mContext = context;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getViewTypeCount() {
        // Returns at least 1, so an adapter with no delegates still reports a valid count, but
        // getItemViewType then throws for every row.
        return Math.max(1, delegates.size());
    }

    @Override
    public int getItemViewType(int position) {
        T item = list.get(position);
        // Order decides ties: if delegates A and B both accept an item, it always gets type 0 (A),
        // so B never draws it.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // An item that no delegate accepts fails at once rather than being drawn by a wrong
        // layout.
        throw new IllegalArgumentException("no ItemViewDelegate takes position " + position);
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewDelegate<T> delegate = delegates.get(getItemViewType(position));
        ViewHolderHelper holder;
        // A recycled view has the same view type and was built here, so its tag holds a holder
        // inflated from this delegate's layout.
        if (convertView == null) {
            holder = new ViewHolderHelper(mContext, parent, delegate.getItemViewLayoutId());
            // The hook runs once for each inflated view, before its first convert, which makes it
            // the place for one-time setup such as click listeners.
            onViewHolderCreated(holder, holder.getConvertView());
        } else {
            holder = (ViewHolderHelper) convertView.getTag();
        }
        delegate.convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /** Called once for each new row view. */
    public void onViewHolderCreated(ViewHolderHelper holder, View itemView) {
    }

    /**
     * Lets the adapter itself be passed to ViewHolderHelper.setOnClickListener, with subclasses
     * overriding handleOnClick, which does nothing by default.
     */
    @Override
    public void onClick(View v) {
        handleOnClick(v);
    }

    protected void handleOnClick(View v) {
    }
}
