/*
 * Chat-room list screen whose title bar has a single right image, a search icon. Its right-button
 * click opens session search with type 3, unlike the two-image screens where search is the second
 * image.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.os.Bundle;

import com.zallarix.ccplayer.servicemodules.search.views.BaseSearchActivity;
import com.zallarix.ccplayer.servicemodules.search.views.SearchTypeSessionActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

public class GroupGameActivity extends NormalSessionListViewActivity {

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
		return AppInfoUtil.getString(R.string.group_game_list_page);
	}

	@Override
	protected void handleRightButtonClicked() {
		super.handleRightButtonClicked();
		BaseSearchActivity.launchSearch(this, SearchTypeSessionActivity.class, 3, "");
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
	}

	protected void setupTitleBar(){
		// With RIGHT_ONE_IMAGE, the search icon takes the right-button slot, which is why
		// handleRightButtonClicked launches search.
		mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
		mTitleBar.setRightImage(R.drawable.top_icon_search);
		setTitleBarTitle(AppInfoUtil.getString(R.string.chat_room));
	}
}
