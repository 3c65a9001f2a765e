/*
 * Renders the trends news list, reading rows directly from the activity's newsList instead of
 * keeping its own copy. getView inflates a row once, keeps its views in a ViewHolder stored as the
 * tag, and rebinds every field on each call, whether the row is new or recycled. Each row shows
 * the sender avatar, name and time, then the first picture or the trends text, and then a middle
 * part chosen by the news action.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsCommentNews;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsFavorNews;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsNews;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.TimeUtil;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

class TrendsNewsAdapter extends BaseListAdapter<TrendsNews> {
	final TrendsNewsActivity activity;

	TrendsNewsAdapter(TrendsNewsActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The count is read from the activity each time, so notifyDataSetChanged must follow any
		// change to newsList.
		return activity.newsList.size();
	}

	@Override
	public long getItemId(int position) {
		// Row ids are each news item's trends id, not its position.
		return activity.newsList.get(position).trendsId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows pay for inflation and findViewById; recycled rows reuse the holder from
		// their tag.
		if (convertView == null) {
			convertView = activity.inflater.inflate(R.layout.item_trends_news, parent, false);
			holder = new ViewHolder();
			holder.findViews(position, convertView, parent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.bindData(position, convertView, parent);
		return convertView;
	}

	class ViewHolder {
		public ScaleImageView avatarView;
		public TextView nickView;
		public TextView contentView;
		public TextView timeView;
		public TextView trendsContentView;
		public ImageView picView;

		public void findViews(int position, View item, ViewGroup parent) {
			avatarView = (ScaleImageView) item.findViewById(R.id.iv_head);
			nickView = (TextView) item.findViewById(R.id.tv_nick);
			contentView = (TextView) item.findViewById(R.id.tv_content);
			timeView = (TextView) item.findViewById(R.id.tv_time);
			trendsContentView = (TextView) item.findViewById(R.id.tv_trends_content);
			picView = (ImageView) item.findViewById(R.id.iv_trends_pic);
		}

		public void bindData(int position, View convertView, ViewGroup parent) {
			TrendsNews news = activity.newsList.get(position);

			ImageUrlBuilder
					.displayRoundedImage(avatarView, news.fromAvatar,
							news.fromAvatar.getUrlBySize(ScreenUtil.dipToPx(36), ImageUrlBuilder.PicType.HEADER),
							R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(36), ScreenUtil.dipToPx(36), 6);
			nickView.setText(news.fromName);
			timeView.setText(TimeUtil.formatDateWithinMonth(news.time));
			bindPicOrText(news);

			// Action 14 gets the like layout, and 12 or 13 get the comment layout; any other
			// action leaves contentView as the recycled row last set it.
			switch (news.action) {
			case 14:
				// The cast requires action 14 items to be TrendsFavorNews and action 12 or 13
				// items to be TrendsCommentNews, otherwise it throws ClassCastException.
				bindFavorContent((TrendsFavorNews) news);
				break;
			case 12:
			case 13:
				bindCommentContent((TrendsCommentNews) news);
				break;
			}
		}

		private void bindPicOrText(TrendsNews news) {
			if (news != null) {
				// Only the first picture is shown, at 60dp; with no pictures the text takes its
				// place. Both visibilities are set every time because rows are recycled.
				if (news.trendsPics.size() > 0) {
					ImageUrlBuilder.displayImage(picView, news.trendsPics.get(0), news.trendsPics.get(0)
							.getUrlBySize(ScreenUtil.dipToPx(60), ImageUrlBuilder.PicType.DYNAMIC),
							R.drawable.img_default, ScreenUtil.dipToPx(60), ScreenUtil.dipToPx(60));

					picView.setVisibility(View.VISIBLE);
					trendsContentView.setVisibility(View.GONE);
				} else {
					trendsContentView.setText(news.trendsContent);
					trendsContentView.setVisibility(View.VISIBLE);
					picView.setVisibility(View.GONE);
				}
			}
		}

		private void bindFavorContent(TrendsFavorNews news) {
			contentView.setText("");
			contentView.setBackgroundResource(R.color.transparent);
			// setCompoundDrawables uses the drawable's own bounds, so zanIcon must already have
			// bounds set.
			contentView.setCompoundDrawables(activity.zanIcon, null, null, null);
		}

		private void bindCommentContent(TrendsCommentNews news) {
			// Clears the like icon that a recycled favor row may have left.
			contentView.setCompoundDrawables(null, null, null, null);
			// A deleteTime of zero or less means the comment still exists; a positive time swaps
			// in the deleted notice in grey on a light grey background.
			if (news.deleteTime <= 0) {
				contentView.setText(news.cmtContent);
				contentView.setTextColor(activity.textColorBlack);
				contentView.setBackgroundResource(R.color.transparent);
			} else {
				contentView.setText(R.string.this_comment_has_been_deleted);
				contentView.setTextColor(activity.textColorGrey);
				contentView.setBackgroundColor(Color.parseColor("#f0f0f0"));
			}

			if (AppLogger.isDebugEnabled()) {
				AppLogger.logDebug("setCommentContent", "cmtContent= " + news.cmtContent + " " + news.deleteTime);
			}
		}
	}
}
