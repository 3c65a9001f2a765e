/*
 * Adapter for strategy search results. It splits the search string into keywords and hands them to
 * each row before binding.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;

import java.util.List;

public class StrategyItemAdapter extends BaseListAdapter<ISearchItemModel> 
{

	public StrategyItemAdapter(Context context, List<ISearchItemModel> dataList) {
		super(context, dataList);
	}

	protected String[] keywords;
	
	/**
	 * Also passes the raw string to ItemViewSearchBase.setSearchkey. An empty or null string
	 * becomes a one-element array holding that value. Any other string is split on single spaces,
	 * so "a b" gives ["a", "b"] and "a  b" gives ["a", "", "b"].
	 */
	public void setKeywords(String keywords) {
		
		ItemViewSearchBase.setSearchkey(keywords);
		if(TextUtils.isEmpty(keywords)) {
			this.keywords = new String[1];
			this.keywords[0] = keywords;
		} else {
			this.keywords = keywords.split(" ");
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Every new row is type 4 (ItemViewSearchStrategy). A recycled row is cast back and gets
		// the current keywords before bind.
		final SearchItemView itemViewBase;
		if(convertView ==  null) {
			itemViewBase = SearchItemViewFactory.create(context, 4);
		} else {
			itemViewBase = (SearchItemView) convertView;
		}
		
		ISearchItemModel item = list.get(position);
		((ItemViewSearchBase) itemViewBase).setKeywords(keywords);
		itemViewBase.bind(item,position);
		return (View) itemViewBase;
	}

}
