/*
 * Feeds an expandable list with a pinned header for the notice detail screen. Each section name in
 * groupNames owns a list of maps in childData that carry a user id and an optional time. Child
 * rows take their name and avatar from CommonData, preferring the member map of the group passed
 * as gId and falling back to the global user cache only when that map is absent. The adapter also
 * serves the pinned header: it stores click states per section, reports a header state per
 * position and labels the header with the section name.
 */
package com.zallarix.ccplayer.servicemodules.session.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.PinnedHeaderExpandableListView;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 帮派通知详情的分组列表适配器
 */

public class GroupArmyDetailAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter{
	
	private Context context;
	
	private LayoutInflater inflater;
	
	/**
	 * Indexed in parallel with groupNames: childData.get(i) holds the rows of section i, and each
	 * row map is keyed "uid" and optionally "time".
	 */
	ArrayList<ArrayList<HashMap<String, Integer>>> childData;
	
	ArrayList<String> groupNames;

	/**
	 * Queried for the expansion state of a section when the pinned header state is worked out.
	 */
	private PinnedHeaderExpandableListView listView;

	private int armyId;
	/**
	 * Click state per section position, written and read through the HeaderAdapter methods; a
	 * position that was never set reads as 0.
	 */
	private SparseIntArray groupStates = new SparseIntArray();
	
	public GroupArmyDetailAdapter(Activity context, ArrayList<String> groupNames , ArrayList<ArrayList<HashMap<String, Integer>>> childData,
			PinnedHeaderExpandableListView listView, int gId) {
		this.context = context;
		this.childData = childData;
		this.groupNames = groupNames;
		this.listView = listView;
		this.armyId = gId;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder = null;
		// Each inflated view keeps its ChildHolder as its tag, so a recycled view skips the
		// findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_army_call_detail_item, null);
			childHolder = new ChildHolder();
			childHolder.headView = (ScaleImageView) convertView.findViewById(R.id.user_head_iv);
			childHolder.timeView = (TextView) convertView.findViewById(R.id.login_time_tv);
			childHolder.nameView = (TextView) convertView.findViewById(R.id.user_name_tv);

			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		HashMap<String, Integer> map = childData.get(groupPosition).get(
				childPosition);
		// time may be absent, in which case the time label is hidden instead of formatted.
		Integer time = map.get("time");

		String userName = "";
		PicUrl picUrl = null;
		// The value is unboxed straight into an int, so every child map must contain "uid".
		int uid = map.get("uid");

		SparseArray<GroupMember> mms = CommonData.getInstance().getMemberMap(armyId);

		// If the member map exists but lacks this uid, the name stays empty and the default avatar
		// is used. The user cache is consulted only when there is no member map at all.
		if(mms != null){
			GroupMember groupMember = mms.get(uid);
			if(groupMember != null) {
				userName = groupMember.getUserName();
				picUrl = groupMember.getImageUrl();
			}
		}else{
			User user = CommonData.getInstance().getUsers().get(uid);
			if(user != null){
				userName = user.getUserName();
				picUrl = user.initPicUrl(user.getAvatar());
			}
		}

		childHolder.timeView.setVisibility(time == null ? View.GONE : View.VISIBLE);
		if (time != null) {
			childHolder.timeView.setText(TimeUtil.formatTimeAgo(time));
		}
		childHolder.nameView.setText(userName);
		
		// Without a picture URL the default avatar is set directly, which also replaces any image
		// left in a recycled view.
		if(picUrl != null){
			ImageUrlBuilder.displayRoundedImage(childHolder.headView, picUrl,
					picUrl.getUrlBySize(
							ScreenUtil.dipToPx(46),
							ImageUrlBuilder.PicType.HEADER),
					R.drawable.icon_default_avatar_110,
					ScreenUtil.dipToPx(46), ScreenUtil.dipToPx(46),
					ScreenUtil.dipToPx(6));
		}else{
			childHolder.headView.setImageResource(R.drawable.icon_default_avatar_110) ;
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A negative position is returned unchanged instead of being used to index childData.
		return groupPosition >= 0 ? childData.get(groupPosition).size() : groupPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupNames.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupNames.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHeaderHolder groupHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_army_call_detail_lab_item, null);
			groupHolder = new GroupHeaderHolder();
			groupHolder.arrowView = (ImageView) convertView.findViewById(R.id.arrow_iv);
			groupHolder.labelView = (TextView) convertView.findViewById(R.id.lab_tv);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHeaderHolder) convertView.getTag();
		}

		groupHolder.arrowView.setImageResource(isExpanded ? R.drawable.icon_up_arrow : R.drawable.icon_arrow_down);
		groupHolder.labelView.setText(groupNames.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are the positions themselves, as returned by getGroupId and getChildId.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class ChildHolder {
		public ScaleImageView headView;
		
		public TextView nameView;
		
		public TextView timeView;
	}
	
	public class GroupHeaderHolder {
		public ImageView arrowView;
		
		public TextView labelView;
	}

	@Override
	public int getGroupClickStatus(int position) {
		int state = 0;
		if(groupStates.indexOfKey(position) >= 0){
			state = groupStates.get(position);
		}
		return state;
	}

	@Override
	public void setGroupClickStatus(int position, int state) {
		groupStates.put(position, state);
	}

	// 2：组内最后一项；0：组未展开时的组头；1：其余情况
	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		// Example: with 3 children, childPosition 2 equals 3 - 1 and gives 2. A header row arrives
		// as childPosition -1 and gives 0 while collapsed and 1 while expanded. For an empty
		// section the count minus one is -1, so its header gives 2 whether or not it is expanded.
		boolean isThinLine = childPosition == getChildrenCount(groupPosition) - 1;
		return isThinLine ? 2 : (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) ?
								0 : 1;
	}

	@Override
	public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
		 // Only the section label on the header's lab_tv is updated.
		 String name = groupNames.get(groupPosition);
		 TextView tv = (TextView) header.findViewById(R.id.lab_tv);
		 tv.setText(name);
	}

}
