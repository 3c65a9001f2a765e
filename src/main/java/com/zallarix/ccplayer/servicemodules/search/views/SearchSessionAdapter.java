/*
 * List adapter that shows each search session entry as an icon and a name. It uses the view holder
 * pattern: a new row is inflated once, its holder is kept in the view's tag, and recycled rows
 * reuse that holder.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.search.models.SearchSessionItemModel;
import com.cyrovel.kxzd.R;

import java.util.List;

public class SearchSessionAdapter extends BaseListAdapter<SearchSessionItemModel>
{
	
	public SearchSessionAdapter(Context context, List<SearchSessionItemModel> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final ViewHolder holder;
		if(convertView == null) {
			
			// Inflating with a null parent means the layout root's XML layout params are not
			// applied to the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_session_view_item, null);
			
			holder = new ViewHolder(convertView);
			
			convertView.setTag(holder);
		} else {
			// The tag is cast straight to ViewHolder, so recycled rows must come from this
			// adapter.
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.bind(list.get(position));
		return convertView;
	}
	
	private static class ViewHolder {
		
		private ImageView icon;
		private TextView title;
		
		public ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.imageView);
			title = (TextView) view.findViewById(R.id.textView);
		}
		
		/**
		 * imageResId is passed as a drawable resource id, so it must name an existing resource.
		 */
		public void bind(SearchSessionItemModel item) {
			icon.setImageResource(item.imageResId);
			title.setText(item.name);
		}
	}
}
