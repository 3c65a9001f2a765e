/*
 * Grouped list adapter for group members. Each child row shows a member's avatar, title text and
 * an optional manage icon. Avatars come from the user cache in CommonData. A click on the manage
 * icon goes to GroupArmySearchActivity through GroupMemberManageClickListener, which reads this
 * adapter's activity field. The constructor fills that field by casting the context, so the
 * adapter must be created with that activity.
 */
package com.zallarix.ccplayer.servicemodules.session.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.ccplayer.base.GroupedListAdapter;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.activities.GroupArmySearchActivity;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

import java.util.List;
import java.util.Map;

public class GroupMemberAdapter extends GroupedListAdapter<GroupMember> {

	/**
	 * list and map are passed to GroupedListAdapter as raw types. manageEnabled decides whether
	 * manage icons may show.
	 */
	public GroupMemberAdapter(Context context, List list, Map map,
			boolean manageEnabled) {
		super(context, list, map);
		inflater = LayoutInflater.from(context);
		this.manageEnabled = manageEnabled;
		
		this.activity = (GroupArmySearchActivity) context;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			 View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_army_member_item, parent, false);
			holder = new ChildViewHolder();
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		GroupMember member = (GroupMember) getChild(groupPosition, childPosition);
		// A null child leaves the recycled row showing what it showed before.
		if (member != null) {
			// The avatar is loaded only when the user is in the CommonData cache. Otherwise the
			// row shows the default avatar.
			User user = CommonData.getInstance().getUsers().get(member.uid);
			if (user != null) {
				PicUrl headPicUrl = user.initPicUrl(user.getAvatar());
				String url = headPicUrl.getUrlBySize(ScreenUtil.dipToPx(46.0f), ImageUrlBuilder.PicType.HEADER);
				ImageUrlBuilder.displayRoundedImage(holder.headImage, headPicUrl, url, R.drawable.icon_default_avatar_110,
						ScreenUtil.dipToPx(46.0f), ScreenUtil.dipToPx(46.0f),8.0f);
			} else {
				holder.headImage.setImageResource(R.drawable.icon_default_avatar_110);
			}
			holder.nameText.setText(member.getTitleText());
			// Shown only when member_type is not 1 and management is enabled. A type 1 member
			// stays hidden even with management on.
			holder.manageIcon.setVisibility(member.member_type !=1 && manageEnabled ? View.VISIBLE : View.GONE);
			// A new listener is created on every bind, so it holds this row's member and not the
			// member of an earlier row that used the same view.
			holder.manageIcon.setOnClickListener(new GroupMemberManageClickListener(this,member));
		}

		return convertView;
	}

	/**
	 * Read on each getChildView call. After setManageEnabled, rows change only when they are bound
	 * again.
	 */
	boolean manageEnabled = false;
	LayoutInflater inflater;
	 GroupArmySearchActivity activity;

	/**
	 * Looked up once for each inflated row; getChildView writes only headImage, nameText and
	 * manageIcon.
	 */
	class ChildViewHolder {
		public ScaleImageView headImage;
		public TextView nameText;
		public TextView typeText;
		public TextView timeText;
		public View topLineLayout;
		public View topLine;
		public View bottomLine;
		public View manageIcon;
		public TextView swearText;
		
		
		public void bindViews(View view) {

			headImage = (ScaleImageView) view.findViewById(R.id.friend_head_iv);
			nameText = (TextView) view.findViewById(R.id.friend_name_tv);
			timeText = (TextView) view.findViewById(R.id.friend_line_time_tv);
			typeText = (TextView) view.findViewById(R.id.menber_type_tv);
			topLineLayout = view.findViewById(R.id.line_top_ll);
			topLine = view.findViewById(R.id.line_top_v);
			bottomLine = view.findViewById(R.id.line_bottom_v);
			manageIcon = view.findViewById(R.id.manage_iv);
			swearText = (TextView) view.findViewById(R.id.swear_tv);
		}
	}


	public void setManageEnabled(boolean manageEnabled) {
		// Does not call notifyDataSetChanged itself, so visible rows change only on their next
		// rebind.
		this.manageEnabled = manageEnabled;
	}
}
