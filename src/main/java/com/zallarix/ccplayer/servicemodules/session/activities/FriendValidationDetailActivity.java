/*
 * Shows one friend-validation entry, found in the CommonData cache by the "uid" extra, with its
 * avatar, nickname and recent validation lines from FriendNewRecordDao. The base activity hooks
 * fill it in order: getIntentData resolves the FriendNew, findView and bindData build the views,
 * and setListener wires five clickable views to one ValidationButtonClickListener. Server answers
 * arrive as EventBus events on the main thread. Each handler compares the event's uid with the
 * shown friend, then shows a toast for the result code, refreshes the list or closes the screen.
 * Handlers can only fire between registration in onCreate and removal in onDestroy.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.dao.FriendNewRecordDao;
import com.zallarix.ccplayer.servicemodules.session.dto.ActivityRefWithRange;
import com.zallarix.ccplayer.servicemodules.session.dto.IntPairHead;
import com.zallarix.ccplayer.servicemodules.session.dto.IntRange;
import com.zallarix.ccplayer.servicemodules.session.dto.ReplyValidationEvent;
import com.zallarix.ccplayer.servicemodules.session.dto.ValidateResultEvent;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.socket.protocol.friend.FriendNewProtocol;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.MaxHeightVariableListView;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.dialog.InputDialog;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 好友验证详细
 */
public class FriendValidationDetailActivity extends TitleBarActivity {
	private View userInfoView;
	private ScaleImageView headImage;
	private TextView userNameView;
	private ImageView sexView;
	private Button replyButton;
	private TextView validatingButton;
	private Button deleteButton;
	private Button reportButton;
	private MaxHeightVariableListView validationList;
	/**
	 * Read from the "uid" extra, with -1 when it is absent. The FriendNew handler compares against
	 * this field, while the other handlers compare against friend.uid.
	 */
	private int uid;
	private ArrayAdapter adapter;
	/**
	 * The adapter's backing list. Every refresh clears and refills this same instance and then
	 * calls notifyDataSetChanged, so the adapter never needs to be rebuilt.
	 */
	private ArrayList<String> validationInfos = new ArrayList<String>();

