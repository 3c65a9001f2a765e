/*
 * QuickListAdapter for friend rows using the contacts menu child layout. convert casts each item
 * to FriendNew, and bindItem sets only the avatar and the VIP mark.
 */
package com.zallarix.ccplayer.servicemodules.session.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.base.adapter.helper.QuickListAdapter;
import com.base.adapter.helper.ViewHolderHelper;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

public class FriendNewQuickAdapter extends QuickListAdapter {
	public FriendNewQuickAdapter(ArrayList<FriendNew> dataList,
                                   Context context) {
		super(context, R.layout.addressbook_contacts_menu_child_item, dataList);
	}

	protected void bindItem(ViewHolderHelper helper, FriendNew item, int position) {

		PicUrl headPicUrl = PicUrl.newPicUrl(item.iconfile);
		// The URL is requested at the 36 dp size but displayed in a 40 dp box.
		String url = headPicUrl.getUrlBySize(ScreenUtil.dipToPx(36.0f), ImageUrlBuilder.PicType.HEADER);
		ImageView image = (ImageView) helper.getView(R.id.head_iv);
		ImageUrlBuilder.displayImage(image, headPicUrl, url, R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(40.0f), ScreenUtil.dipToPx(40.0f));
		// vip equal to 1 shows the mark; any other value hides it.
		helper.setVisibility(R.id.vLable_iv, item.vip == 1 ? View.VISIBLE : View.GONE);
	}


	@Override
	protected void convert(ViewHolderHelper helper, Object item, int position) {
		// An item that is not a FriendNew throws ClassCastException here.
		bindItem(helper, (FriendNew) item, position);
	}
}
