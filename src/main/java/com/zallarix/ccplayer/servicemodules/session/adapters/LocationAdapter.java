/*
 * Adapter for a list of locations that shows each place's name and address, with a check icon on
 * the selected one. Rows use the view holder pattern, and the selection state comes only from each
 * LocationBean's isSelect flag.
 */
package com.zallarix.ccplayer.servicemodules.session.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.session.models.LocationBean;
import com.cyrovel.kxzd.R;

import java.util.List;

/**
 * 位置信息adapter
 *
 */
public class LocationAdapter extends BaseAdapter {

	private Context context;
	private List<LocationBean> locations;

	public LocationAdapter(Context context, List<LocationBean> list) {
		this.context = context;
		locations = list;
	}

	public void setLocations(List<LocationBean> list, int location) {
		// Replaces the list reference and calls notifyDataSetChanged so that the list redraws.
		locations = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With a null list, getCount throws NullPointerException, while getItem returns null.
		return locations.size();
	}

	@Override
	public Object getItem(int position) {
		return locations != null ? locations.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		// The position is used as the id, so ids do not follow items across setLocations.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the root's XML layout params are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.mapview_location_poi_lv_item, null);

			
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.ivMLISelected);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvMLIPoiName);
			holder.addressText = (TextView) convertView.findViewById(R.id.tvMLIPoiAddress);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlMLPIItem);

			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameText.setText(locations.get(position).locName);
		holder.addressText.setText(locations.get(position).addStr);
		// The icon is set in both branches, so a recycled row never keeps the previous row's check
		// mark.
		if(locations.get(position).isSelect) {
			holder.selectedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.selectedIcon.setVisibility(View.GONE);
		}

		return convertView;
	}

	
	public class ViewHolder {
		/** 地点 */
		public TextView nameText;
		/** 地址 */
		public TextView addressText;
		/** 选中标记 */
		public ImageView selectedIcon;
		public RelativeLayout itemLayout;
	}
}
