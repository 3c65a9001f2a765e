/*
 * Search-result adapter that draws every row as an ItemViewGroup, creating one only when the list
 * passes no recycled view.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.search.views.SearchItemView;

import java.util.List;

public class GroupItemAdapter extends SearchItemAdapter {
    public GroupItemAdapter(Context context, List<ISearchItemModel> list) {
        super(context, list);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItemView itemView;
        if (convertView == null) {
            itemView = new ItemViewGroup(context);
        } else {
            // The cast holds because every row this adapter hands out is an ItemViewGroup it
            // created itself.
            itemView = (SearchItemView) convertView;
        }
        itemView.bind(list.get(position),position);
        return (View) itemView;
    }
}
