/*
 * Lays out every adapter row inside a plain vertical LinearLayout, with no scrolling or view
 * recycling on screen, and rebuilds all children whenever the adapter, its data or the section
 * setup changes. rebuild asks the adapter for each view, gives it the id position plus 20, and
 * either adds it directly or, when sectionCounts is set, slices the views into one vertical
 * LinearLayout per section. addItemView attaches the click handlers, line dividers and press
 * background to each row. Block dividers go at the top, between sections and at the bottom. Most
 * setters only store a value that the next rebuild reads.
 */
package com.zallarix.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

public class ListViewWithoutScroll extends LinearLayout {
	private final static int defaultBlockDividerHeight = ScreenUtil.dipToPx(0.5f);
	private static int defaultDividerMarginLeft = ScreenUtil.dipToPx(0f);

	AdapterView.OnItemLongClickListener onItemLongClickListener;
	Adapter adapter = null;
	private DataSetObserver dataSetObserver;
	private AdapterView.OnItemClickListener onItemClickListener = null;
	private boolean footerDividersEnabled;
	private boolean headerDividersEnabled;
	private boolean shortFooterDividersEnabled;
	private boolean shortHeaderDividersEnabled;
	private int dividerLineHeight = ScreenUtil.dipToPx(0.5f);
	private int dividerResource;
	private int blockDividerHeight = defaultBlockDividerHeight;
	private int sectionTopMargin;
	private int rowBackground;
	private boolean extraFlag;
	private boolean dividerMarginLeftEnabled = true;
	private int dividerLineMarginLeft = defaultDividerMarginLeft;
	private int dividerLineMarginRight = 0;

	/**
	 * Number of rows in each section, in order; null means one flat list. Entries of zero or less
	 * are skipped, and their sum must not exceed the adapter count.
	 */
	private Integer[] sectionCounts;
	private boolean selectorEnabled = true;
	/**
	 * Row views from earlier rebuilds, indexed by position and offered back to the adapter as
	 * convertView. It is filled only when no sections are set and is emptied when a different
	 * adapter is set.
	 */
	private List<View> cachedViews = new ArrayList<View>();
	private boolean compoundEnabled = true;
	public boolean isBackground = true;
	public ListViewWithoutScroll(Context context) {
		super(context);
		setup();
	}

	public ListViewWithoutScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	private View getCachedView(int position) {
		if (cachedViews.size() > position) {
			return cachedViews.get(position);
		}

		return null;
	}

	private void setup() {
		setOrientation(VERTICAL);
	}

	/**
	 * Full-width bar of blockDividerHeight drawn with dividerResource, appended to vg, or to this
	 * layout when vg is null.
	 */
	private void addBlockDivider(ViewGroup vg) {
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, blockDividerHeight);

		View v = new View(this.getContext());
		v.setBackgroundResource(dividerResource);

