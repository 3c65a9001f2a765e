/*
 * Base for the search-result adapters here; subclasses only supply row views.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.content.Context;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;

import java.util.List;

public abstract class SearchItemAdapter extends BaseListAdapter<ISearchItemModel> {
    public SearchItemAdapter(Context context, List<ISearchItemModel> list) {
        super(context, list);
    }

    public ISearchItemModel getModelAt(int index) {
        // Returns null past the end or without a list, e.g. index 5 on a 5-item list, instead of
        // throwing.
        return list != null && index < list.size() ? list.get(index) : null;
    }

    @Override
    public Object getItem(int position) {
        return getModelAt(position);
    }
}
