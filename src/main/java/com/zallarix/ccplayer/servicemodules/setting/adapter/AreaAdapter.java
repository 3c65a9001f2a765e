/*
 * List adapter that shows one area string per row. Recycled rows are reused through a ViewHolder
 * stored as the view's tag. The last row shows a bottom divider in place of the normal one.
 */
package com.zallarix.ccplayer.servicemodules.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.cyrovel.kxzd.R;

import java.util.List;

public class AreaAdapter extends BaseListAdapter<String> {

    public AreaAdapter(Context context, List<String> list) {
        super(context, list);
    }

    /**
     * Holds the row's three child views so that recycled rows skip findViewById.
     */
    class ViewHolder {
    	TextView text;
    	View dividerLine;
    	View dividerLineBottom;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_area_item, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.province);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            holder.dividerLineBottom = convertView.findViewById(R.id.divider_line1);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(list.get(position));
        // With 3 items, position 2 gets only the bottom divider, while positions 0 and 1 get only
        // the inner one. Both branches set both views, because a recycled row keeps the visibility
        // from its previous position.
        if (position + 1 == list.size()) {
        	holder.dividerLine.setVisibility(View.GONE);
        	holder.dividerLineBottom.setVisibility(View.VISIBLE);
        } else {
        	holder.dividerLine.setVisibility(View.VISIBLE);
            holder.dividerLineBottom.setVisibility(View.GONE);
        }
        return convertView;
    }

}
