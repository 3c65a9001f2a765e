/*
 * Backs the drag grid with a list of YXCategory items. getView shows each category as a text cell
 * colored by its selected flag, with a dot for new ones, and keeps one slot invisible while that
 * item is dragged. DragGridView drives it through the DragAdapter calls: hideView when a drag
 * starts, swapView on each move, which reorders the shared list in place and carries the hidden
 * slot along, and showHideView when the finger lifts.
 */
package com.zallarix.widget.DragGridView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.home.models.YXCategory;
import com.zallarix.util.StatisticsUtil;
import com.cyrovel.kxzd.R;

import java.util.List;

public class CategoryAdapter extends BaseAdapter implements DragAdapter {
	private LayoutInflater inflater;
	private List<YXCategory> categories;
	/**
	 * Index of the slot rendered GONE during a drag; -1 means no slot is hidden.
	 */
	private int selectedPosition = -1;
	private int selectedColor;// 选中的颜色
	private int normalBgColor;// 默认背景颜色
	private int selectedTextColor;// 选中后的文字颜色
	private int normalTextColor;// 未选中文字的颜色
	private int firstTextColor;// 第一项文字的颜色，不选中的情况下

	public CategoryAdapter(Context context, List<YXCategory> categories) {
		this.categories = categories;
		inflater = LayoutInflater.from(context);
		selectedColor = HomeTabManager.getInstance().getThemeColor();
		normalBgColor = Color.parseColor("#f2f2f2");
		selectedTextColor = Color.parseColor("#ffffff");
		normalTextColor = Color.parseColor("#999999");
		firstTextColor = Color.parseColor("#cccccc");
	}

	public YXCategory getCategory(int position) {
		return categories.get(position);
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Views are recycled, so visibility is set in both branches below; a reused view may
			// have been the hidden one.
			convertView = inflater.inflate(R.layout.item_sift, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.text_view);
		View redPoint = convertView.findViewById(R.id.red_point);
		if (position != selectedPosition) {
			convertView.setVisibility(View.VISIBLE);
			YXCategory category = categories.get(position);
			textView.setText(category.getFullName());
			if (category.isSelected()) {
				textView.setTextColor(selectedTextColor);
				textView.setBackgroundColor(selectedColor);
			} else {
				// Item 0, when not selected, gets a text color of its own, distinct from the other
				// unselected items.
				if (position == 0) {
					textView.setTextColor(firstTextColor);
				} else {
					textView.setTextColor(normalTextColor);
				}
				textView.setBackgroundColor(normalBgColor);
			}
			redPoint.setVisibility(category.isNew() ? View.VISIBLE : View.GONE);
		} else {
			convertView.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void hideView(int pos) {
		selectedPosition = pos;
		notifyDataSetChanged();
	}

	@Override
	public void showHideView() {
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	@Override
	public void swapView(int draggedPos, int destPos) {
		StatisticsUtil.onEvent(inflater.getContext(), "hp_bk_yd");
		// Moves the item rather than exchanging two items. Moving 1 to 3 in [A,B,C,D] inserts B at
		// 4 and then removes index 1, giving [A,C,D,B]. Moving 3 to 1 inserts D at 1 and then
		// removes the old copy, now at 4, giving [A,D,B,C]. Equal positions leave the list
		// unchanged.
		if (draggedPos < destPos) {
			categories.add(destPos + 1, getCategory(draggedPos));
			categories.remove(draggedPos);
		} else if (draggedPos > destPos) {
			categories.add(destPos, getCategory(draggedPos));
			categories.remove(draggedPos + 1);
		}
		// The hidden slot follows the dragged item to its new index.
		selectedPosition = destPos;
		notifyDataSetChanged();
	}
}