	/**
	 * The cached entry for uid. bindData and every event handler except the FriendNew one read
	 * friend.uid directly.
	 */
	FriendNew friend;
	/**
	 * Kept so that onDestroy can dismiss the dialog if it is still showing.
	 */
	InputDialog replyDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_validation_detail);
		// Pairs with the unregister call in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Dismissing here stops the dialog's window from outliving the activity.
		if (replyDialog != null && replyDialog.isShowing()) {
			replyDialog.dismiss();
		}
	}

	@Override
	protected void getIntentData(Intent intent) {
		uid = intent.getIntExtra("uid", -1);
		// The entry comes from the shared cache, not from intent extras. With no extra, the lookup
		// uses -1.
		friend = CommonData.getInstance().getNewFriend(uid);
	}

	@Override
	protected void findView() {
		super.findView();
		mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_EMPTY);
		userInfoView = findViewById(R.id.user_info);
		headImage = (ScaleImageView) findViewById(R.id.user_head_image);
		userNameView = (TextView) findViewById(R.id.user_name);
		sexView = (ImageView) findViewById(R.id.user_sex);
		replyButton = (Button) findViewById(R.id.reply_button);
		validatingButton = (TextView) findViewById(R.id.validating_button);
		deleteButton = (Button) findViewById(R.id.delete_button);
		reportButton = (Button) findViewById(R.id.report_button);
		validationList = (MaxHeightVariableListView) findViewById(R.id.validation_info_listview);
		// Only the validate button gets the theme-coloured background; the other buttons keep
		// their layout styling.
		setButtonStyle(validatingButton);
	}

	/**
	 * Reads the current home-tab theme colour and its dark variant, and passes them with a 4dp
	 * width to DrawableUtil, so the button follows the active theme.
	 */
	private void setButtonStyle(TextView textView) {
		int color = HomeTabManager.getInstance().getThemeColor();
		int darkColor = HomeTabManager.getInstance().getThemeDarkColor();
		int strokeWidth = ScreenUtil.dipToPx(4.0F);
		DrawableUtil.setBackgroundColors(textView, strokeWidth, color, darkColor);
	}

	@Override
	protected void bindData() {
		super.bindData();
		mTitleBar.setTitle(AppInfoUtil.getString(R.string.detailed_info));
		mTitleBar.setLeftButtonClickListener(new CloseClickListener(this));

		// Picks the label from the relationship. A uid already in the good-friend map shows "send
		// message". Otherwise type 2 shows "add to contacts" and any other type shows "pass
		// validation".
		GoodFriend goodFriend = CommonData.getInstance().getGoodFriendMap().get(friend.uid);
		if (goodFriend == null) {
			validatingButton.setText(friend.type == 2 ? AppInfoUtil.getString(R.string.add_to_contacts)
					: AppInfoUtil.getString(R.string.pass_validation));
		} else {
			validatingButton.setText(R.string.send_message);
		}
		userNameView.setText(friend.nick);
		PicUrl picUrl = PicUrl.newPicUrl(friend.iconfile);
		// Requests the header image sized for 55dp and shows it rounded at 55x55dp, with the
		// default avatar as fallback.
		ImageUrlBuilder.displayRoundedImage(headImage, picUrl, picUrl.getUrlBySize(ScreenUtil.dipToPx(55),
				ImageUrlBuilder.PicType.HEADER), R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(55), ScreenUtil
				.dipToPx(55), 10);

		// Appends to the list, which is still empty at this point in a fresh activity.
		validationInfos.addAll(FriendNewRecordDao.getRecentLines(friend.uid));
		validationList.setListViewHeight(ScreenUtil.dipToPx(95));
		adapter = new ArrayAdapter<String>(this, R.layout.item_friend_validation, validationInfos);
		validationList.setAdapter(adapter);
		// Selecting the count, one past the last index, scrolls the list to its bottom line.
		validationList.setSelection(adapter.getCount());
	}

	@Override
	protected void setListener() {
		// A single listener instance is shared by all five views.
		ValidationButtonClickListener listener = new ValidationButtonClickListener(this);
		userInfoView.setOnClickListener(listener);
		replyButton.setOnClickListener(listener);
		validatingButton.setOnClickListener(listener);
		deleteButton.setOnClickListener(listener);
		reportButton.setOnClickListener(listener);
	}

	/**
	 * Inserted into FriendNewRecordDao when a ReplyValidationEvent reports success. It is reset to
	 * null after any reply result for this friend.
	 */
	FriendNew pendingFriend = null;

	/**
	 * Start carries the uid and end carries the result code. Code 0 re-reads the cache entry and,
	 * only if it still exists, hides the processing dialog, re-requests new friends, records the
	 * result, shows a toast and closes. Code 1 shows a toast and closes. Codes 2, 3 and any other
	 * code only show a toast and leave the screen open.
	 */
	public void onEventMainThread(IntRange intRange) {
		int uid = intRange.getStart();
		int ret = intRange.getEnd();
		if (uid == friend.uid) {
			if (ret == 0) {
				FriendNew friendNew = CommonData.getInstance().getNewFriend(uid);
				if (friendNew != null) {
					hideProcessingDialog();
					FriendNewProtocol.getInstance().requestNewFriends();
					FriendNew.ResultType type = FriendNew.ResultType.OPERATE_ADD;
					// Keeps OPERATE_UN when the cached entry already holds that value; any other
					// stored result is recorded as OPERATE_ADD. Both cases are paired with YES.
					if (FriendNew.ResultType.OPERATE_UN.getValue() == friendNew.result) {
						type = FriendNew.ResultType.OPERATE_UN;
					}
					CommonData.getInstance().setFriendResults(friendNew.uid, type, FriendNew.ResultType.YES);
					ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_vali_add_suc), this, R.drawable.tieba_sccg);
					finish();
				}
			} else if (1 == ret) {
				ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_vali_add_err1), this, R.drawable.chat_popup_tishi);
				finish();
			} else if (2 == ret) {
				ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_vali_add_err2), this, R.drawable.chat_popup_tishi);
			} else if (3 == ret) {
				ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_vali_add_err3), this, R.drawable.chat_popup_tishi);
			} else {
				ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_vali_add_err_), this, R.drawable.chat_popup_tishi);
			}
		}
	}

	/**
	 * Refreshes the validation lines from the DAO whenever an updated FriendNew for this uid
	 * arrives.
	 */
	public void onEventMainThread(FriendNew friendNew) {
		if (uid == friendNew.uid) {
			validationInfos.clear();
			validationInfos.addAll(FriendNewRecordDao.getRecentLines(friendNew.uid));
			adapter.notifyDataSetChanged();
			validationList.setSelection(adapter.getCount());
		}
	}

	/**
	 * Only the first value is read. If it matches and the entry is still cached, the handler
	 * re-requests new friends, marks OPERATE_ADD/YES only when the uid is now in the good-friend
	 * map, and then closes the screen.
	 */
	public void onEventMainThread(IntPairHead head) {
		int uid = head.getFirst();
		if (uid == friend.uid) {
			FriendNew friendNew = CommonData.getInstance().getNewFriend(uid);
			if (friendNew != null) {
				FriendNewProtocol.getInstance().requestNewFriends();
				GoodFriend goodFriend = null;
				// Guards against a missing good-friend map, which bindData does not check.
				if (CommonData.getInstance().getGoodFriendMap() != null) {
					goodFriend = CommonData.getInstance().getGoodFriendMap().get(friendNew.uid);
				}
				if (goodFriend != null) {
					FriendNew.ResultType type = FriendNew.ResultType.OPERATE_ADD;
					CommonData.getInstance().setFriendResults(friendNew.uid, type, FriendNew.ResultType.YES);
				}
				finish();
			}
		}
	}
	
	/**
	 * Hides the processing dialog for any code on this uid. Unlike the IntRange handler, only code
	 * 2 closes the screen. Codes 3, 5 and above, and negative codes, show no toast.
	 */
	public void onEventMainThread(ActivityRefWithRange activityRefWithRange) {
		int uid = activityRefWithRange.getStart();
		int ret = activityRefWithRange.getEnd();
		//uid直加好友
		if (uid == friend.uid) {
			hideProcessingDialog();
			if (ret == 0) {
				ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_suc), this, R.drawable.tieba_sccg);
			} else if (1 == ret) {
				ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_err1), this, R.drawable.chat_popup_tishi);
			} else if (2 == ret) {
				ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_err2), this, R.drawable.chat_popup_tishi);
				finish();
			} else if (4 == ret) {
				ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_err4), this, R.drawable.chat_popup_tishi);
			}
		}
	}

	/**
	 * The processing dialog is hidden for every reply event, even one for another uid.
	 */
	public void onEventMainThread(ReplyValidationEvent event) {
		hideProcessingDialog();
		int uid = event.getUid();
		int ret = event.getResult();
		if (uid == friend.uid) {
			if (ret == 0) {
				ToastUtils.showToast(this, AppInfoUtil.getString(R.string.friend_reply_vali_add_suc));
				// On success, the pending record is stored first and the list is then rebuilt from
				// the DAO, so the new line appears at the bottom.
				if (pendingFriend != null) {
					FriendNewRecordDao.insert(pendingFriend);
					validationInfos.clear();
					validationInfos.addAll(FriendNewRecordDao.getRecentLines(friend.uid));
					adapter.notifyDataSetChanged();
					validationList.setSelection(adapter.getCount());
				}
			} else if (1 == ret) {
				ToastUtils.showToast(this, AppInfoUtil.getString(R.string.friend_reply_vali_add_err1));
			} else if (2 == ret) {
				ToastUtils.showToast(this, AppInfoUtil.getString(R.string.friend_reply_vali_add_err2));
			} else if (3 == ret) {
				ToastUtils.showToast(this, AppInfoUtil.getString(R.string.friend_reply_vali_add_err3));
			}
			pendingFriend = null;
		}
	}

	/**
	 * Codes 2 and 4 reuse the reply error strings. Code 3 and any code outside 0 to 5 only hide
	 * the dialog.
	 */
	public void onEventMainThread(ValidateResultEvent event) {
		int uid = event.getUid();
		int ret = event.getResult();
		if (uid == friend.uid) {
			hideProcessingDialog();
			if (ret == 0) {
				ToastUtils.showToast(this, AppInfoUtil.getString(R.string.validate_success));
			} else if (1 == ret) {
				ToastUtils.showToast(this, AppInfoUtil.getString(R.string.validate_failure));
			} else if (2 == ret) {
				ToastUtils.showToast(this, AppInfoUtil.getString(R.string.friend_reply_vali_add_err1));
			} else if (4 == ret) {
				ToastUtils.showToast(this, AppInfoUtil.getString(R.string.friend_reply_vali_add_err3));
			} else if (5 == ret) {
				ToastUtils.showToast(this, AppInfoUtil.getString(R.string.add_friend_need_request));
			}
		}
	}

	/**
	 * Creates a new dialog titled "回复" (reply) on every call and replaces the reference, so
	 * onDestroy only dismisses the latest dialog. The entered input goes to
	 * ReplyDialogClickListener.
	 */
	final void showReplyDialog() {
		replyDialog = InputDialog.create(this, "回复", null, null, 1, null, new ReplyDialogClickListener(this));
		replyDialog.show();
	}
}
