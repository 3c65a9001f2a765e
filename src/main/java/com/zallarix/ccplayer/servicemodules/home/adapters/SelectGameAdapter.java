/*
 * Displays games grouped under headings for a game picker, on top of GroupedListAdapter, which
 * holds the group names and the games in each group. getChildView builds or reuses a row, shows
 * the game's rounded icon and name, and attaches a SelectGameClickListener created for that game.
 * The context is cast to BaseGameCallback, so a context that does not implement that interface
 * makes the constructor throw ClassCastException.
 */
package com.zallarix.ccplayer.servicemodules.home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.ccplayer.base.GroupedListAdapter;
import com.zallarix.ccplayer.servicemodules.BaseGameCallback;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.models.BaseGame;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

import java.util.List;
import java.util.Map;

public class SelectGameAdapter extends GroupedListAdapter<BaseGame> {

	LayoutInflater inflater;
	BaseGameCallback activity;

	public SelectGameAdapter(Context context, List<String> parents, Map<String, List<BaseGame>> children) {
		super(context, parents, children);
		this.inflater = LayoutInflater.from(context);
		activity = (BaseGameCallback)context;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
		SelectGameHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_game, null);
			holder = new SelectGameHolder();
			holder.icon = (ScaleImageView) convertView.findViewById(R.id.select_game_head_iv);
			holder.name = (TextView) convertView.findViewById(R.id.select_game_name_tv);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);
			// The holder is stored under a keyed tag, and the key is a resource id (the layout
			// id), as View.setTag with a key requires. The plain tag stays free.
			convertView.setTag(R.layout.item_select_game, holder);
		} else {
			holder = (SelectGameHolder) convertView.getTag(R.layout.item_select_game);
		}
		BaseGame b = (BaseGame) getChild(groupPosition,childPosition);
		// Icon and name are set only for a non-null game; the row is still returned and gets a
		// listener even when the game is null.
		if(b!= null){
			PicUrl url = ((BaseGame)getChild(groupPosition,childPosition)).getGIconPicUrl();
			// The same 46dp pixel size chooses the image URL and sets the display bounds, with an
			// 8-pixel corner radius passed directly.
			ImageUrlBuilder.displayRoundedImage(holder.icon, url,url.getUrlBySize(ScreenUtil.dipToPx(46), ImageUrlBuilder.PicType.GONGLIE), R.drawable.img_default,
					ScreenUtil.dipToPx(46), ScreenUtil.dipToPx(46), 8f);
			holder.name.setText(b.getGName());
		}
		// A new listener is created on every call, so a click on a recycled row carries the game
		// that the row shows now.
		convertView.setOnClickListener(new SelectGameClickListener(this,b));
		return convertView;
	}

	private class SelectGameHolder {
		public ScaleImageView icon;
		public TextView name;
		public View bottomLine;
	}

}
