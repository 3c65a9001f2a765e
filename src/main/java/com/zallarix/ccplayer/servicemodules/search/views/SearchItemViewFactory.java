/*
 * Maps a row type number to a newly created search row view.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.content.Context;

/**
 * 搜索列表View的工厂类，按类型生成ItemView
 */
public class SearchItemViewFactory {
	
	/**
	 * Types 1 to 5 pick the group, divider, more, strategy and ItemViewSearchTiezi views. Any
	 * other value, including 0, falls back to ItemViewSearchBase. Each call builds a new view, so
	 * callers reuse convertView when they can.
	 */
	public static SearchItemView create(Context context, int type) {
		
		final SearchItemView itemViewBase;
		switch (type) {
		case 1:
			itemViewBase = new ItemViewSearchGroup(context);
			break;
			
		case 2:
			itemViewBase = new ItemViewSearchDivider(context);
			break;
			
		case 3:
			itemViewBase = new ItemViewSearchMore(context);
			break;
			
		case 4:
			itemViewBase = new ItemViewSearchStrategy(context);
			break;
			
		case 5:
			itemViewBase = new ItemViewSearchTiezi(context);
			break;
			
		default:
			itemViewBase = new ItemViewSearchBase(context);
			break;
		}
		
		return itemViewBase;
	}
}
