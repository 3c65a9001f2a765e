/*
 * Wraps whatever adapter is set in a HeaderFooterAdapter. Its positions run through the header
 * rows, then the item cells padded to whole rows, then the footer rows, each header or footer
 * taking exactly columns() cells. toItemPosition holds the mapping; the item lookups, getView and
 * the click listener wrapper all go through it, so clicks report wrapped positions. Header and
 * footer views sit in FullWidthLayout holders that are reused across getView calls. The other
 * cells of those rows are invisible Fillers as tall as the holder.
 */
package com.zallarix.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header and footer views across its whole width, above and below the items.
 * Each header or footer takes a row: its first cell holds the view at the grid's full width and
 * the other cells are empty with the same height.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    /**
     * Null until setAdapter. Views added earlier still appear, because the wrapper reads the
     * header and footer lists directly.
     */
    private HeaderFooterAdapter wrapper;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (wrapper != null) {
            wrapper.refresh();
        }
    }

    public void addFooterView(View view) {
        footers.add(view);
        if (wrapper != null) {
            wrapper.refresh();
        }
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter still gets a wrapper, so header and footer rows show even without items.
        wrapper = new HeaderFooterAdapter(adapter);
        super.setAdapter(wrapper);
    }

    /** The listener gets the position in the wrapped adapter; header, footer and filler cells reach it not. */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example with one header and 3 columns: grid position 4 becomes item 1, while
                // positions 0 to 2 and filler cells map to -1 and are not reported.
                int item = wrapper == null ? position : wrapper.toItemPosition(position);
                if (item >= 0) {
                    listener.onItemClick(parent, view, item, id);
                }
            }
        });
    }

    int columns() {
        int columns = getNumColumns();
        // Guards the divisions and modulo in the adapter against a column count below 1.
        return columns > 0 ? columns : 1;
    }

    /** The grid's adapter: the header rows, the wrapped items, then the footer rows. */
    public class HeaderFooterAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        private final List<FullWidthLayout> holders = new ArrayList<>();

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            if (adapter != null) {
                // Forwards changes of the wrapped adapter to the grid, so it rebuilds its cells
                // too.
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                });
            }
        }

        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        /** Lays the grid out again, for example after a header changed its height. */
        public void refresh() {
            notifyDataSetChanged();
        }

        private int itemCells() {
            int count = adapter == null ? 0 : adapter.getCount();
            int columns = columns();
            // Rounds the item count up to whole rows: 7 items in 3 columns give 9 cells, the last
            // two being fillers.
            return (count + columns - 1) / columns * columns;
        }

        private int itemCount() {
            return adapter == null ? 0 : adapter.getCount();
        }

        @Override
        public int getCount() {
            // Example: one header, one footer, 3 columns and 7 items give (1 + 1) * 3 + 9 = 15
            // positions.
            return (headers.size() + footers.size()) * columns() + itemCells();
        }

        /** The position in the wrapped adapter, or -1 for header, footer and filler cells. */
        public int toItemPosition(int position) {
            int item = position - headers.size() * columns();
            // Filler cells lie inside the padded item range but past itemCount, so they also map
            // to -1.
            return item >= 0 && item < itemCount() ? item : -1;
        }

        @Override
        public Object getItem(int position) {
            int item = toItemPosition(position);
            return item >= 0 ? adapter.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = toItemPosition(position);
            return item >= 0 ? adapter.getItemId(item) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the grid ask isEnabled per position, which leaves header,
            // footer and filler cells disabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = toItemPosition(position);
            return item >= 0 && adapter.isEnabled(item);
        }

        @Override
        public int getViewTypeCount() {
            // Non-item cells report ITEM_VIEW_TYPE_IGNORE, so they need no view type of their own
            // and are not recycled as item views.
            return adapter == null ? 1 : adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int item = toItemPosition(position);
            return item >= 0 ? adapter.getItemViewType(item) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int item = toItemPosition(position);
            if (item >= 0) {
                return adapter.getView(item, convertView, parent);
            }
            int columns = columns();
            int headerCells = headers.size() * columns;
            View fixed;
            if (position < headerCells) {
                // Each header row spans columns cells, so integer division picks the header: with
                // 3 columns, position 4 is the second header.
                fixed = headers.get(position / columns);
            } else if (position >= headerCells + itemCells()) {
                // The footer index is counted from the end of the padded item cells.
                fixed = footers.get((position - headerCells - itemCells()) / columns);
            } else {
                // a filler after the last item; the items in its row give the row its height
                return new Filler(getContext(), null);
            }
            // The same holder comes back for its view every time, so each header or footer view is
            // attached only once.
            FullWidthLayout holder = holderOf(fixed);
            // The row's first cell shows the holder, which FullWidthLayout stretches over the
            // whole width; the other cells are Fillers that copy its height.
            if (position % columns == 0) {
                return holder;
            }
            return new Filler(getContext(), holder);
        }

        private FullWidthLayout holderOf(View view) {
            for (FullWidthLayout holder : holders) {
                if (holder.getChildAt(0) == view) {
                    return holder;
                }
            }
            FullWidthLayout holder = new FullWidthLayout(getContext());
            // A view can have only one parent, so it is detached from any earlier one before it
            // goes into the holder.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            holder.addView(view);
            holders.add(holder);
            return holder;
        }
    }

    /** Takes the grid's full inner width whatever column width it is measured with. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores the column width the grid passes and uses the grid's width minus padding;
            // while the grid is not yet measured that is 0 or less, and the given spec stays.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** An empty cell as tall as the view beside it. */
    private static class Filler extends View {
        private final View reference;

        Filler(Context context, View reference) {
            super(context);
            this.reference = reference;
            // INVISIBLE keeps the cell in layout while drawing nothing.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Without a reference, as for fillers after the last item, the height is 0 and the
            // item cells in that row decide its height.
            int height = reference == null ? 0 : reference.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