		if (vg == null) {
			addView(v, params);
		} else {
			vg.addView(v, params);
		}
	}

	void dispatchItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (this.onItemClickListener != null) {
			this.onItemClickListener.onItemClick(parent, view, position, id);
		}
	}

	/**
	 * Thin divider below a row; with dividerMarginLeftEnabled its left and right margins inset it
	 * from the edges.
	 */
	private void addLineDivider(LinearLayout ll) {
		View v = new View(this.getContext());
		v.setBackgroundResource(dividerResource);

		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dividerLineHeight);
		if (dividerMarginLeftEnabled) {
			params.setMargins(dividerLineMarginLeft, 0, dividerLineMarginRight,
					0);
		}

		ll.addView(v, params);
	}

	class AdapterDataObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	}

	private void addItemView(LinearLayout ll, View view, int count,
			int position, int sectionIndex) {
		// 条目id从20开始编号
		final int clickIndex = view.getId() - 20;
		view.setOnClickListener(new ListItemClickListener(this, clickIndex));
		view.setOnLongClickListener(new ListItemLongClickListener(this, clickIndex));
		if (position == 0 && shortHeaderDividersEnabled) {
			addLineDivider(ll);
		}

		ll.addView(view);
		// Every row but the last gets a divider below it. The last row gets one only in the final
		// section index or with short footer dividers on. For sectionCounts {2, 3}, row 1 of
		// section 0 has none and row 2 of section 1 has one. If the final entry is 0, that section
		// is skipped and no section gets the closing divider.
		if (position != count - 1) {
			addLineDivider(ll);
		} else if (position == count - 1 && sectionCounts != null
				&& (sectionCounts.length - 1 == sectionIndex)) {
			// 最后一个item分组
			addLineDivider(ll);
		} else if (position == count - 1 && shortFooterDividersEnabled) {
			addLineDivider(ll);
		}
		// Set after the row is added, so it replaces any background the adapter gave the row.
		if (selectorEnabled) {
			view.setBackgroundResource(R.drawable.session_item_press_bg);
		}
	}

	/**
	 * Section container ids are 10 plus the section index. Every section after the first gets the
	 * top margin, and each gets a block divider at its bottom unless rowBackground is set or it
	 * has the last index.
	 */
	private void addSection(List<View> views, int sectionIndex) {
		if (views == null)
			return;

		LinearLayout ll = new LinearLayout(this.getContext());
		ll.setId(10 + sectionIndex);
		ll.setOrientation(LinearLayout.VERTICAL);

		int count = views.size();
		for (int i = 0; i < count; ++i) {
			addItemView(ll, (View) views.get(i), count, i, sectionIndex);
		}

		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		if (this.sectionTopMargin != 0 && sectionIndex > 0) {
			params.setMargins(0, this.sectionTopMargin, 0, 0);
		}

		if (rowBackground != 0) {
			ll.setBackgroundResource(rowBackground);
		}
		addView(ll, params);
		if (rowBackground == 0 && (sectionIndex < sectionCounts.length - 1)) {
			addBlockDivider(ll);
		}
	}

	/**
	 * With a null adapter it returns before clearing, so existing rows stay. Removing all views
	 * first lets cached rows be re-added here. An empty adapter leaves no children, not even
	 * header or footer dividers.
	 */
	private void rebuild() {
		if (adapter == null) {
			return;
		}

		removeAllViews();

		int count = this.adapter.getCount();
		if (count == 0) {
			return;
		}

		if (this.headerDividersEnabled) {
			addBlockDivider(null);
		}

		List<View> sectionViews = null;

		if (sectionCounts != null) {
			sectionViews = new ArrayList<View>();
		}

		for (int i = 0; i < count; ++i) {
			View view = null;
			// In section mode the cache is bypassed and the adapter always gets a null
			// convertView.
			if (sectionViews == null)
				view = getCachedView(i);
			View itemView = this.adapter.getView(i, view, this);

			// A view built from scratch is appended to the cache only while compound is enabled and
			// there are no sections.
			if (view == null && compoundEnabled && sectionViews == null) {
				cachedViews.add(itemView);
			}

			itemView.setId(i + 20);

			if (sectionViews != null) {
				sectionViews.add(itemView);
			} else {
				addItemView(this, itemView, count, i, 0);
			}
		}

		// With 6 items and {2, 0, 3}, section 0 gets items 0–1, section 1 is skipped, section 2
		// gets items 2–4, and item 5 is never added. A sum above the item count makes subList
		// throw IndexOutOfBoundsException.
		if (sectionViews != null && sectionViews.size() != 0) {
			int offset = 0;
			for (int s = 0; s < sectionCounts.length; ++s) {
				int c = sectionCounts[s];
				if (c <= 0) {
					continue;
				}

				addSection(sectionViews.subList(offset, offset + c), s);
				offset += c;
			}
		}

		if (footerDividersEnabled) {
			addBlockDivider(null);
		}
	}

	/**
	 * Stores the counts without rebuilding; they take effect on the next setAdapter, setData or
	 * data change.
	 */
	public void setSectionCounts(Integer[] sectionCounts) {
		this.sectionCounts = sectionCounts;
	}
	public void setData(Integer[] sectionCounts, int sectionTopMargin,
			int rowBackground, int dividerResource) {
		setDataWithFlag(sectionCounts, sectionTopMargin, rowBackground,
				dividerResource, false);
	}

	/**
	 * Stores the section layout and divider drawable, then rebuilds at once; the flag is only
	 * stored.
	 */
	public void setDataWithFlag(Integer[] sectionCounts, int sectionTopMargin,
			int rowBackground, int dividerResource, boolean flag) {
		this.sectionCounts = sectionCounts;
		this.sectionTopMargin = sectionTopMargin;
		this.rowBackground = rowBackground;
		extraFlag = flag;
		this.dividerResource = dividerResource;
		rebuild();
	}

	public Adapter getAdapter() {
		return this.adapter;
	}

	/**
	 * Unregisters from the old adapter so its changes stop triggering rebuilds, and keeps the view
	 * cache only when the same adapter is set again. It then registers a fresh observer so
	 * notifications from the new adapter rebuild the rows.
	 */
	public void setAdapter(Adapter adapter) {

		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}

		if (this.adapter != adapter) {
			cachedViews.clear();
		}
		this.adapter = adapter;
		if (this.adapter != null) {
			this.dataSetObserver = new AdapterDataObserver();
			this.adapter.registerDataSetObserver(dataSetObserver);
		}

		rebuild();
	}

	public void setBlockDividerHeight(int blockDividerHeight) {
		this.blockDividerHeight = blockDividerHeight;
	}

	public void setCompoundAble(boolean compoundEnabled) {
		this.compoundEnabled = compoundEnabled;
	}

	public void setDivider(int dividerResource) {
		this.dividerResource = dividerResource;
	}

	public void setDividerLineHeight(int dividerLineHeight) {
		this.dividerLineHeight = dividerLineHeight;
	}

	public void setDividerLineMarinLeft(int dividerLineMarginLeft) {
		this.dividerLineMarginLeft = dividerLineMarginLeft;
	}

	public void setDividerLineMarinRight(int dividerLineMarginRight) {
		this.dividerLineMarginRight = dividerLineMarginRight;
	}

	public void setDividerMarginLeftAble(boolean dividerMarginLeftEnabled) {
		this.dividerMarginLeftEnabled = dividerMarginLeftEnabled;
	}

	public void setFooterDividersEnabled(boolean footerDividersEnabled) {
		this.footerDividersEnabled = footerDividersEnabled;
	}

	public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
		this.headerDividersEnabled = headerDividersEnabled;
	}

	public void setIsBackground(boolean b){
		isBackground = b;
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnItemLongClickListener(
			AdapterView.OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

	public void setSelectorAble(boolean selectorEnabled) {
		this.selectorEnabled = selectorEnabled;
	}

	public void setShortFooterDividersEnabled(boolean shortFooterDividersEnabled) {
		this.shortFooterDividersEnabled = shortFooterDividersEnabled;
	}

	public void setShortHeaderDividersEnable(boolean shortHeaderDividersEnabled) {
		this.shortHeaderDividersEnabled = shortHeaderDividersEnabled;
	}
}
