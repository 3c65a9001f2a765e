/*
 * Sends a friend request with a verification message to the uid passed in the intent, then waits
 * for the server's reply as IntRange events. Sending shows a processing dialog, and a reply for
 * the same uid hides it. Status 0 creates or updates the cached FriendNew record, stores it in the
 * database, posts EmptyRecord, which FriendNewActivity refreshes on, and PlaceholderRecord, then
 * closes; status 1 closes with a toast, and other statuses show a toast and stay open.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;
import android.text.TextUtils;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.FriendNewRecordDao;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.dto.EmptyRecord;
import com.zallarix.ccplayer.servicemodules.session.dto.IntRange;
import com.zallarix.ccplayer.servicemodules.session.dto.PlaceholderRecord;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew;
import com.zallarix.ccplayer.socket.protocol.friend.FriendRequestProtocol;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

/**
 * 我申请加好友
 */
public class FriendValidationActivity extends BaseValidationActivity {

	/**
	 * Taken from the "uid" extra, default 0; replies for any other uid are ignored.
	 */
	private int targetUid;

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitle(AppInfoUtil.getString(R.string.friend_validation));
		setRightBtnText(AppInfoUtil.getString(R.string.send));
	}

	@Override
	public void bindData() {
		super.bindData();
		setTipText("你需要发送验证申请，等待对方同意");
	}

	// 传递uid
	@Override
	protected void getIntentData(Intent i) {
		super.getIntentData(i);
		targetUid = i.getIntExtra("uid", 0);
		// Preset message built from the current user's nickname; it is overwritten with the input
		// text when sending.
		verifyMsg = "我是" + user.getNickname();
	}

	@Override
	protected void handleRightTextButtonClicked() {
		super.handleRightTextButtonClicked();
		// Trimmed input is used, and an empty or whitespace-only entry falls back to a fixed
		// request text.
		verifyMsg = inputLayout.getText().trim();
		if (TextUtils.isEmpty(verifyMsg)) {
			verifyMsg = "请求添加你为朋友";
		}
		this.showProcessingDialog(AppInfoUtil.getString(R.string.sending), false);
		FriendRequestProtocol.getInstance().sendReplyWithMsg(targetUid, 0, verifyMsg); // 发送请求
	}

	public void onEventMainThread(IntRange ar) { // 回调
		int uid = ar.getStart();
		int status = ar.getEnd();
		// Only the reply to this screen's own request is handled.
		if (uid == targetUid) {
			this.hideProcessingDialog();
			if (0 == status) { // 添加好友成功
                boolean isAdd;
                // True only when the good-friend map exists and already contains the uid.
                isAdd = (null != CommonData.getInstance().getGoodFriendMap() && null != CommonData.getInstance().getGoodFriendMap().get(uid));

                FriendNew fn = CommonData.getInstance().getNewFriend(uid);
                // With no cached record, a new one is built; nick and icon stay unset if the uid
                // is missing from the user cache.
                if (null == fn) {
                    User user = CommonData.getInstance().getUsers().get(uid);
                    fn = new FriendNew();
                    fn.uid = targetUid;

                    if (null != user) {
                        fn.nick = user.getNickname();
                        fn.iconfile = user.getAvatar();
                    }
                    fn.result = (isAdd) ? FriendNew.ResultType.OPERATE_ADD.getValue() : FriendNew.ResultType.OPERATE_VALI.getValue();
                } else {
                    // An existing pending record stays OPERATE_UN and any other becomes
                    // OPERATE_VALI, unless isAdd forces OPERATE_ADD; for example, a pending record
                    // for a uid not in the good-friend map stays OPERATE_UN.
                    FriendNew.ResultType result = FriendNew.ResultType.OPERATE_UN.getValue() == fn.result ? FriendNew.ResultType.OPERATE_UN : FriendNew.ResultType.OPERATE_VALI;

                    fn.result = (isAdd) ? FriendNew.ResultType.OPERATE_ADD.getValue() : result.getValue();
                }

				fn.info = verifyMsg;
				fn.updateTime = TimeUtil.getServerSeconds();
				// Both read flags are set, so the record sent by the user does not count as
				// unread.
				fn.read = FriendNew.ResultType.YES.getValue();
				fn.read_detail = FriendNew.ResultType.DETAIL_YES.getValue();
				// The cache is updated first, then the database, then EmptyRecord tells listeners
				// to reload from the cache.
				CommonData.getInstance().saveFriend(fn);
				FriendNewRecordDao.insert(fn);
				EventBus.getDefault().post(EmptyRecord.create());
				ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_vali_add_suc), this,R.drawable.tieba_sccg);
				finish();
				// finish() does not end this method, so this post still runs after the screen
				// starts closing.
				EventBus.getDefault().post(PlaceholderRecord.create());
			} else if (1 == status) {
				ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_vali_add_err1), this,R.drawable.chat_popup_tishi);
				// Status 1 closes the screen; statuses 2, 3 and any other value keep it open so
				// the request can be sent again.
				finish();
			} else if (2 == status) {
				ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_vali_add_err2), this,R.drawable.chat_popup_tishi);
			} else if (3 == status) {
				ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_vali_add_err3), this,R.drawable.chat_popup_tishi);
			} else {
				ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_vali_add_err_), this,R.drawable.chat_popup_tishi);
			}
		}
	}
}
