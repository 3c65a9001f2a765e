/*
 * Shows the new-friend records held in the CommonData cache as a list with swipe and pull refresh
 * turned off. friendList is the adapter's backing list, and refreshList refills it from the cache
 * and redraws it; handler message 0 and every EventBus handler that changes the list go through
 * it. onCreate either refreshes at once or, when the cache counts entries under OPERATE_ADD, first
 * runs SyncFriendsTask in the background, built with what 0 so handleMessage refreshes afterwards.
 * Tapping a pending item opens FriendValidationDetailActivity for a result, and an OK result
 * removes that item from the cache, the DAO store and the list. EventBus registration is made in
 * setListener and undone in onDestroy.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.FriendNewRecordDao;
import com.zallarix.ccplayer.servicemodules.home.events.EmptyMarker;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.session.adapters.FriendNewAdapter;
import com.zallarix.ccplayer.servicemodules.session.dto.ActivityRefWithRange;
import com.zallarix.ccplayer.servicemodules.session.dto.IntPairHead;
import com.zallarix.ccplayer.servicemodules.session.dto.EmptyRecord;
import com.zallarix.ccplayer.servicemodules.session.dto.FixedRange;
import com.zallarix.ccplayer.servicemodules.session.dto.ClampedRange;
import com.zallarix.ccplayer.servicemodules.session.dto.RangeBounds;
import com.zallarix.ccplayer.servicemodules.session.dto.UserHolder;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.socket.protocol.friend.FriendNewProtocol;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FriendNewActivity extends BaseXListViewActivity<FriendNew> implements AdapterView.OnItemLongClickListener,
		BaseActivity.HandlerProvider {
	
	/**
	 * Created in bindData around friendList; refreshList, the click handlers and the result
	 * handler all read it, so they rely on bindData having run.
	 */
	FriendNewAdapter adapter;
	/**
	 * Cleared and refilled rather than reassigned, so the adapter keeps pointing at the same list
	 * instance.
	 */
	ArrayList<FriendNew> friendList = new ArrayList<>();
	/**
	 * Position of the last pending item opened for validation, stored on click and read back when
	 * request 100 returns; -1 until an item is tapped.
	 */
	private int clickedPosition = -1;
	/**
	 * Read from the "srcType" extra; -1, which is also the default when the extra is absent,
	 * selects the text "add" button, and any other value selects the settings image.
	 */
	private int sourceType = -1;

	/**
	 * Copies the cache's current new-friend list into friendList, notifies the adapter, then shows
	 * the no-data tip if the result is empty.
	 */
	private void refreshList() {
		ArrayList<FriendNew> friendNews = CommonData.getInstance().getNewFriends();
		friendList.clear();
		friendList.addAll(friendNews);
		adapter.notifyDataSetChanged();
		updateEmptyTips();
	}

	public static void launch(Context context, int srcType) {
		Intent intent = new Intent(context, FriendNewActivity.class);
		// Read back in getIntentData under the same key.
		intent.putExtra("srcType", srcType);
		context.startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Converts the list-view position to an adapter index by skipping header rows; with one
		// header, a long press on list position 3 maps to item 2.
		position -= getRefreshListView().getHeaderViewsCount();
		showDeleteDialog((FriendNew) adapter.getItem(position));
		// Returning true consumes the long press, so the item click handler is not also triggered.
		return true;
	}

	private void showDeleteDialog(FriendNew friendNew) {
		String[] titles = new String[] { AppInfoUtil.getString(R.string.delete) };
		// The menu has a single delete entry, and the listener receives the pressed item.
		showMiddleDialog(titles,  new FriendNewItemClickListener(this,friendNew));
	}

	/**
	 * Only sets the no-data tip; it does not clear it when items exist.
	 */
	final void updateEmptyTips() {
		if (friendList.size() == 0) {
			setEmptyTipsForNoData();
		}
	}

	/**
	 * 更新标题栏
	 */
	@SuppressLint("ResourceAsColor")
	private void updateTitleBar() {
		setTitleBarTitle(AppInfoUtil.getString(R.string.new_friend));
		// Must agree with findView, which picks the matching right-slot type from the same
		// sourceType test.
		if (sourceType == -1) {
			setRightBtnText(AppInfoUtil.getString(R.string.add));////含义:新增
			setRightImageVisible(View.GONE);
			setRightBtnTextVisible(View.VISIBLE);

		} else {
			setRightImageVisible(View.VISIBLE);
			setRightBtnTextVisible(View.GONE);
			setRightImage(R.drawable.top_icon_setup);
		}
	}

	@Override
	protected void bindData() {
		// The list is locked after binding: direction NONE and mode DISABLED stop both swipe and
		// pull refresh.
		setAdapter(adapter = new FriendNewAdapter(friendList, this));
        super.bindData();
		getXListView().setDirection(SwipeRefreshLayoutDirection.NONE);
		getListView().setMode(PullToRefreshBase.Mode.DISABLED);
		updateTitleBar();
		updateEmptyTips();
	}

	@Override
	protected void findView() {
		super.findView();
		// Depends on sourceType, so it reflects the extra only if getIntentData has already run.
		mTitleBar.setRightType(sourceType == -1 ? TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT : TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
	}

	@Override
	protected void getIntentData(Intent i) {
		super.getIntentData(i);
		sourceType = i.getIntExtra("srcType", -1);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Code 0 is the what value SyncFriendsTask is created with in onCreate, so a finished sync
		// triggers a refresh.
		switch (msg.what) {
			case 0:
				refreshList();
				break;
			default:
				break;
		}
	}

	/**
	 * 处理删除好友的回调
	 */
	@Override
	public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Matches the request code used in handleOnItemClickListener for pending items.
		case 100:
			if (resultCode == Activity.RESULT_OK) {
				// Looks the item up again by the stored clickedPosition, then removes it from the
				// cache, the database and the list before redrawing.
				FriendNew bean = (FriendNew) adapter.getItem(clickedPosition);
				CommonData.getInstance().removeNewFriend(bean.uid);
				FriendNewRecordDao.deleteByUid(bean.uid);
				// ArrayList.remove(Object) drops the first element equal to bean.
				friendList.remove(bean);
				adapter.notifyDataSetChanged();
				updateEmptyTips();
			}
			break;
		}
	}


	@Override
	protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
		FriendNew fn = (FriendNew) adapter.getItem(position);
		// Pending requests (OPERATE_UN) open the validation screen for a result; any other state
		// opens the user's profile.
		if (fn.result == FriendNew.ResultType.OPERATE_UN.getValue()) {
			clickedPosition = position;
			Intent intent = new Intent(this, FriendValidationDetailActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("uid", fn.uid);
			startActivityForResult(intent, 100);
		} else {
			VisitUserActivity.startVisitUser(this, fn.uid, fn.nick, fn.iconfile, null, null, null, null, null);
		}
		// Marks the detail as seen both on the item and in the cache; a second tap on the same
		// item skips this block.
		if (fn.read_detail != FriendNew.ResultType.DETAIL_YES.getValue()) {

            fn.read_detail = FriendNew.ResultType.DETAIL_YES.getValue();
			CommonData.getInstance().setFriendStatus(fn.uid,FriendNew.ResultType.DETAIL_YES);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void handleRightButtonClicked() {
		super.handleRightButtonClicked();

		// The right image button, shown when sourceType is not -1, opens the system new-friend
		// message session.
		SessionDetailActivity.start(getContext(), Whisper.SYS_MSG_NEW_FRIEND, "新朋友");
	}

	@Override
	protected void handleRightTextButtonClicked() {
		super.handleRightTextButtonClicked();
		// The right text button, shown when sourceType is -1, opens the add-friend menu.
		Intent intent = new Intent(this, FriendSearchMenuActivity.class);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addressbook_friend_new);
		// A background sync runs only when the cache has OPERATE_ADD entries; otherwise the list
		// is filled straight from the cache.
		if (CommonData.getInstance().getFriendCount(FriendNew.ResultType.OPERATE_ADD) > 0) {
			AppContext.getInstance().executeTask(new SyncFriendsTask(0,this));
		} else {
			refreshList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register call in setListener.
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(UserHolder userRefresh) {
		refreshList();
	}

	/**
	 * The first value carries a uid, and uids with no cached record are ignored. A pending record
	 * whose uid is now in the good-friend map is promoted to OPERATE_ADD before the refresh.
	 */
	public void onEventMainThread(IntPairHead friendRefresh) {
		int uid = friendRefresh.getFirst();
		FriendNew friendNew = CommonData.getInstance().getNewFriend(uid);
		if (friendNew != null) {
			if (friendNew.result != FriendNew.ResultType.OPERATE_UN.getValue()) {
				refreshList();
			} else {
				// The map is null-checked because the cache may not have loaded it.
				boolean isAdd = CommonData.getInstance().getGoodFriendMap() != null && CommonData.getInstance().getGoodFriendMap().get(friendNew.uid) != null;
				if (isAdd) {
					CommonData.getInstance().setFriendResult(uid, FriendNew.ResultType.OPERATE_ADD);
				}
				refreshList();
			}
		}
	}

	/**
	 * Max holds a status and min a uid. Only status 0 or 2 for a cached uid refreshes, marks all
	 * entries read and posts EmptyMarker.
	 */
	public void onEventMainThread(RangeBounds ar) {
		int status = ar.getMax();
		int uid = ar.getMin();
		if ((0 == status || 2 == status) && null != CommonData.getInstance().getNewFriend(uid)) {
			refreshList();
			CommonData.getInstance().markAllRead(FriendNew.ResultType.YES);
			EventBus.getDefault().post(new EmptyMarker());
		}
	}

	/**
	 * Start holds the uid and end the result. Any result for a cached uid hides the dialog; result
	 * 2 also closes the screen, and values other than 0, 1, 2 and 4 show no toast.
	 */
	public void onEventMainThread(ActivityRefWithRange arr) {
		int uid = arr.getStart();
		int result = arr.getEnd();
		if (null != CommonData.getInstance().getNewFriend(uid)) {
			this.hideProcessingDialog();
			if (0 == result) {//0代表添加好友成功
				ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_suc), this, R.drawable.tieba_sccg);
			} else if (1 == result) {
				ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_err1), this, R.drawable.chat_popup_tishi);
			} else if (2 == result) {
				ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_err2), this, R.drawable.chat_popup_tishi);
				this.finish();
			} else if (4 == result) {
				ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_err4), this, R.drawable.chat_popup_tishi);
			}

		}
	}

	public void onEventMainThread(FixedRange fr) {
		int status = fr.getEnd();
		// Any other status leaves the list as it is.
		if (status == 0) {
			refreshList();
		}
	}

	public void onEventMainThread(EmptyRecord localFriendRefresh) {
		refreshList();
	}

	/**
	 * The dialog is hidden only for result 0 with a cached uid; the toasts for results 1, 2, 4 and
	 * 5 show whatever the uid.
	 */
	public void onEventMainThread(ClampedRange fvr) {
		int uid = fvr.getStart();
		int result = fvr.getEnd();

		if (0 == result) {
			if (null != CommonData.getInstance().getNewFriend(uid)) {
				this.hideProcessingDialog();
			}
		} else if (1 == result) {
			ToastUtils.showToast(this, AppInfoUtil.getString(R.string.friend_vali_add_err_));
		} else if (2 == result) {
			ToastUtils.showToast(this, AppInfoUtil.getString(R.string.friend_vali_add_err1));
		} else if (4 == result) {
			ToastUtils.showToast(this, AppInfoUtil.getString(R.string.friend_vali_add_err3));
		} else if (5 == result){
			ToastUtils.showToast(this, AppInfoUtil.getString(R.string.add_friend_need_request));
		}
	}

	/**
	 * A pushed FriendNew refreshes the list and marks everything read while this screen is open.
	 */
	public void onEventMainThread(FriendNew friend) {
		refreshList();
		CommonData.getInstance().markAllRead(FriendNew.ResultType.YES);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back closes the screen directly and reports the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected String promptNoData() {
		return AppInfoUtil.getString(R.string.no_friend_tips);
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Registered here and unregistered in onDestroy.
		EventBus.getDefault().register(this);
		getRefreshListView().setOnItemLongClickListener(this);
	}
	
	/**
	 * Being a static nested class, it has no implicit reference to the activity; the activity is
	 * passed explicitly to the base TaskRunnable.
	 */
	private static class SyncFriendsTask extends BaseActivity.TaskRunnable {


		public SyncFriendsTask(int what, FriendNewActivity activity) {
			super(what, activity);
		}

		/**
		 * Promotes every cached new-friend record whose uid is already a good friend to
		 * OPERATE_ADD, then asks the server for the new-friend list and marks everything read;
		 * good friends with no record are skipped.
		 */
		protected Void syncFriends() {
			for (GoodFriend gf : CommonData.getInstance().getGoodFriends()) {
				FriendNew fn = CommonData.getInstance().getNewFriend(gf.getUid());
				if (null != fn) {
					// Skips the write when the record is already OPERATE_ADD.
					if (FriendNew.ResultType.OPERATE_ADD.getValue() != fn.result)
						CommonData.getInstance().setFriendResult(gf.getUid(), FriendNew.ResultType.OPERATE_ADD);
				}
			}
			FriendNewProtocol.getInstance().requestNewFriends();
			CommonData.getInstance().markAllRead(FriendNew.ResultType.YES);
			return null;
		}

		@Override
		protected Object executeTask() {
			return syncFriends();
		}

	}
}
