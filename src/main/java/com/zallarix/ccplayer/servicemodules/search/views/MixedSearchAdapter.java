/*
 * Adapter for a mixed search result list. It picks one of four row kinds for each item and creates
 * new rows through SearchItemViewFactory, reusing recycled rows when the list supplies them.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;

import java.util.List;

public class MixedSearchAdapter extends StrategyItemAdapter {
    public MixedSearchAdapter(Context context, List<ISearchItemModel> list, int searchMode) {
        super(context, list);
        this.searchMode = searchMode;
    }

    /**
     * The id is checked before the search type, so an item with id -3 maps to 2 (divider) and an
     * item with id -2 maps to 3 (more), whatever its search type. Otherwise search type 2 maps to
     * 1 (group), and every other item maps to 0 (base).
     */
    @Override
    public int getItemViewType(int position) {
        int i = 0;
        ISearchItemModel item = list.get(position);
        if(item.getId() == -3) {
            i = 2;
        } else if(item.getId() == -2) {
            i = 3;
        } else if(item.getSearchType() == 2) {
            i = 1;
        }

        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        final SearchItemView itemViewBase;
        if(convertView == null) {
            itemViewBase = SearchItemViewFactory.create(context, type);
        } else {
            itemViewBase = (SearchItemView) convertView;
        }

        ISearchItemModel item = list.get(position);
        // Only types 0 and 1 get the keyword array through the ItemViewSearchBase cast; divider
        // and more rows skip it.
        if(type == 1 || type == 0) {
            ((ItemViewSearchBase) itemViewBase).setKeywords(keywords);
        }

        itemViewBase.bind(item,position);
        return (View) itemViewBase;
    }

    /**
     * Covers the values 0 to 3 that getItemViewType returns, so the list recycles each row only
     * into a matching type.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    private int searchMode;
}
