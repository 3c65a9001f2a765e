/*
 * Shows each group's children as rows of a grid inside an ExpandableListView. setAdapter wraps the
 * caller's adapter in WrappedAdapter, which reports a group's child count in rows and builds each
 * row as a horizontal LinearLayout of up to numColumns delegate child views, filling the last row
 * with placeholder views. The setters store requested values and request a layout. onMeasure then
 * calls layoutColumns with the content width, which turns the requested values and stretchMode
 * into the numColumns, columnWidth and horizontalSpacing that the row builder reads, so rows built
 * before the first measure use whatever those fields hold at that time.
 */
package com.zallarix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.cyrovel.base.res.StyleableIds;

public class ExpandableGridView extends ExpandableListView {
    /**
     * Resolved width of each column, set by layoutColumns and used as the width of every child's
     * LinearLayout.LayoutParams.
     */
    private int columnWidth;
    /**
     * Resolved spacing between columns, split as half padding on each side of every child view.
     */
    private int horizontalSpacing;
    /**
     * Resolved column count, read by the adapter for row counts and row contents; -1 under
     * auto-fit until layoutColumns runs.
     */
    private int numColumns;
    private int verticalSpacing;	
	/**
	 * 0 keeps requested sizes, 1 stretches spacing, 2 stretches column width, 3 spreads spare
	 * width over numColumns + 1 gaps; other values keep the previous resolved sizes.
	 */
	private int stretchMode;
	/**
	 * The requested* fields hold what the setters were given, and layoutColumns derives the
	 * resolved fields from them.
	 */
	private int requestedColumnWidth;
	private int requestedHorizontalSpacing;
	private int requestedNumColumns;
	/**
	 * Left and right padding of each new row layout; it is not applied to rows that already exist.
	 */
	private int rowPadding;
	/**
	 * Identity tag on filler views; it is compared with == so that no delegate tag can match it.
	 */
	private static final Object PLACEHOLDER = new Object();

