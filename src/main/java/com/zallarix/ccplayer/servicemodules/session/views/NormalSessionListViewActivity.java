/*
 * Shows a list of saved sessions of one kind, chosen by the "sessionType" extra, and sets the
 * footer to the entry count followed by the title-bar text. onCreate reads any saved "groups" list
 * before the base setup runs. bindData creates the SearchPresenter and an adapter over the
 * presenter's data list. It then either shows the restored groups and runs SessionCacheTask, or
 * posts a first request whose result arrives through onSuccess (then onDataLoaded) or onFailure.
 * Tapping a row opens a group chat. onDestroy unregisters the presenter from the event bus and
 * passes its data to Group.initGroupCacheUrls.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.search.views.SearchCallback;
import com.zallarix.ccplayer.servicemodules.session.activities.GroupWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.presenter.Presenter;
import com.zallarix.ccplayer.servicemodules.session.presenter.SearchPresenter;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;

import java.util.List;

public class NormalSessionListViewActivity extends BaseXListViewActivity<ISearchItemModel> implements SearchCallback {

	/**
	 * Holds the same SearchPresenter instance as loader; both are assigned together in bindData.
	 */
	protected SearchPresenter sessionLoader;
	/**
	 * Groups read from the saved instance state under "groups"; null on a fresh start, which makes
	 * bindData request data instead.
	 */
	protected List<Group> oldGroups;
	
	private SearchItemAdapter listAdapter;
	private int sessionType;
	private Presenter loader;
	
	/**
	 * Uses a "from" value of 0.
	 */
	public static void launch(Context context, Class<?> intentClass, int sessionType) {
		launchWithFrom(context, intentClass, sessionType, 0);
	}
	
	public static void launchWithFrom(Context context, Class<?> intentClass, int sessionType, int from) {
		Intent intent = new Intent(context, intentClass);
		intent.putExtra("from", from);
		intent.putExtra("sessionType", sessionType);
		context.startActivity(intent);
	}
	
	/**
	 * Builds the footer from the model count and the title text, so 12 models under a title of 帮派
	 * give "12个帮派". The swipe direction is then set to NONE, so no further pull refresh is
	 * possible after a load.
	 */
	public void onDataLoaded(List<ISearchItemModel> models, String sessionId, int pageSize) {
		//加上“有xx个帮派、组织”
		final String footerContent = models.size() + "个" + mTitleBar.getTitleTv().getText().toString();
		updateFooterView(footerContent);
		
		getXListView().setDirection(SwipeRefreshLayoutDirection.NONE);
		refreshListData();
		succeed();
	}

	@Override
	protected void bindData() {
		addCommonFooterView();
		
		// Both fields point to one presenter. registerEventBus here is paired with
		// unregisterEventBus in onDestroy.
		loader = sessionLoader = new SearchPresenter(this, sessionType);
		loader.registerEventBus();
		
		// Type 1 uses army items, 2 group items, 3 game items, and any other value factory items.
		// Every adapter wraps the presenter's own data list, so anything added to getData() shows
		// up after notifyDataSetChanged.
		if (sessionType == 1) {
			listAdapter = new ArmyItemAdapter(this, sessionLoader.getData());
			setAdapter(listAdapter);
		} else if (sessionType == 2) {
			listAdapter = new GroupItemAdapter(this, sessionLoader.getData());
			setAdapter(listAdapter);
		} else if (sessionType == 3) {
			listAdapter = new GameItemAdapter(this, sessionLoader.getData());
			setAdapter(listAdapter);
		} else {
			listAdapter = new FactoryItemAdapter(this, sessionLoader.getData());
			setAdapter(listAdapter);
		}
		
		super.bindData();
		
		// The swipe direction is set to TOP while the pull-to-refresh mode is disabled.
		getXListView().setDirection(SwipeRefreshLayoutDirection.TOP);
		getXListView().setMode(PullToRefreshBase.Mode.DISABLED);
		
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity", "NormalSessionListViewActivity oldGroups = " + oldGroups);
		}
		
		// Restored groups go straight into the presenter's list, and the footer count comes from
		// oldGroups.size(), so no request is made on this path.
		if (oldGroups != null) {
			sessionLoader.getData().addAll(oldGroups);
			
			//加上“有xx个帮派、组织”
			final String footerContent = oldGroups.size() + "个" + mTitleBar.getTitleTv().getText().toString();
			updateFooterView(footerContent);
			
			listAdapter.notifyDataSetChanged();
			
			AppContext.getInstance().executeTask(new SessionCacheTask(this));
		} else {
			// With nothing restored, the first request is posted, to run once the screen is set up
			// (its title, which the footer count reads, and its listeners), and the refresh
			// indicator is stopped; data then comes through onSuccess or onFailure.
			getXListView().post(new ListRequestTask(this));
			getXListView().post(new ListRefreshStopTask(this));
		}
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		// Defaults to 1 when the extra is absent, which selects the army adapter.
		sessionType = intent.getIntExtra("sessionType", 1);
	}
	
	@Override
	public void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
		// The model is null-checked before use. A hit opens GroupWhisperActivity with the model's
		// id and title and a chat type of 4.
		ISearchItemModel group = listAdapter.getModelAt(position);
		if (group != null) {
			startActivity(GroupWhisperActivity.createSessionIntent(NormalSessionListViewActivity.this,
					group.getId(), group.getTitleText(), 4, GroupWhisperActivity.class));			
		}
	}
	
	@Override
	protected void handleOnSaveInstanceState(Bundle outState) {
		super.handleOnSaveInstanceState(outState);
		// The presenter writes its own state here; onCreate reads the list back under the key
		// "groups".
		sessionLoader.saveState(outState);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so that oldGroups is already set when the base-class setup
		// runs.
		if (savedInstanceState != null) {
			oldGroups = savedInstanceState.getParcelableArrayList("groups");
		}
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_base_title_bar_xlistview);
	}
	
	@Override
	protected void onDestroy() {
		loader.unregisterEventBus();
		// The cast holds because loader is only ever assigned a SearchPresenter, in bindData.
		Group.initGroupCacheUrls(((SearchPresenter) loader).getData());
		super.onDestroy();
	}
	
	@Override
	public void onFailure(int status, String msg) {
		// Clears the count footer first. Status 1 is shown as the empty-list tip, and every other
		// status goes to fail().
		updateFooterView("");	//请求失败把 有x个……清空
		if (status == 1) {
			setEmptyTipsForNoData();
		} else {
			fail();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected String promptNoData() {
		// Types 2, 1 and 3 each get their own hint; any other type uses the base-class text.
		if (sessionType == 2) {
			return "你可以通过群聊设置中\"保存到群聊列表\"选项,将其保存到这里";
		} else if (sessionType == 1) {
			return "您还没有加入任何帮派，可在社区-帮派寻找组织";
		} else if (sessionType == 3) {
			return "你可以通过聊天室设置中\"保存到聊天室列表\"选项,将其保存到这里";
		}
		return super.promptNoData();
	}
	
	@Override
	protected void pullDownToRefresh() {
		super.pullDownToRefresh();
		// A pull refresh asks the presenter for the same session type again.
		loader.requestData(sessionType);
	}
	
	@Override
	public void onSuccess(Object objList, String sessionId, int pageSize) {
		// The list must hold ISearchItemModel items, because the cast is unchecked.
		@SuppressWarnings("unchecked")
		List<ISearchItemModel> models = (List<ISearchItemModel>) objList;
		onDataLoaded(models, sessionId, pageSize);
	}

}
