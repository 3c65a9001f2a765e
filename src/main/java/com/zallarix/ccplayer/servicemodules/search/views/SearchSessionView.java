/*
 * A search view that shows a grid of four category tiles in place of the result list while the
 * search is cleared. onSearchCleared swaps the list out for the grid, and showBaseView swaps it
 * back; both hide the prompt views first. onInitView turns off pull-to-refresh and the swipe
 * direction, builds the tiles, and sends tile clicks to SearchSessionClickListener.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.zallarix.ccplayer.servicemodules.search.models.SearchSessionItemModel;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.SearchView;
import com.cyrovel.kxzd.R;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class SearchSessionView extends SearchView implements View.OnClickListener {

	private GridView searchItemGrid;
	private View searchItemParent;
	private SearchSessionAdapter sessionAdapter;

	public SearchSessionView(Context context) {
		super(context);
	}

	public SearchSessionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createContentView() {
		return LayoutInflater.from(getContext()).inflate(R.layout.session_search_view, null);
	}

	@Override
	public void showEmptyPrompt(String text) {
		super.showEmptyPrompt(text);
	}

	/**
	 * Overridden as empty, so starting a search changes nothing in this view.
	 */
	@Override
	public void onSearchStart() {

	}

	@Override
	protected void onInitView() {
		super.onInitView();
		setMode(PullToRefreshBase.Mode.DISABLED);
		setDirection(SwipeRefreshLayoutDirection.NONE);

		searchItemGrid = (GridView) findViewById(R.id.search_item_view);
		searchItemParent = findViewById(R.id.search_item_view_parent);

		// The spacing is the shortest screen side minus 80 dp and 204 dp, split five ways with
		// integer division. If those three come to 1080, 240 and 612 pixels, each gap is 228 / 5 =
		// 45.
		searchItemGrid
				.setHorizontalSpacing((ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(80.0F) - ScreenUtil.dipToPx(204.0F)) / 5);
		searchItemGrid.setSelector(R.color.transparent);
		searchItemGrid.setDrawSelectorOnTop(true);

		// The icon and name arrays are read by the same index, so they must keep the same length
		// and order: contacts, army, group chat, chat room.
		int[] imageResIds = new int[] { R.drawable.icon_search_lianxiren, R.drawable.icon_search_bangpai,
				R.drawable.icon_search_qunliao, R.drawable.icon_search_liaotianshi };
		String[] names = new String[] { AppInfoUtil.getString(R.string.contact_person),
				AppInfoUtil.getString(R.string.army), AppInfoUtil.getString(R.string.group_chat),
				AppInfoUtil.getString(R.string.chat_room) };

		List<SearchSessionItemModel> items = new ArrayList<SearchSessionItemModel>(4);
		for (int i = 0; i < imageResIds.length; i++) {
			SearchSessionItemModel item = new SearchSessionItemModel();
			item.imageResId = imageResIds[i];
			item.name = names[i];
			items.add(item);
		}

		sessionAdapter = new SearchSessionAdapter(getContext(), items);
		searchItemGrid.setAdapter(sessionAdapter);
		searchItemGrid.setOnItemClickListener(new SearchSessionClickListener(this));
	}

	@Override
	public void hideKeyTip() {
		super.hideKeyTip();
	}

	@Override
	public void hideEmptyPrompt() {
		super.hideEmptyPrompt();
	}

	@Override
	public void showNetworkState() {
		super.showNetworkState();
	}

	/**
	 * The list becomes visible and the category grid is taken out of layout with GONE.
	 */
	public void showBaseView() {
		hidePromptViews();
		xListView.setVisibility(View.VISIBLE);
		searchItemParent.setVisibility(View.GONE);
	}

	public EditText getEditText() {
		return searchEditText;
	}

	@Override
	public void onSearchCleared() {
		hidePromptViews();
		xListView.setVisibility(View.GONE);
		searchItemParent.setVisibility(View.VISIBLE);
	}
}
