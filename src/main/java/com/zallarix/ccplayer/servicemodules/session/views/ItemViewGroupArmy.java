/*
 * Row view for an army in session lists. It inflates its own layout and fixes the row height and
 * pressed background. In bind it fills the title, count and subtext, and shows a master badge when
 * the model's first sort field is "1". It limits the title width so the badge and count fit, then
 * loads the avatar from a URL sized for 36dp, with a default image.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.search.views.ItemViewSearchBase;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.cyrovel.kxzd.R;

public class ItemViewGroupArmy extends ItemViewSearchBase {

	private View masterView;

	public ItemViewGroupArmy(Context context) {
		super(context);
	}

	public ItemViewGroupArmy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createItemView() {
		return LayoutInflater.from(getContext()).inflate(R.layout.item_group_army_view_item,this);
	}

	@Override
	protected void onItemViewCreated(View convertView) {
		super.onItemViewCreated(convertView);

		// bind casts this view to TextView to measure the badge, so the layout must supply a
		// TextView here.
		masterView =convertView.findViewById(R.id.master_tv);

		// Every row gets AbsListView params with the item_view_height dimension as its fixed
		// height.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int)getContext().getResources().getDimension(R.dimen.item_view_height)));
		convertView.setBackgroundResource(R.drawable.community_item_press_bg);
	}

	@Override
	public void bind(ISearchItemModel model, int pos) {

		titleTextView.setText(model.getTitleText());
		countTextView.setText(model.getCountText());
		subTextView.setText(model.getSubText());

		int masterWidth = 0;

        // The badge width counts only when the badge is shown: the measured badge string plus
        // 10dp. Otherwise it stays 0.
        if("1".equals(model.getSortObject1())){
            masterView.setVisibility(View.VISIBLE);
			masterWidth = (int)((TextView)masterView).getPaint().measureText(AppInfoUtil.getString(R.string.army_master)) + ScreenUtil.dipToPx(10.0f);
        }else{
            masterView.setVisibility(View.GONE);
        }

		int countWidth = (int) countTextView.getPaint().measureText(countTextView.getText().toString());

		int left = ScreenUtil.dipToPx(90.0f);
		// Example: a 1080px smaller side at 3x density, a 270px left inset, a 60px count and a
		// 120px badge (90 text + 30 padding) give a 630px title limit.
		int max = ScreenUtil.getMinScreenSize() - left - countWidth - masterWidth;

		titleTextView.setMaxWidth(max);

		int size = (int)getContext().getResources().getDimension(R.dimen.header_image_size);
		PicUrl url = model.getImageUrl();
		// getUrlBySize is called on url, so the model's image url must not be null. The URL is
		// requested for 36dp, while the size passed for display is header_image_size on both
		// sides.
		ImageUrlBuilder.displayImage(((ImageView)imageView), url, url.getUrlBySize(ScreenUtil.dipToPx(36.0f),ImageUrlBuilder.PicType.GONGLIE),
				R.drawable.icon_default_avatar_110, size, size);
	}

}
