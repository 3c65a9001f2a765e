/*
 * Army list screen built the same way as the group screen. After bindData it resets the title bar
 * to one left image and two right images. The first right image starts army creation unless
 * visitor redirection takes over. The second opens session search with type 1 and an empty query.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.os.Bundle;

import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.search.views.BaseSearchActivity;
import com.zallarix.ccplayer.servicemodules.search.views.SearchTypeSessionActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.GroupArmyCreateActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

public class GroupArmyActivity extends NormalSessionListViewActivity {

	@Override
	protected void bindData() {
		super.bindData();
		setupTitleBar();
	}

	@Override
	public String getAnalyticsTitle() {
		return AppInfoUtil.getString(R.string.group_army_list_page);
	}

	@Override
	protected void handleRightButtonClicked() {
		super.handleRightButtonClicked();

		// GroupArmyCreateActivity starts, with -1 and 0 as arguments, only when
		// redirectIfVisitorTo returns false.
		if(!LoginControlActivity.redirectIfVisitorTo(this, GroupArmyCreateActivity.class)){
			GroupArmyCreateActivity.start(this, -1,0);
		}
	}

	@Override
	protected void handleRightImageView2Clicked() {
		super.handleRightImageView2Clicked();
		BaseSearchActivity.launchSearch(this, SearchTypeSessionActivity.class, 1, "");
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
	}

	protected void setupTitleBar(){
		// reset sets the left and right layouts together before the title and both right icons are
		// applied.
		mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_TWO_PICS);
		mTitleBar.setTitle(AppInfoUtil.getString(R.string.army));
		mTitleBar.setRightImage(R.drawable.top_icon_cjbp);
		mTitleBar.setRightImageView2Resource(R.drawable.top_icon_search);
	}
	
}
