/*
 * Binds group notice rows for a list of GroupArmyNote items, looking up each note's group in the
 * CommonData cache for its name, avatar, size and tag. The notice body is JSON, which the inner
 * NoticeContent class parses. The tag's game name is filled in asynchronously through
 * GroupTagCallback. The three count labels keep the note as their view tag and share the adapter's
 * click handler, which opens the detail activity with a code for the count that was tapped.
 */
package com.zallarix.ccplayer.servicemodules.session.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.adapter.helper.QuickListAdapter;
import com.base.adapter.helper.ViewHolderHelper;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.session.activities.GroupArmyCallDetailActiviy;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupArmyNote;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.TimeUtil;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮派通知列表适配器
 */
public class GroupArmyCallAdapter extends QuickListAdapter {

	public GroupArmyCallAdapter(ArrayList<GroupArmyNote> list,
			Context context) {
		super(context, R.layout.group_army_call_item, list);
	}

	/**
	 * 绑定帮派通知数据
	 */
	protected void bindArmyItem(ViewHolderHelper viewHolder, GroupArmyNote groupNote,
			int pos) {

		// If the note's group is not in CommonData, getGroupOf gives null and the row is cleared.
		Group group = CommonData.getInstance().getGroupOf(groupNote.gid);
		if (group != null) {

			viewHolder.setText(R.id.army_name_tv, group.getGroupNameString());
			// 创建时间（秒转毫秒）
			viewHolder.setText(R.id.create_time_tv,
					TimeUtil.formatDate(groupNote.create_time * 1000L));
			// 帮派名称
			viewHolder.setText(R.id.army_name_tv, group.getGroupNameString());
			viewHolder.setText(R.id.army_name_tv, group.getGroupNameString());

			PicUrl picUrl = group.getImageUrl();
			String picUrlBySize = picUrl.getUrlBySize(
					ScreenUtil.dipToPx(46) , ImageUrlBuilder.PicType.HEADER);
			ImageUrlBuilder.displayImage((ImageView) viewHolder.getView(R.id.army_head_iv),
					picUrl, picUrlBySize,
					R.drawable.icon_army_92, ScreenUtil.dipToPx(46),
					ScreenUtil.dipToPx(46));

			// If notice is not valid JSON, both NoticeContent fields stay null, so the note label
			// is given null text.
			NoticeContent noticeContent = new NoticeContent(groupNote.notice);
			// 通知内容
			viewHolder.setText(R.id.army_note_tv, noticeContent.content);

			//帮派通知信息
			viewHolder.setVisibility(R.id.note_num_ll, groupNote.isMaster() ? View.VISIBLE : View.GONE);	//帮派通知要帮主权限才能看到
			viewHolder.setVisibility(R.id.note_num_v, groupNote.isMaster() ? View.VISIBLE : View.GONE);
			
			// 帮派人数
			viewHolder.setText(R.id.total_tv,
					String.format(Locale.getDefault(), "人数：%d人", group.total));
			// 帮派标签
			TextView tagTv = (TextView) viewHolder.getView(R.id.tag_game_tv);
			// The raw tag is shown first as a placeholder, and the lookup below may replace it
			// with the game name.
			tagTv.setText(String.format("标签：%s", group.tag));
			
			//未读通知人数
			viewHolder.setText(R.id.unread_tv,
					String.format(Locale.getDefault(), "未读：%d人", groupNote.unread));
			
			//已读通知人数
			viewHolder.setText(R.id.read_tv, 
					String.format(Locale.getDefault(), "已读：%d人", groupNote.read));
			
			//已发通知人数
			viewHolder.setText(R.id.note_num_tv,
					String.format(Locale.getDefault(), "通知：%d人", groupNote.total));

			// GroupTagCallback writes the game name into the tagTv captured here when the cache
			// lookup succeeds. On an error it falls back to a server fetch that writes into or
			// clears the same view.
			CommonData.getInstance().loadGameAsync(group.tag,
					new GroupTagCallback(this, tagTv, group));
			
			// All three counters lead to handleOnClick, which reads the note back from the tag set
			// on the tapped view below.
			viewHolder.setOnClickListener(R.id.note_num_tv, this);
			viewHolder.setOnClickListener(R.id.unread_tv, this);
			viewHolder.setOnClickListener(R.id.read_tv, this);
			
			//设置帮派通知详情跳转信息
			viewHolder.setTag(R.id.note_num_tv, groupNote);
			viewHolder.setTag(R.id.unread_tv, groupNote);
			viewHolder.setTag(R.id.read_tv, groupNote);
		} else {
			// When no cached group exists, every label, the avatar and the click tags are reset,
			// so a recycled row shows nothing from an earlier note and a tap on it starts nothing.
			viewHolder.setText(R.id.army_name_tv, "");
			viewHolder.setText(R.id.create_time_tv, "");
			viewHolder.setText(R.id.army_note_tv, "");
			viewHolder.setText(R.id.total_tv, "");
			viewHolder.setText(R.id.tag_game_tv, "");
			viewHolder.setText(R.id.unread_tv, "");
			viewHolder.setText(R.id.read_tv, "");
			viewHolder.setText(R.id.note_num_tv, "");
			((ImageView) viewHolder.getView(R.id.army_head_iv)).setImageResource(R.drawable.icon_army_92);
			viewHolder.setTag(R.id.note_num_tv, null);
			viewHolder.setTag(R.id.unread_tv, null);
			viewHolder.setTag(R.id.read_tv, null);
		}

	}

	/**
	 * 通知内容，JSON 格式，包含 title 和 content
	 */
	private class NoticeContent {
		/**
		 * 标题
		 */
		public String title;
		/**
		 * 内容
		 */
		public String content;

		NoticeContent(String notice) {
			try {
				// optString returns an empty string for a missing key, so only malformed JSON
				// leaves the fields null.
				JSONObject o = new JSONObject(notice);
				this.title = o.optString("title");
				this.content = o.optString("content");
			} catch (JSONException e) {
				if (AppLogger.isLogEnabled()) {
					AppLogger.logWarnWithTrace("HomeActivity", e);
				}
			}
		}
	}

	@Override
	protected void convert(ViewHolderHelper viewHolder, Object item, int pos) {
		bindArmyItem(viewHolder, (GroupArmyNote) item, pos);
	}

	@Override
	public void handleOnClick(View v) {
		super.handleOnClick(v);
		int type = -1;
		// type stays -1 only for a view other than the three counters.
		if(v.getId() == R.id.note_num_tv) 	    {	type  = 0;}
		else if(v.getId() == R.id.read_tv) 		{	type = 1;}
		else if(v.getId() == R.id.unread_tv)	{	type = 2;}
		
		GroupArmyNote groupArmyNote = (GroupArmyNote) v.getTag();
		// A null tag, which rows without a cached group get, makes the tap do nothing.
		if(groupArmyNote != null){
			Intent intent = new Intent(mContext, GroupArmyCallDetailActiviy.class);
			intent.putExtra("gId", groupArmyNote.gid);
			intent.putExtra("gFlg", type);		//gId为帮派id，gFlg为点击项（0：note_num_tv；1：read_tv；2：unread_tv）
			intent.putExtra("gNoteId", groupArmyNote.note_id);
			mContext.startActivity(intent);
		}
	}
}
