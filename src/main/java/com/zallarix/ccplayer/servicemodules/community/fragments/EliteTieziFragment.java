/*
 * Shows a paged list of elite posts for one game and label, kept in mElitePostList and displayed
 * by a TiebaAdapter. Loading starts the first time the fragment becomes visible. At that point
 * setUserVisibleHint reads gId, the label and an optional starting list from the arguments, then
 * sends an init request. Pull-down fetches the first page again, and pull-up fetches the page
 * after the last shown tid. EventBus events from other screens update matching rows in place; the
 * fragment registers in setListener and unregisters in onDestroy. Scrolling shows or hides the
 * parent EliteGoodArticleFragment's bottom refresh bar.
 */
package com.zallarix.ccplayer.servicemodules.community.fragments;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.base.BaseXListViewFragment;
import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.zallarix.ccplayer.servicemodules.community.activities.WebSubjectArticleActivity;
import com.zallarix.ccplayer.servicemodules.community.adapers.TiebaAdapter;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelTComment;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelTiezi;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBNotExist;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBTieziReaded;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBZanTiezi;
import com.zallarix.ccplayer.servicemodules.community.models.EliteDetail;
import com.zallarix.ccplayer.servicemodules.community.models.Label;
import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.ccplayer.servicemodules.home.fragments.ListToTopable;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.util.GsonFactory;
import com.zallarix.util.StatisticsUtil;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;

import de.greenrobot.event.EventBus;
import okhttp3.Call;

import java.util.ArrayList;
import java.util.List;

