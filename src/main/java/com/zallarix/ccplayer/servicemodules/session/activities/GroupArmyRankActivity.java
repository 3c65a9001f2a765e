/*
 * Lists groups under one ranking tag by merging the user's joined groups, loaded through
 * CommonData, with ranking pages requested over the socket. Each row is a map whose "o" entry
 * holds either a Group or a GroupArmyRank, plus "index" and "activity" values; clicks, merges and
 * dismissals all branch on that type. Page 0 is requested when data is bound, and later pages are
 * requested on pull-up, each behind a delayed timeout task that the reply handler cancels.
 * Replies, resets and dismissals arrive as EventBus events on the main thread; the bus is
 * registered in bindData and released in onDestroy.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.search.views.SearchGroupActivity;
import com.zallarix.ccplayer.servicemodules.session.adapters.GroupArmyRankAdapter;
import com.zallarix.ccplayer.servicemodules.session.dto.ArmyRankGroup;
import com.zallarix.ccplayer.servicemodules.session.dto.GroupSlot;
import com.zallarix.ccplayer.servicemodules.session.dto.RectBounds;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupArmyRank;
import com.zallarix.ccplayer.socket.group.GroupArmyRankProtocol;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * "根据不同类别显示排行的帮派列表" 的界面显示
 */

public class GroupArmyRankActivity extends BaseXListViewActivity<Integer>{
    private final int pageStart = 1;
	/**
	 * 0 for the first page and pre-incremented by pullUpToLoadMore; a reply that arrives while it
	 * is 0 clears loadedItems.
	 */
	private int pageIndex = 0; // The initial page number
	/**
	 * Sent as a byte, so it must stay below 128; a reply with fewer rows than this ends paging.
	 */
	private int pageSize = 20; // page size
    private int userId;

    /**
     * Posted before each later-page request and removed when a matching reply arrives.
     */
    private Runnable timeoutTask;

	/**
	 * 当前页面的帮派排行的标签
	 */
	int rankTag;
	/**
	 * 帮派排行项目
	 */
	ArrayList<HashMap<String, Object>> rankItems = new ArrayList<>();
	/**
	 * 绑定帮派排行项目的适配器
	 */
	GroupArmyRankAdapter rankAdapter;

    /**
     * Holds the rows appended since the last page-0 reply.
     */
    ArrayList<HashMap<String,Object>> loadedItems;

	public GroupArmyRankActivity() {
        this.userId = AppContext.getInstance().getAccount().getUid();
        timeoutTask = new GroupArmyRankRefreshTask(this);
        loadedItems = new ArrayList<>();
	}

    /**
     * 请求群组数据
     */
    protected void loadGroups() {
        // The result comes back to the callback asynchronously.
        CommonData.getInstance().loadSeniorGroups(new GroupArmyRankLoadCallback(this));
    }

	@Override
	protected void bindData() {
        super.bindData();
        /*加入总线*/
		EventBus.getDefault().register(this);
		/*禁止下拉*/
		getXListView().setDirection(SwipeRefreshLayoutDirection.NONE);
        /*更改加载指示中心的颜色*/
		getRefreshListView().setCircleImageViewBgColor(R.color.pure_white);

		setTitleBarTitle(AppInfoUtil.getString(R.string.army));
		getTitleBar().setRightImageView2Resource(R.drawable.top_icon_search);
		getTitleBar().setRightImage(R.drawable.top_icon_cjbp);

		/*绑定帮派排行项目视图*/
		rankAdapter = new GroupArmyRankAdapter(rankItems, this);

        /*初始化*/
        this.getRefreshListView().setAdapter(rankAdapter);

		// Joined groups are only loaded while there are no rows, e.g. not after saved rows were
		// restored; the ranking page is requested either way.
		if (rankItems.size() == 0) {
            loadGroups();
		}
        /*请求初始数据*/
        requestInitialData();
	}

