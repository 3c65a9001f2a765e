/*
 * Fills a list with followed games taken from the list that BaseListAdapter holds, one row per
 * game showing its name and a rounded icon. getView reuses rows through a FollowedGameHolder
 * stored in the view tag, and bind reads the game at the row's position from that shared list.
 */
package com.zallarix.ccplayer.servicemodules.home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.models.BaseGame;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

import java.util.List;

public class FollowedGameAdapter extends BaseListAdapter<BaseGame> {
	private LayoutInflater inflater;

	public FollowedGameAdapter(Context context,List<BaseGame> list){
		super(context, list);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list instead of causing a failure.
		return list!= null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list!= null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list order changes.
		return position;
	}
	private class FollowedGameHolder{
		TextView name;
		ScaleImageView icon;
		void initViews(View v){
			icon = (ScaleImageView) v.findViewById(R.id.iv);
			name = (TextView) v.findViewById(R.id.tv_name);
		}
		
		void bind(int p){
			BaseGame b = list.get(p);
			name.setText(b.getGName());
			PicUrl url = b.getGIconPicUrl();
			// The same 57dp pixel size is used to choose the image URL and to set the display
			// bounds, so the fetched image fits the square icon, which has 10dp rounded corners.
			String urlPath = url.getUrlBySize(ScreenUtil.dipToPx(57f), ImageUrlBuilder.PicType.GONGLIE);
			ImageUrlBuilder.displayRoundedImage(icon,url,urlPath, R.drawable.img_default,ScreenUtil.dipToPx(57f), ScreenUtil.dipToPx(57f), ScreenUtil.dipToPx(10f));
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FollowedGameHolder holder;
		if(convertView == null){
			holder = new FollowedGameHolder();
			convertView = inflater.inflate(R.layout.item_followed_games,null);
			holder.initViews(convertView);
			convertView.setTag(holder);
		}else{
			holder = (FollowedGameHolder)convertView.getTag();
		}
		// bind runs for every row, new or reused, so a recycled row always shows the game at its
		// new position.
		holder.bind(position);
		return convertView;
	}

}
