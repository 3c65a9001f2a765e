/*
 * Flattens a list of Category objects into one adapter sequence in which each category covers
 * getItemCount() consecutive positions. A flat position is mapped into its category by subtracting
 * the counts of the categories before it. Position 0 of each category's block is a header (view
 * type 0), drawn by getCategoryItemView and disabled, and every other position is drawn by
 * getItemView. Subclasses supply only those two view methods.
 */
package com.zallarix.ccplayer.servicemodules.community.adapers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.community.models.Category;

import java.util.List;

public abstract class CategoryBaseAdapter<T> extends BaseListAdapter<Category<T>> {
    public static final int TYPE_CATEGORY_ITEM = 0;
    public static final int TYPE_ITEM = 1;

    public abstract View getCategoryItemView(int i, View view, ViewGroup viewGroup);

    public abstract View getItemView(int i, View view, ViewGroup viewGroup);

    public CategoryBaseAdapter(Context context, List<Category<T>> list) {
        super(context, list);
    }

    @Override
    public int getCount() {
        // The count is recomputed by summing over every category on each call, and a null list
        // gives 0.
        int count = 0;
        if (this.list != null) {
            for (Category<T> category : this.list) {
                count += category.getItemCount();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (this.list == null || position < 0 || position > getCount()) {
            return null;
        }
        // Example with category sizes 3 and 2: for position 4, 4-0 is not below 3, so begin
        // becomes 3, and 4-3=1 is below 2, which returns the second category's getItem(1). A
        // position past every block falls through the loop and returns null.
        int begin = 0;
        for (Category<T> category : this.list) {
            int count = category.getItemCount();
            if (position - begin < count) {
                return category.getItem(position - begin);
            }
            begin += count;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the flat position.
        return position;
    }

    // One view type for category headers and one for ordinary items
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (this.list == null || position < 0 || position > getCount()) {
            // Positions outside the list are reported as ordinary items.
            return 1;
        }
        int begin = 0;
        for (Category<T> category : this.list) {
            // With sizes 3 and 2, only positions 0 and 3 match, so only those are headers.
            if (position - begin == 0) {
                return 0;
            }
            begin += category.getItemCount();
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                return getCategoryItemView(position, convertView, parent);
            case 1:
                return getItemView(position, convertView, parent);
            default:
                return convertView;
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Type 0 header rows are not enabled, so the list does not treat them as clickable.
        if (getItemViewType(position) != 0) {
            return true;
        }
        return false;
    }

    /**
     * True when the position is the last one in its category's block. With sizes 3 and 2,
     * positions 2 and 4 qualify, since 2-0+1 equals 3 and 4-3+1 equals 2.
     */
    public boolean isCategoryLastIndex(int position) {
        if (this.list == null || position < 0 || position > getCount()) {
            return false;
        }
        int begin = 0;
        for (Category<T> category : this.list) {
            int size = category.getItemCount();
            if (position - begin + 1 == size) {
                return true;
            }
            begin += size;
        }
        return false;
    }
}