	@Override
	protected void findView() {
		super.findView();
		mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_TWO_PICS);
	}

    @Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		// -1 when the extra is absent; replies with any other tag are ignored.
		rankTag = intent.getIntExtra("tag", -1);
	}

	@Override
	protected void handleOnActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.handleOnActivityResult(requestCode, resultCode, data);
		// Joined groups are reloaded only when the result is flagged with isChanged.
		if (requestCode == Activity.RESULT_FIRST_USER && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getBooleanExtra("isChanged", false)) { /*请求重新加载数据*/
                loadGroups();
			}
		}
	}

	@Override
	protected void handleOnItemClickListener(AdapterView<?> parent, View view,
											 int position, long id) {

		String intro = "";
		String groupName = "";
        int groupId;
        String iconFile ="";
		// Positions beyond the adapter's rows are ignored.
		if (position < rankAdapter.getCount()) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> item = (HashMap<String, Object>) rankAdapter
					.getItem(position);
            Object object = item.get("o");
            if (object instanceof Group) {
                Group group = (Group) object;
                groupName = group.name;
                intro = group.intro;
                iconFile = group.iconfile;
                groupId = group.gid;
                // A Group row whose group is no longer cached counts as dismissed: joined groups
                // reload and a notice is shown instead of opening the group.
                Group IntervalRefresh = CommonData.getInstance().getGroupOf(groupId);
                if (IntervalRefresh == null) {
                    loadGroups();
                    showCommonDialog(AppInfoUtil.getString(R.string.hint_grouparmy_dismissed));
                    return;
                }
            } else if (object instanceof GroupArmyRank) {
                GroupArmyRank rank = (GroupArmyRank) object;
                groupId = rank.gid;
                groupName = rank.name;
                intro = rank.intro;
                iconFile = rank.iconfile;
            } else {
                // A row holding any other type opens with group id 0.
                groupId = 0;
            }
            GroupArmyApplyActivity.startForResult(this, groupId, iconFile, groupName, 0, intro, rankTag, 2, 1);
		}
	}

	@Override
	protected void handleOnSaveInstanceState(Bundle outState) {
		// onCreate restores these under the same keys.
		outState.putInt("tag", rankTag);
		outState.putSerializable("data", rankItems);
		super.handleOnSaveInstanceState(outState);
	}

	/**
	 * 处理点击Title右侧第一个按钮的方法
	 */
	@Override
	protected void handleRightButtonClicked() {
		super.handleRightButtonClicked();
		// Visitors are sent to login instead of to group creation.
		boolean redirected = LoginControlActivity.redirectIfVisitorTo(this,GroupArmyCreateActivity.class);
		if (!redirected) {
			GroupArmyCreateActivity.start(this, rankTag,
					2);
		}
	}

	/**
	 * 处理点击Title右侧第二个按钮的方法
	 */
	@Override
	protected void handleRightImageView2Clicked() {
		super.handleRightImageView2Clicked();

		SearchGroupActivity.start(this, rankTag,
				1,"" ,true, (byte) 2);// 帮派搜索
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The saved tag is restored with a default of 0, and the saved rows are restored along
		// with it.
		if (null != arg0) { // 应用被回收之后的恢复数据
            rankTag = arg0.getInt("tag", 0);
            /*恢复数据*/
			rankItems = (ArrayList<HashMap<String, Object>>) arg0
					.getSerializable("data");
		}

		/**
		 * 设置主布局界面
		 */
		this.setContentView(R.layout.group_army_rank);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        /*脱离总线*/
		EventBus.getDefault().unregister(this);
	}

    /**
     * 请求加载初始数据
     */
    @Override
    public void requestInitialData() {
        if (NetworkUtils.isAnyNetworkConnected()) {
            // Always requests page 0 with pageSize rows; offline, the empty-state tips are shown
            // and nothing is sent.
            GroupArmyRankProtocol.getInstance().send(this.rankTag, 0, (byte) this.pageSize);
        } else {
            setEmptyTipsForException();
        }
    }

    /**
     * 处理分类排行分页的数据
     *
     * @param t 获取的分类帮派排行的数据
     */
    public void onEventMainThread(ArmyRankGroup t) {
        int gid = t.getGroupId();
        /*排行标签号*/
        int tag = t.getArmyLevel();

        // Only replies for this tag that carry group id 0 are handled.
        if (tag != rankTag || gid != 0) {
            return;
        }
        /*清除超时任务*/
        TaskManager.removeRunUI(this.timeoutTask);
        /*清除整个原来的页面集合*/
        if(this.pageIndex == 0){
            loadedItems.clear();
        }
        /*获取当前页面的帮派排行的数据数组*/
        ArrayList<GroupArmyRank> rank = t.getRanks();
        if(rank.isEmpty()){
            /*一篇空荒，无任何数据*/
            setEmptyTipsForNoData("暂无帮派");
        }
        /*当前数据小于要求的分页大小, 停止加载*/
        if (rank.size() < this.pageSize){
            // E.g. 13 rows against a page size of 20 means no further page exists, so pull-up
            // loading is turned off.
            getRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
        }
        ArrayList<GroupArmyRank> matched = new ArrayList<>();
        for (GroupArmyRank index : rank) {
            // Each received rank is searched for among all rows by gid, and the first match gets
            // its activity value updated in place.
            int size = rankItems.size();

            for (int i = 0; i < size; i++) {
                HashMap<String,Object> row = rankItems.get(i);
                int itemgid;
                //适配  帮派信息和帮派排行数据适配的帮派信息，兼容处理
                if (row.get("o") instanceof Group ){
                    itemgid = ((Group)row.get("o")).gid;
                }else {
                    // Any row whose "o" is not a Group is cast to GroupArmyRank, so rows must hold
                    // one of these two types.
                    itemgid = ((GroupArmyRank)row.get("o")).gid;
                }
                // 更新值
                if (itemgid == index.gid){
                    row.put("activity", index.activity);
                    rankItems.set(i, row);
                    // A joined army (a Group row) is listed again under the hot armies; a rank
                    // row already listed is not.
                    if (row.get("o") instanceof GroupArmyRank) {
                        matched.add(index);
                    }
                    break;
                }
            }
        }

        // Received ranks whose gid matched no rank row above are appended as new rows.
        int size = rankItems.size();
        int s = rank.size();
        for (int i = 0; i < s; i++) {
            // 加载更多只挂载新加入的
            GroupArmyRank obase = rank.get(i);
            if (matched.contains(obase)) {
                continue;
            }
            HashMap<String, Object> o = new HashMap<>();
            o.put("o", obase);
            // On later pages the index continues after the existing rows: with 20 rows present and
            // 20 new ones on page 1, they get 20 to 39. On page 0 it is the position in the reply.
            o.put("index", this.pageIndex == 0 ? i : size + i);
            rankItems.add(o);
            loadedItems.add(o);
        }
        rankAdapter.notifyDataSetChanged();
        succeed();
    }

    /**
     * 重置群组
     */
    public void onEventMainThread(GroupSlot groupSlot) {
        // Every event of this type reloads the joined groups, whatever it contains.
        loadGroups();
    }

    /**
     * 删除群组
     */
    public void onEventMainThread(RectBounds rectBounds) {
        boolean changed = false;
        // The left value carries the dismissed group id.
        int dismissedGroupId = rectBounds.getLeft();
        int localGroupId;
        // Walking backwards keeps the remaining indexes valid after each removal.
        for (int groupIndex = rankItems.size() - 1; groupIndex >= 0; groupIndex--) {
            HashMap<String, Object> row = rankItems.get(groupIndex);
            //兼容处理
            if (row.get("o") instanceof Group ){
                localGroupId = ((Group)row.get("o")).gid;
            }else {
                localGroupId = ((GroupArmyRank)row.get("o")).gid;
            }
            if (localGroupId == dismissedGroupId) {
                rankItems.remove(groupIndex);
                // The dismissed group is also dropped from the cached senior group map.
                CommonData.getInstance().getSeniorGroupMap().remove(dismissedGroupId);
                changed = true;
            }
        }
        if (changed) {
            rankAdapter.notifyDataSetChanged();
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}

	/**
	 * 网络获取数据时确定是否还有更多的数据加载
	 */
	@Override
	protected void pullUpToLoadMore() {
		super.pullUpToLoadMore();
		// The timeout is posted before the send; the reply handler removes it, so it only runs
		// when the request goes unanswered.
		TaskManager.runUIDelayed(timeoutTask, AppConstants.timeoutMillis);
		// pageIndex is advanced before the send, so the first pull-up asks for page 1.
		GroupArmyRankProtocol.getInstance().send(this.rankTag, ++this.pageIndex,(byte) this.pageSize);
	}
}
