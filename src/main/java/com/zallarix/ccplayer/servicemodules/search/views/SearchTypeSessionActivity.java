/*
 * Runs a search over one of four session kinds, contacts, groups, group chats or chat rooms,
 * chosen by searchType 0 to 3. It uses ContactSearchLoader with auto-search turned on. Each answer
 * replaces the whole list, and any failure shows the no-result text for the current type.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import com.zallarix.ccplayer.servicemodules.search.adapters.ContactSearchLoader;
import com.zallarix.ccplayer.servicemodules.search.adapters.SearchRequest;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;

import java.util.List;

/**
 * 搜索我的 联系人、帮派、群聊、聊天室
 */
public class SearchTypeSessionActivity extends BaseSearchActivity {

	@Override
	public void loadData(SearchRequest source, String key, int type) {
		// Shows loading before the request. showSearchResults hides it, while a failure only shows
		// the empty prompt.
		showLoading();
		source.search(key, type);
	}

	@Override
	public void onSuccess(Object object, String key, int type) {
		@SuppressWarnings("unchecked")
		List<ISearchItemModel> data = (List<ISearchItemModel>) object;
		showSearchResults(data, key, type);
	}

	@Override
	public void onFailure(int statusCode, String errorMessage) {
		showNoResult();
	}

	/**
	 * Replaces the whole list with data, so each answer stands alone and nothing is paged.
	 */
	public void showSearchResults(List<ISearchItemModel> data, String key, int offset) {
		results.clear();
		results.addAll(data);
		adapter.setKeywords(key);
		adapter.notifyDataSetChanged();
		hideLoading();
	}

	@Override
	protected void bindData() {
		super.bindData();
		searchView.setAutoSearch(true);
	}

	@Override
	protected void fetchData() {
		dataSource = new ContactSearchLoader(this, searchType);
	}

	/**
	 * Types 0 to 3 each have their own hint and no-result text; any other value falls back to a
	 * generic one.
	 */
	@Override
	protected String getHintText() {
		String hint;
		switch (searchType) {
		case 0:
			hint = "搜索联系人";
			break;
		case 1:
			hint = "搜索帮派号/帮派名称";
			break;
		case 2:
			hint = "搜索群聊";
			break;
		case 3:
			hint = "搜索聊天室";
			break;
		default:
			hint = "搜索";
			break;
		}
		return hint;
	}

	@Override
	public void showNoResult() {
		searchView.showEmptyPrompt(getNoResultText());
	}

	@Override
	protected String getNoResultText() {
		String result;
		switch (searchType) {
		case 0:
			result = "暂时没有联系人，快去添加好友吧";
			break;
		case 1:
			result = "您还没有加入任何帮派，可在社区-帮派寻找组织";
			break;
		case 2:
			result = "\"你可以通过群聊设置中\\\"保存到聊天室列表\\\"选项,将其保存到这里\"";
			break;
		case 3:
			result = "你可以通过聊天室设置中\"保存到聊天室列表\"选项,将其保存到这里";
			break;
		default:
			result = "暂无结果";
			break;
		}
		return result;
	}

	/**
	 * Reads the key live from the view instead of the stored searchKey field.
	 */
	@Override
	public String getSearchKey() {
		return searchView.getSearchKey();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
