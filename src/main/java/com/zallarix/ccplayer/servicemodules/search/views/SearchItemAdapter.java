/*
 * Renders search results with item views made by SearchItemViewFactory for one fixed view type.
 * Each view receives the split keywords before its item is bound.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;

import java.util.List;

public class SearchItemAdapter extends BaseListAdapter<ISearchItemModel> {

    private int viewType;
    protected String[] keywords;

    public SearchItemAdapter(Context context, List<ISearchItemModel> list,int viewType) {
        super(context, list);
        this.viewType = viewType;
    }

    /**
     * Splits on a single space, so "a b" gives two keywords and "a  b" gives three, with an empty
     * one in the middle. An empty or null key becomes a one-element array holding that same value.
     * The raw key is also passed to ItemViewSearchBase.setSearchkey.
     */
    public void setSearchKeyword(String key) {
        ItemViewSearchBase.setSearchkey(key);
        if (!TextUtils.isEmpty(key)) {
            keywords = key.split(" ");
        } else {
            keywords = new String[1];
            keywords[0] = key;
        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchItemView itemView;
        if (convertView == null) {
            itemView = SearchItemViewFactory.create(context, viewType);
        } else {
            itemView = (SearchItemView) convertView;
        }
        ISearchItemModel item = list.get(position);
        ((ItemViewSearchBase)itemView).setKeywords(keywords);
        itemView.bind(item, position);
        return (View) itemView;
    }

}
