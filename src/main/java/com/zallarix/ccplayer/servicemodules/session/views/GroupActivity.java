/*
 * Group chat list screen. After the base list is bound, it sets up a title bar with an add image
 * and a search image. Add opens contact selection unless visitor redirection takes over. Search
 * opens session search with type 2 and an empty query.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.os.Bundle;

import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.search.views.BaseSearchActivity;
import com.zallarix.ccplayer.servicemodules.search.views.SearchTypeSessionActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

public class GroupActivity extends NormalSessionListViewActivity {

	@Override
	protected void bindData() {
		super.bindData();
		setupTitleBar();
	}

	@Override
	protected void findView(){
		super.findView();
	}

	@Override
	public String getAnalyticsTitle() {
		return AppInfoUtil.getString(R.string.group_list_page);
	}

	@Override
	protected void handleRightButtonClicked() {
		super.handleRightButtonClicked();

		// SelectContactsActivity is launched, with -1 and 0 as arguments, only when
		// redirectIfVisitorTo returns false.
		if(!LoginControlActivity.redirectIfVisitorTo(this, SelectContactsActivity.class)){
			SelectContactsActivity.launch(this, -1,0);
		}
	}

	@Override
	protected void handleRightImageView2Clicked() {
		super.handleRightImageView2Clicked();
		BaseSearchActivity.launchSearch(this, SearchTypeSessionActivity.class, 2, "");
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
	}

	protected void setupTitleBar(){
		// RIGHT_TWO_PICS gives two right-side images: the add icon is set as the right image and
		// the search icon as the second one.
		mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_TWO_PICS);
		mTitleBar.setRightImage(R.drawable.top_icon_add);
		mTitleBar.setRightImageView2Resource(R.drawable.top_icon_search);
		setTitleBarTitle(AppInfoUtil.getString(R.string.group_chat));
	}
}
