/*
 * Search-result adapter whose rows come from SearchItemViewFactory, reused when recycled and bound
 * to the model at each position.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.search.views.SearchItemView;
import com.zallarix.ccplayer.servicemodules.search.views.SearchItemViewFactory;

import java.util.List;

public class FactoryItemAdapter extends SearchItemAdapter {
    public FactoryItemAdapter(Context context, List<ISearchItemModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItemView itemView;
        if (convertView == null) {
            // Every new row asks the factory for type 0, so all rows this adapter makes are of one
            // kind and recycled views can be cast back.
            itemView = SearchItemViewFactory.create(context, 0);
        } else {
            itemView = (SearchItemView) convertView;
        }
        itemView.bind(list.get(position), position);
        return (View) itemView;
    }
}