public class EliteTieziFragment extends
		BaseXListViewFragment<Post> implements BaseActivity.HandlerProvider, ListToTopable {

	/**
	 * Number of posts asked for in each request, sent as the pageSize argument.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Argument key for a Serializable list of posts that is shown before the first network reply
	 * arrives.
	 */
	public static final String KEY_INIT_ELITE_TIEZI_LIST = "elite_tiezi_list";
	protected int gId;// 游戏id
	public Label label;// 标签
	/**
	 * Backing list for the adapter; it is handed over through setData after every load.
	 */
	List<Post> mElitePostList = new ArrayList<Post>();
	/**
	 * Set true when a cached init response held posts, so a failed refresh ends with complete()
	 * instead of fail() and the cached rows stay on screen.
	 */
	boolean hasLocalCache = false;
	/**
	 * Stays false until the first successful response, so each time the fragment becomes visible
	 * before that, the arguments are read again and the init request is repeated.
	 */
	private boolean mHasLoaded;// 此Fragment是否已经获取数据


	@Override
	protected void bindData() {
		getRefreshListView().setDivider(null);
		// The display mode comes from the static GameFragment.swiftMode; changeMode can switch it
		// later.
		setAdapter(new TiebaAdapter(getActivity(), mElitePostList,GameFragment.swiftMode));
		super.bindData();
		// Gives the pull handlers a label with id 0 (sent as "all") before the arguments are read.
		if (label == null) {
			label = new Label();
		}
		// Pull-to-refresh is off while GameFragment.status is 0 and on for any other value.
		if (GameFragment.status==0){
			setPullRefreshEnable(false);
		}else {
			setPullRefreshEnable(true);
		}
		setEmptyTipsForNoData(promptNoData());
	}
	public void setPullRefreshEnable(boolean isEnable){
		getRefreshListView().setPullRefreshEnable(isEnable);
	}

	public void changeMode(int swiftMode) {
		// Forwards the mode only when the adapter is a TiebaAdapter.
		BaseListAdapter<Post> adapter = getAdapter();
		if(adapter != null && adapter instanceof TiebaAdapter){
			((TiebaAdapter) adapter).changeMode(swiftMode);
		}
	}

	public void clickBottomRefresh() {
		// Starts the list's own refresh, then scrolls back to the first row.
		getRefreshListView().autoRefresh(true);
		getRefreshListView().smoothScrollToPosition(0);
	}

	@Override
	public void findView(View v) {
		super.findView(v);
	}

	@Override
	protected void handleOnItemClickListener(AdapterView<?> parent, View view,
			int position, long id) {
		Post post = (Post) getAdapter().getItem(position);
		Account  account = AppContext.getInstance().getAccount();
		//修改标记为已读
		if(account.getReadPostsList().get(gId)==null){
			SparseArray<Long>	tempReadTid = new SparseArray<Long>();
			account.getReadPostsList().put(gId, tempReadTid);
		}
		// Only the first click on an unread post records it, redraws the list and posts
		// EBTieziReaded, so other lists can mark the same tid as read.
		if(!post.isRead()){
			account.getReadPostsList().get(gId).put(post.getTid(),post.getUpdateTime());
			post.setRead(1);
			getAdapter().notifyDataSetChanged();
			EBTieziReaded readEvent = new EBTieziReaded();
			readEvent.tId = post.getTid();
			EventBus.getDefault().post(readEvent);
		}
		WebSubjectArticleActivity.startToMe(getActivity(), post.getTid(), 0, 0, 1, 20002);
		((EliteGoodArticleFragment) getParentFragment()).hideBottomRefreshLy();
	}

	@Override
	public void listDownGlide() {
		super.listDownGlide();
		// While scrolling down, the parent's bottom refresh bar appears once the last visible row
		// reaches position 20. Scrolling up, clicking an item or refreshing hides it.
		if (getRefreshListView().getLastVisiblePosition() >= 20) {
			((EliteGoodArticleFragment) getParentFragment())
					.showBottomRefreshLy();
		}
	}

	@Override
	public void listToTop() {
		if (getListView() != null) {
			// Posted to the list's queue so the selection runs after any pending layout.
			getListView().post(new Runnable() {
				@Override
				public void run() {
					getListView().setSelection(0);
				}
			});
		}
	}

	@Override
	public void listUpGlide() {
		super.listUpGlide();
		((EliteGoodArticleFragment) getParentFragment()).hideBottomRefreshLy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = View.inflate(getContext(), R.layout.fragment_elite_tiezi, null);
		return v;
	}

	/**
	 * Click listener for views inside a row. Tapping the avatar or nickname opens the author's
	 * profile, except for the TiebaControlUtil.TIEBAHELPER_UID account. The position indexes the
	 * adapter's data directly.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Post target;
			if(view == null || getAdapter() == null)
				return;
			List<Post> list = getAdapter().getData();
			if(list == null)
				return;
			target = list.get(position);
			switch (view.getId()) {
				case  R.id.head_portrait_iv :
				case  R.id.user_nickname_tv :
					if(target.getAuthorUid() != TiebaControlUtil.TIEBAHELPER_UID){
						VisitUserActivity.startVisitUser(getContext(), target.getAuthorUid(), target.getAuthorNickname(), target.getAuthorAvatar());
					}
					break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Reports how many elite posts were loaded as a statistics value, and only when at least
		// one was loaded.
		if(mElitePostList != null && mElitePostList.size() > 0){
			StatisticsUtil.onEventValue(getActivity(), "sq_jh_num", mElitePostList.size(), new String[]{getStringIfAdded(R.string.elite_post), "精华帖子加载条数"});
		}
	}

	/**
	 * 删除评论事件
	 */
	public void onEventMainThread(EBDelTComment event) {
		TiebaAdapter adapter = (TiebaAdapter) getAdapter();
		if (adapter != null) {
			List<Post> data = adapter.getData();
			int tId = event.tId;
			int isMyComment = event.isMyComment;
			// getTieziIndexByTid returns -1 when the tid is not in this list, so events about
			// posts not shown here are ignored.
			int index = TiebaControlUtil.getTieziIndexByTid(data, tId);
			if (index != -1) {
				// The comment count drops by one and the commented flag is taken from the event;
				// the row is updated with type 1, while the like handler uses type 0.
				data.get(index).setCommentNum(data.get(index).getCommentNum() - 1);
				data.get(index).setCommented(isMyComment);
				adapter.updateView(index,1);
			}
		}
	}

	// 删除帖子事件
	public void onEventMainThread(EBDelTiezi event) {
		TiebaAdapter adapter = (TiebaAdapter) getAdapter();
		if (adapter != null) {
			List<Post> data = adapter.getData();
			int tId = event.tId;
			int index = TiebaControlUtil.getTieziIndexByTid(data, tId);
			if (index != -1) {
				// Removes the post and gives the list back to the adapter so the view redraws.
				data.remove(index);
				adapter.setData(data);
			}
		}
	}
	/**
	 * 删除帖子/评论事件
	 */
	public void onEventMainThread(EBNotExist event) {
		TiebaAdapter adapter = (TiebaAdapter) getAdapter();
		if (adapter != null) {
			List<Post> data = adapter.getData();
			int type = event.type;
			int id = event.id;
			// Only type 1 (a post) is handled here; notices about other types are ignored.
			if (type == 1) {// 帖子
				int tId = id;
				int index = TiebaControlUtil.getTieziIndexByTid(data, tId);
				if (index != -1) {
					data.remove(index);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	/**
	 * 点赞帖子事件
	 */
	public void onEventMainThread(EBZanTiezi event) {
		TiebaAdapter adapter = (TiebaAdapter) getAdapter();
		if (adapter != null) {
			List<Post> data = adapter.getData();
			int tId = event.tId;
			int favor = event.favor;
			int favorCount = event.favorCount;
			int index = TiebaControlUtil.getTieziIndexByTid(data, tId);
			if (index != -1) {
				// The like state and count are copied from the event rather than changed locally,
				// so repeated events give the same result.
				data.get(index).setFavour(favor);
				data.get(index).setFavourNum(favorCount);
				adapter.updateView(index,0);
			}
		}
	}

	@Override
	protected void pauseTrace() {

	}

	@Override
	protected void pullDownToRefresh() {
		super.pullDownToRefresh();

		if(label != null){
			((EliteGoodArticleFragment) getParentFragment())
					.hideBottomRefreshLy();
			// Label id 0 maps to "all"; for example, id 0 sends "all" and id 7 sends "7". Request
			// type 1 with lastTid 0 asks for the first page.
			String labelId = label.getId() == 0 ? "all" : String.valueOf(label.getId());
			getEliteDetail(1, gId, labelId, 0, PAGE_SIZE, 0);
			StatisticsUtil.onEvent(getActivity(), "sq_update");
		}
	}

	@Override
	protected void pullUpToLoadMore() {
		// Load-more just ends with complete() when there is no label or no post, because there is
		// no last tid to page from.
		if(label == null || (mElitePostList == null) || (mElitePostList.size() == 0)){
			complete();
			return;
		}
		super.pullUpToLoadMore();
		String labelId = label.getId() == 0 ? "all" : String.valueOf(label.getId());
		// The cursor is the tid of the last shown post; for example, a list ending at tid 512 asks
		// for the next PAGE_SIZE posts after 512, using request type 2.
		int tId = mElitePostList.size() > 0 ? mElitePostList.get(mElitePostList.size() - 1).getTid() : 0;
		getEliteDetail(2, gId, labelId, tId, PAGE_SIZE, 0);
	}


	@Override
	protected void setListener() {
		super.setListener();
		// Registration here is paired with unregister in onDestroy; the onEventMainThread handlers
		// get their events on the main thread.
		EventBus.getDefault().register(this);
		((TiebaAdapter) getAdapter())
				.setOnItemClickListener(onItemClickListener);
	}

	@Override
	protected void startTrace() {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// One-time load: it runs only when the fragment becomes visible and no response has yet
		// succeeded.
		if (isVisibleToUser && !mHasLoaded) {
			Bundle bundle = getArguments();
			if (bundle != null) {
				gId = bundle.getInt("gId");
				label = bundle.getParcelable("label");
				List<Post> elitePostList = (List<Post>) bundle
						.getSerializable(KEY_INIT_ELITE_TIEZI_LIST);
				// A starting list from the arguments replaces the current contents and is shown
				// right away.
				if (elitePostList != null) {
					mElitePostList.clear();
					mElitePostList.addAll(elitePostList);
					if (getAdapter() != null) {
						getAdapter().setData(mElitePostList);
					}
				}
			}
			String labelId = label.getId() == 0 ? "all" : String.valueOf(label.getId());
			// Request type 0 is the init load; its cached reply is the only one applied by
			// onCacheSuccess.
			getEliteDetail(0, gId, labelId, 0, PAGE_SIZE, 0);
		}
	}
	private void getEliteDetail(final int requestType,int gId,String labelIdStr ,int lastTid,int pageSize , int category){
		// The refresh flag passed to the API comes from isTypeRefresh(requestType); responses are
		// parsed with the post-specific Gson.
		ApiRequests.fetchEliteDetail(this, BaseXListViewActivity.isTypeRefresh(requestType), gId, labelIdStr, lastTid, pageSize, category, new JsonCallback<LzyResponse<EliteDetail>>(GsonFactory.createPostGson()){

            /**
             * 加载本地缓存
             */
            @Override
            public void onCacheSuccess(LzyResponse<EliteDetail> s, Call call) {
                // Cache hits are applied only for the init request, so a cached page never
                // overwrites rows loaded by a refresh or load-more.
                if (BaseXListViewActivity.isTypeInit(requestType)) {
                    mElitePostList.clear();
					mElitePostList.addAll(s.getData().getPosts());
                    if (mElitePostList != null && mElitePostList.size() > 0) {
                        hasLocalCache = true;
                    }
					getAdapter().setData(mElitePostList);
                }
            }

            /**
             * 请求失败回调此方法
             */
            @Override
            public void onFailure(LzyResponse<EliteDetail> s, Call call, okhttp3.Response response) {
                handleRequestFailed(requestType);
            }

            /**
             * 请求成功回调此方法
             */
            @Override
            public void onSuccess(LzyResponse<EliteDetail> s, Call call, okhttp3.Response response) {
                handleRequestSuccess(requestType, s.getData().getPosts());
            }
        });
	}
	final void handleRequestFailed(final int requestType) {
		// A failed refresh-type request shows the failure state only when no cached posts are on
		// screen. Every other failure just ends the loading state.
		if (BaseXListViewActivity.isTypeRefresh(requestType)) {
			if (!hasLocalCache) {
				fail();
			} else {
				complete();
			}
		} else {
			complete();
		}
	}

	final void handleRequestSuccess(final int requestType,
			List<Post> postList) {
		// Refresh-type replies replace the whole list and stop the refresh animation. Other
		// replies append posts only when the page is non-empty.
		if (BaseXListViewActivity.isTypeRefresh(requestType)) {
			mElitePostList.clear();
			mElitePostList.addAll(postList);
			getAdapter().setData(mElitePostList);
			getRefreshListView().stopRefresh();
		} else {
			if (postList != null && !postList.isEmpty()) {
				if (postList.size() < PAGE_SIZE) {
					mElitePostList.addAll(postList);
					getAdapter().setData(mElitePostList);
				} else {
					mElitePostList.addAll(postList);
					getAdapter().setData(mElitePostList);
				}
			}
		}
		// Marks the data as loaded so later visibility changes do not fetch again.
		mHasLoaded = true;
		succeed();
	}

}
