/*
 * Provides a generic list-backed adapter base that answers count, item and id queries from a
 * public list that may be null. It also provides a click listener wrapper that catches and logs
 * anything thrown by its overridable handlers. Subclasses supply the item views, and setData swaps
 * the list and notifies attached observers so the views refresh.
 */
package com.zallarix.ccplayer.base;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;

import com.zallarix.util.AppLogger;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * May be null; getCount then reports 0 and getItem returns null instead of throwing.
     */
    public List<T> list;
    public Context context = null;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Delegates to the list constructor first and then sets the context, so both fields end up
     * assigned.
     */
    public BaseListAdapter(Context context, List<T> list) {
        this(list);
        this.context = context;
    }

    public BaseListAdapter(List<T> list) {
        this.list = list;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return (list != null) ? list.size() : 0;
    }

    public List<T> getData() {
        return list;
    }

    @Override
    public Object getItem(int position) {
        return (list != null) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever setData reorders or
        // replaces the list.
        return position;
    }

    public void setData(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored instead of being passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Click listener that catches and logs any error thrown by its handlers.
     */
    public static class SafeClickListener implements View.OnClickListener,View.OnLongClickListener {

        @Override
        public void onClick(final View v) {
            try {
                this.handleClick(v);
            } catch (Throwable e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }

        protected void handleClick(View v) {
        }

        @Override
        public boolean onLongClick(final View v) {
            // Stays false when the handler throws, so a failed long click is reported as not
            // consumed.
            boolean eaten = false;
            try {
                eaten = handleLongClick(v);

            } catch (Throwable e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
            return eaten;
        }

        boolean handleLongClick(View v) {
            return false;
        }
    }
}
