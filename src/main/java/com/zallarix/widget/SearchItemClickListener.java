/*
 * Item-click handler for SearchView's list. It passes clicks to itemClickListener with the
 * position shifted past the header rows.
 */
package com.zallarix.widget;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.util.AppLogger;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchView owner;

    SearchItemClickListener(SearchView view) {
        this.owner = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.itemClickListener != null) {
            try {
                // Subtracting the header count turns list positions into data positions. With one
                // header, a click at 3 reports 2, and a click on the header itself reports -1.
                int adjustedPosition = position - owner.listView.getHeaderViewsCount();
                owner.itemClickListener.onItemClick(parent, view, adjustedPosition, id);
            } catch (Throwable e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace(SearchView.class.getSimpleName(), e);
                }
            }
        }
    }
}
