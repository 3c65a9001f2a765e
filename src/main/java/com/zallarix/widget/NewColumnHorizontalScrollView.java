/*
 * Shows a horizontally scrolling row of category tabs. addCategory inflates one tab per category
 * into columnContainer, restarting the row when index is 0. setSelection restyles the new and
 * previous tabs by their position in the container. selectedIndex holds that position, with -1
 * meaning none.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.home.models.OnGameCategory;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.DrawableUtil;
import com.cyrovel.kxzd.R;

public class NewColumnHorizontalScrollView extends HorizontalScrollView{

	/**
	 * Keyed by category id, while setSelection works by child position.
	 */
	private SparseArray<View> itemViews = new SparseArray<>();
	LinearLayout columnContainer;
	OnColumnClickListener columnItemClickListener;

	int selectedIndex = -1;

	public NewColumnHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public NewColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NewColumnHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void styleTab(TextView textView) {
		int rad = ScreenUtil.dipToPx(2f);
		int bg = ContextCompat.getColor(getContext(), R.color.elite_tab_bg_color);
		int homeTabColor = HomeTabManager.getInstance().getThemeColor();
		DrawableUtil.setBackgroundColorsFull(textView, rad, Integer.valueOf(bg), null, null, Integer.valueOf(homeTabColor));
	}

	protected View createTabView(String category) {
		// Inflated without a parent, so the layout's root params are dropped and addView gives the
		// tab default wrap-content params.
		View convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_elite_tab_item, null);
		TextView tvTabText = (TextView)convertView.findViewById(R.id.elite_tv);
		styleTab(tvTabText);
		tvTabText.setText(category);
		return convertView;
	}

	protected void init() {
		columnContainer = new LinearLayout(getContext());
		// -1 is MATCH_PARENT. getLayoutHeight is overridable but runs inside the constructor,
		// before any subclass fields are initialized.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, getLayoutHeight());
		columnContainer.setOrientation(LinearLayout.HORIZONTAL);
		columnContainer.setGravity(Gravity.CENTER_VERTICAL);
		columnContainer.setLayoutParams(params);
		addView(columnContainer);
	}

	public void addCategory(OnGameCategory category, int index) {
		// Index 0 clears all tabs first; any other index appends.
		if (index == 0) {
			itemViews.clear();
			columnContainer.removeAllViews();
		}
		View view = createTabView(category.getName());
		setColumnItemClickListener(view);
		itemViews.put(category.getId(), view);
		columnContainer.addView(view);
	}

	protected int getLayoutHeight() {
		return ScreenUtil.dipToPx(40f);
	}

	//当前选中项
	public int getSelection() {
		return selectedIndex;
	}

	protected void setColumnItemClickListener(View view) {
		if (view == null) {
			return;
		}
		view.setOnClickListener(new ColumnTabClickListener(this));
	}

	/**
	 * Changes the index without restyling, so a following setSelection to that index returns
	 * early.
	 */
	public void setCurrentIndex(int index) {
		selectedIndex = index;
	}

	public void setOnClumnItemClick(OnColumnClickListener l) {
		columnItemClickListener = l;
	}

	/**
	 * 仅改变选中项的文字颜色和选中状态
	 * @param itemPos 要选中的项Position
	 */
	public void setSelection(int itemPos) {
		if (selectedIndex == itemPos) {
			return ;
		}
		if (itemPos < 0 || itemPos > columnContainer.getChildCount() - 1) {
			return;
		}
		int lastItemPos = selectedIndex;
		selectedIndex = itemPos;
		// Each tab root must be a LinearLayout whose first child is the TextView, or these casts
		// throw ClassCastException.
		LinearLayout ll = (LinearLayout)columnContainer.getChildAt(selectedIndex);
		TextView tvTabText = (TextView)ll.getChildAt(0);
		tvTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.elite_tab_text_select_color));
		tvTabText.setSelected(true);

		// Also skips the initial -1.
		if (lastItemPos >= 0 && lastItemPos < columnContainer.getChildCount()) {
			ll = (LinearLayout)columnContainer.getChildAt(lastItemPos);
			tvTabText = (TextView)ll.getChildAt(0);
			tvTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.elite_tab_text_color));
			tvTabText.setSelected(false);
		}
	}

	public interface OnColumnClickListener{
		public void onClcik(int position);
	}
}