    public ExpandableGridView(Context context) {
        this(context, null);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
	public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Overwritten below by setNumColumns, which always runs with the attribute value or 1.
        this.numColumns = -1;
        this.horizontalSpacing = 0;
        this.verticalSpacing = 0;
        // Set before setStretchMode so that the default attribute value 2 matches and causes no
        // extra requestLayout.
        this.stretchMode = 2;
        
        // attribute indices: 0 horizontalSpacing, 1 verticalSpacing, 2 stretchMode, 3 columnWidth, 4 numColumns
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.ExpandableGridView, defStyle, 0);
        setHorizontalSpacing(array.getDimensionPixelOffset(0, 0));
        setVerticalSpacing(array.getDimensionPixelOffset(1, 0));
        int index = array.getInt(2, 2);
        if (index >= 0) {
            setStretchMode(index);
        }
        // A non-positive or missing column width leaves requestedColumnWidth at 0.
        int columnWidth = array.getDimensionPixelOffset(3, -1);
        if (columnWidth > 0) {
            setColumnWidth(columnWidth);
        }
        setNumColumns(array.getInt(4, 1));
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Mode 0 is MeasureSpec.UNSPECIFIED; the width is then estimated as one column plus
        // padding plus the scrollbar, e.g. 100 + 8 + 8 + 4 = 120.
        if (widthMode == 0) {
            if (this.columnWidth > 0) {
                widthSize = this.columnWidth + getPaddingLeft() + getPaddingRight();
            } else {
                widthSize = getPaddingLeft() + getPaddingRight();
            }
            widthSize += getVerticalScrollbarWidth();
        }
        // Runs after super.onMeasure, so the resolved sizes take effect for rows bound from now
        // on; the boolean result is not used here.
        layoutColumns(widthSize - getPaddingLeft() - getPaddingRight());
    }
    
    /**
     * Wraps a regular adapter and packs its children into rows of numColumns views.
     */
    private class WrappedAdapter implements ExpandableListAdapter {
    	/**
    	 * Maps row childPosition to delegate items childPosition * numColumns up to (childPosition
    	 * + 1) * numColumns - 1. With 3 columns, row 2 shows items 6, 7 and 8, and with 7 items,
    	 * slots 7 and 8 become placeholders. Each child gets half of horizontalSpacing as left and
    	 * right padding, which replaces any horizontal padding the delegate set, so adjacent cells
    	 * end up a full spacing apart.
    	 */
    	@Override
    	@SuppressLint("InlinedApi") 
    	public View getChildView(int growPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    		LinearLayout layout = (LinearLayout) (convertView != null ? convertView : new LinearLayout(getContext()));
    		// Unset layout params mark a freshly created row, so only new rows get their params,
    		// padding and gravity.
    		if (null == layout.getLayoutParams()) {
    			layout.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
    			// Half the vertical spacing above and below each row gives a full verticalSpacing
    			// between neighbouring rows.
    			layout.setPadding(rowPadding, verticalSpacing / 2, rowPadding, verticalSpacing / 2);
    			layout.setGravity(Gravity.CENTER_HORIZONTAL);
    		}
    		
    		int count = delegate.getChildrenCount(growPosition);
    		int childViewPosition = childPosition * numColumns;
    		
    		int viewIndex = 0;
    		while (childViewPosition < numColumns * (childPosition + 1)) {
    			View child;
    			// recycle some views
    			if (viewIndex < layout.getChildCount()) {
    				child = layout.getChildAt(viewIndex);
    			} else {
    				child = null;
    			}
    			
    			// Keeps the view found at this slot, so a later check can tell whether the
    			// delegate reused it or returned a different view.
    			View recycled = child;
    			if (childViewPosition < count) {
    				// placeholder-tagged views can't be reused as convertView
    				if (child != null && child.getTag() == PLACEHOLDER) {
    					((ViewGroup) child.getParent()).removeView(child);
    					child = null;
    				}
    				
    				// isLastChild is true only for the delegate's final item, not for the last
    				// item in each row.
    				child = delegate.getChildView(growPosition, childViewPosition, 
    						childViewPosition == count - 1, child, parent);
    				// The delegate's own tag is kept. Only placeholders carry the placeholder tag,
    				// which is how a recycled row tells real items from placeholders.
    			} else {
    				if (child != null) {
    					((ViewGroup) child.getParent()).removeView(child);
    				}
    				// Slots past the last delegate child get an empty placeholder view, so the final
    				// row keeps its column alignment.
    				child = new View(getContext());
    				// A new placeholder is made on every bind, even when the slot already held
    				// one, because the old view was removed above.
    				child.setTag(PLACEHOLDER);
    			}
    			
    			// resize
    			if (!(child.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
    				// Only views without LinearLayout params get new ones, with weight 1 so that
    				// the columns share spare row width equally; views that already have such
    				// params keep their width.
    				if (child.getLayoutParams() == null) {
    					child.setLayoutParams(new LinearLayout.LayoutParams(
        						columnWidth, 
        						ViewGroup.LayoutParams.WRAP_CONTENT, 
        						1));
    				} else {
    					child.setLayoutParams(new LinearLayout.LayoutParams(
        						columnWidth, 
        						child.getLayoutParams().height, 
        						1));
    				}
    			}
    			
    			// set paddings
    			child.setPadding(horizontalSpacing / 2, 0, horizontalSpacing / 2, 0);
    			
    			// insert or update child view
    			if (child != recycled) {
    				// A view other than the one found at this slot replaces it in the row.
    				if (recycled != null && recycled.getParent() == layout) {
    					// The old view is removed only while it is still in this row; views
    					// removed above have no parent any more.
    					layout.removeView(recycled);
    				}
    				layout.addView(child, viewIndex);
    			} else {
    				// The delegate returned the same view, which is already in place, so it is
    				// only redrawn.
    				child.invalidate();
    			}
    			
    			childViewPosition++;
    			viewIndex++;
    		}
    		
    		// Slots past numColumns that remain from an earlier, wider layout are left in the row.
    		return layout;
    	}
    
    	/**
    	 * The top bit marks a child and the group id's low 31 bits fill bits 32 to 62, with the
    	 * child id ORed into the low bits. For example, group 1 with child 0 gives
    	 * 0x8000000100000000.
    	 */
    	@Override
    	public long getCombinedChildId(long groupV, long childV) {
    		return 0x8000000000000000L | (0x7fffffffL & groupV) << 32 | childV;
    	}

    	/**
    	 * The top bit stays clear for groups, so group 1 gives 0x100000000, which cannot equal any
    	 * child id built above.
    	 */
    	@Override
    	public long getCombinedGroupId(long groupId) {
    		return (0x7fffffffL & groupId) << 32;
    	}
    	
    	@Override
    	public int getChildrenCount(int groupPosition) {
    		int count = delegate.getChildrenCount(groupPosition);
    		// numColumns stays -1 under auto-fit until the first measure
    		if (numColumns > 0) {
    			// Ceiling division into rows: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, and
    			// 0 items give 0 rows.
    			count = count > 0 ? (count + numColumns - 1) / numColumns : 0;
    		}
    		return count;
    	}

    	@Override
    	public Object getGroup(int groupPosition) {
    		return delegate.getGroup(groupPosition);
    	}

    	@Override
    	public int getGroupCount() {
    		return delegate.getGroupCount();
    	}

    	@Override
    	public long getGroupId(int groupPosition) {
    		return delegate.getGroupId(groupPosition);
    	}

    	@Override
    	public View getGroupView(int groupPosition, boolean isExpanded,
    			View convertView, ViewGroup parent) {
    		return delegate.getGroupView(groupPosition, isExpanded, convertView, parent);
    	}

    	/**
    	 * Returning false tells the list not to rely on ids to keep its state across data changes.
    	 */
    	@Override
    	public boolean hasStableIds() {
    		return false;
    	}

    	/**
    	 * No row counts as selectable, so taps on a row are not handled as selecting a child.
    	 */
    	@Override
    	public boolean isChildSelectable(int groupPosition, int childPosition) {
    		return false;
    	}

    	@Override
    	public boolean areAllItemsEnabled() {
    		return delegate.areAllItemsEnabled();
    	}

    	@Override
    	public boolean isEmpty() {
    		return delegate.isEmpty();
    	}

    	@Override
    	public void onGroupExpanded(int groupPosition) {
    		delegate.onGroupExpanded(groupPosition);
    	}

    	@Override
    	public void onGroupCollapsed(int groupPosition) {
    		delegate.onGroupCollapsed(groupPosition);
    	}

    	/**
    	 * Observers go to the delegate, so its data changes make the list ask again for row counts
    	 * through this wrapper.
    	 */
    	@Override
    	public void registerDataSetObserver(DataSetObserver observer) {
    		delegate.registerDataSetObserver(observer);
    	}

    	@Override
    	public void unregisterDataSetObserver(DataSetObserver observer) {
    		delegate.unregisterDataSetObserver(observer);
    	}

    	/**
    	 * The caller's adapter; every group call goes to it unchanged, and child calls are
    	 * translated into rows.
    	 */
    	private final ExpandableListAdapter delegate;

    	private WrappedAdapter(ExpandableListAdapter delegate) {
			this.delegate = delegate;
		}
    	
		/**
		 * Every row reports id 0, so the child part of each combined child id is always 0.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return delegate.getChild(groupPosition, childPosition);
		}
    }
    
    /**
     * Returns the resolved width from the last layout, not the requested value.
     */
    public int getColumnWidth() {
        return this.columnWidth;
    }
    
    public int getHorizontalSpacing() {
        return this.horizontalSpacing;
    }
    
    /**
     * Needs a prior setAdapter call, since it casts the current adapter to the wrapper and reads
     * its delegate.
     */
    public ExpandableListAdapter getInnerAdapter() {
        return ((WrappedAdapter) getExpandableListAdapter()).delegate;
    }
    
    @ViewDebug.ExportedProperty
    public int getNumColumns() {
        return this.numColumns;
    }
    
    public int getRequestedColumnWidth() {
        return this.requestedColumnWidth;
    }
    
    public int getRequestedHorizontalSpacing() {
        return this.requestedHorizontalSpacing;
    }
    
    public int getStretchMode() {
        return this.stretchMode;
    }
    
    public int getVerticalSpacing() {
        return this.verticalSpacing;
    } 

    /**
     * Returns true when the requested columns and spacing do not fit in the width, that is, when
     * spaceLeft is negative.
     */
    private boolean layoutColumns(int width) {
    	int stretchMode = this.stretchMode;
    	boolean needsInvalidate = false;
    	
    	int requestedColumnWidth = this.requestedColumnWidth;
    	int requestedHorizontalSpacing = this.requestedHorizontalSpacing;
    	
    	// -1 means auto-fit
    	if (this.requestedNumColumns == -1) {
    		// Auto-fit: with width 360, column 100 and spacing 20, (360 + 20) / (100 + 20) = 3
    		// columns.
    		if (requestedColumnWidth > 0) {
    			this.numColumns = (width + requestedHorizontalSpacing) / (requestedColumnWidth + requestedHorizontalSpacing);
    		} else {
    			// Without a requested column width, auto-fit falls back to 2 columns.
    			this.numColumns = 2;
    		}
    	} else {
    		this.numColumns = this.requestedNumColumns;
    	}
    	// at least one column
    	if (this.numColumns <= 0) {
    		// Keeps the column count positive, so the divisions below and the row maths in the
    		// adapter never use 0 or a negative value.
    		this.numColumns = 1;
    	}
    	
    	switch (stretchMode) {
    	case 0: // no stretch
    		this.columnWidth = requestedColumnWidth;
    		this.horizontalSpacing = requestedHorizontalSpacing;
    		break;
    	default:
    		// Continuing the example, 360 - 3 * 100 - 2 * 20 = 20 px spare; when the result is
    		// negative, the stretch modes shrink the spacing or the columns below the requested
    		// values.
    		int spaceLeft = width - numColumns * requestedColumnWidth - (numColumns - 1) * requestedHorizontalSpacing;
    		if (spaceLeft < 0) {
    			needsInvalidate = true;
    		}
    		
    		switch (stretchMode) {
    		case 1: // stretch spacing
    			this.columnWidth = requestedColumnWidth;
    			if (this.numColumns > 1) {
    				// Spare width goes to the 2 inner gaps: 20 + 20 / 2 = 30; the remainder of the
    				// integer division is dropped.
    				this.horizontalSpacing = requestedHorizontalSpacing + spaceLeft / (numColumns - 1);
    			} else {
    				this.horizontalSpacing = requestedHorizontalSpacing + spaceLeft;
    			}
    			break;
    		case 3: // stretch spacing uniformly
    			this.columnWidth = requestedColumnWidth;
    			if (this.numColumns > 1) {
    				// Spare width is divided by 4 gaps, which counts the outer edges: 20 + 20 / 4
    				// = 25.
    				this.horizontalSpacing = requestedHorizontalSpacing + spaceLeft / (numColumns + 1);
    			} else {
    				this.horizontalSpacing = requestedHorizontalSpacing + spaceLeft;
    			}
    			break;
    		case 2: // stretch column width
    			// Spare width goes to the columns: 100 + 20 / 3 = 106. With no requested width,
    			// the columns split the full width.
    			this.columnWidth = requestedColumnWidth + spaceLeft / numColumns;
    			this.horizontalSpacing = requestedHorizontalSpacing;
    			break;
    		}
    		break;
    	}
    	
    	return needsInvalidate;
    }
    
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // Every adapter is wrapped, which getInnerAdapter relies on to get the caller's adapter
        // back.
        super.setAdapter(new WrappedAdapter(adapter));
    }
    
    /**
     * Compares with the requested value, so setting the same width again triggers no layout.
     */
    public void setColumnWidth(int columnWidth) {
        if (columnWidth != this.requestedColumnWidth) {
            this.requestedColumnWidth = columnWidth;
            requestLayout();
        }
    }
    
    public void setHorizontalSpacing(int horizontalSpacing) {
        if (horizontalSpacing != this.requestedHorizontalSpacing) {
            this.requestedHorizontalSpacing = horizontalSpacing;
            requestLayout();
        }
    }

    /**
     * Copies the value straight into numColumns so that row counts change before the next measure;
     * -1 selects auto-fit.
     */
    public void setNumColumns(int numColumns) {
    	if (numColumns != this.requestedNumColumns) {
    		this.requestedNumColumns = numColumns;
    		this.numColumns = this.requestedNumColumns;
    		requestLayout();
    	}
    }
    
    /**
     * Requests no layout; only row layouts created afterwards use the new padding.
     */
    public void setRowPadding(int rowPadding) {
    	this.rowPadding = rowPadding;
    }

    public void setStretchMode(int stretchMode) {
    	if (stretchMode != this.stretchMode) {
    		this.stretchMode = stretchMode;
    		requestLayout();
    	}
    }

    /**
     * Vertical spacing has no requested form because layoutColumns does not resolve it; it reaches
     * only rows created afterwards.
     */
    public void setVerticalSpacing(int verticalSpacing) {
        if (verticalSpacing != this.verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            requestLayout();
        }
    }
}
