/*
 * List adapter that shows one city name per row and reuses recycled rows through a view holder
 * stored as the view tag. The final row swaps its normal divider for a separate last-row divider.
 */
package com.zallarix.ccplayer.servicemodules.me.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.cyrovel.kxzd.R;

import java.util.List;

/**
 * 
 * @ClassName: CityAdapter
 * @Description: 城市列表适配器
 *
 */

public class CityAdapter extends BaseListAdapter<String> {

    public CityAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_city_item, parent,
                    false);
            holder = new ViewHolder();
            holder.cityName = (TextView) convertView.findViewById(R.id.city);
            holder.divider = convertView.findViewById(R.id.divider_line);
            holder.lastDivider = convertView.findViewById(R.id.divider_line1);
            convertView.setTag(holder);
        } else {
            // Recycled rows already carry the holder that was attached when they were first
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.cityName.setText(list.get(position));

        // Both dividers are set on every call because a recycled view may come from another
        // position; with 5 cities, only position 4 shows the last-row divider.
        if (position + 1 == list.size()) {
            holder.divider.setVisibility(View.GONE);
            holder.lastDivider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.lastDivider.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView cityName;
        View divider;
        View lastDivider;
    }

}
