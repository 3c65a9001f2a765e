/*
 * Row view for a chat room in session lists. It inflates a session search item layout and fixes
 * the row height and pressed background. In bind it positions the title by whether subtext exists,
 * fills the title and count, and hides the subtext view. It then limits the title width by the
 * count width and loads the avatar.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.search.views.ItemViewSearchBase;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.cyrovel.kxzd.R;

public class ItemViewGroupGame extends ItemViewSearchBase {

	public ItemViewGroupGame(Context context) {
		super(context);
	}

	public ItemViewGroupGame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createItemView(){
		return LayoutInflater.from(getContext()).inflate(R.layout.item_child_search_session,this);
	}

	@Override
	protected void onItemViewCreated(View convertView) {
		super.onItemViewCreated(convertView);

		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int)getContext().getResources().getDimension(R.dimen.item_view_height)));
		convertView.setBackgroundResource(R.drawable.community_item_press_bg);
	}

	@Override
	public void bind(final ISearchItemModel model, int pos) {
		RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
		// Passing 0 removes a rule, so each bind leaves exactly one of the two vertical rules on
		// the title. Subtext only chooses the position here; its view is hidden below.
		if (TextUtils.isEmpty(model.getSubText())) {
			r.addRule(RelativeLayout.ALIGN_TOP, 0);
			r.addRule(RelativeLayout.CENTER_VERTICAL);
		} else {
			r.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
			r.addRule(RelativeLayout.CENTER_VERTICAL, 0);
		}

		titleTextView.setText(model.getTitleText());
		countTextView.setText(model.getCountText());
		// The subtext view is set to GONE on every bind, and nothing in this class makes it
		// visible again.
		subTextView.setVisibility(View.GONE);

		// The count is set before it is measured. Example: a 1080px smaller side, 90dp = 270px at
		// 3x and a 45px count give a 765px title limit.
		int countWidth = (int) countTextView.getPaint().measureText(countTextView.getText().toString());

		int left = ScreenUtil.dipToPx(90.0f);
		int max = ScreenUtil.getMinScreenSize() - left - countWidth;

		titleTextView.setMaxWidth(max);

		// The URL is requested at 36dp, while header_image_size is the display size for both
		// sides. getImageUrl must not return null, since getUrlBySize is called on it.
		int size = (int)getContext().getResources().getDimension(R.dimen.header_image_size);
		PicUrl url = model.getImageUrl();
		ImageUrlBuilder.displayImage(((ImageView)imageView), url, url.getUrlBySize(ScreenUtil.dipToPx(36.0f),ImageUrlBuilder.PicType.GONGLIE),
				R.drawable.icon_default_avatar_110, size, size);
	}

}
