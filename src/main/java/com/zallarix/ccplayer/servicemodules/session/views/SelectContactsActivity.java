/*
 * Hosts SelectContactsFragment under a title bar and passes it the group id, user id, select type,
 * opening source and any saved selection as arguments. The right title-bar button reads "confirm"
 * with a count of the selected contacts and forwards taps to the fragment's confirm. Select types
 * 3 and 8 have no such button. Saved and restored instance state is handed on to the fragment once
 * it exists.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

public class SelectContactsActivity extends TitleBarActivity {
	
	private SelectContactsFragment contactsFragment;
	
	/**
	 * These defaults apply until getIntentData runs. There, a missing "uid" becomes -1 rather than
	 * 0.
	 */
	private int selectType = 0;
	private int groupId = -1;
	private int userId = 0;
	private int openFrom = 1;
	
	/**
	 * Selection read back from saved state in onCreate and passed to the fragment under
	 * "selectedContacts".
	 */
	private ArrayList<GoodFriend> selectedContacts;
	
	/**
	 * Opens the screen with openFrom 1 through startForGroup.
	 */
	public static void launch(Context context, int groupdId, int selectType) {
		startForGroup(context, groupdId, selectType, 1);
	}
	
	/**
	 * The context is cast to Activity, so it must be one for startActivityForResult.
	 */
	public static void launchForResult(Context context, int groupId, int selectType, int requestCode) {
		Intent intent = createGroupIntent(context, groupId, selectType, 1);
		((Activity) context).startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void bindData() {
		super.bindData();
		
		setTitleBarTitle(resolveTitle());
		// The title is set before the fragment is built, because resolveTitle and the fragment
		// both read the selectType taken from the intent.
		setupFragment();
	}
	
	@Override
	protected void findView() {
		super.findView();
		
		mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
		
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity", "SelectContactsActivity selectType = " + selectType);
		}
		
		// For types other than 3 and 8, the confirm button starts disabled until
		// updateRightButtonText gets a positive count.
		if (selectType != 3 && selectType != 8) {
			setRightBtnText(AppInfoUtil.getString(R.string.confirm));
			mTitleBar.setRightEnabled(false);
		} else {
			mTitleBar.hideRightText();
		}
	}
	
	/**
	 * The argument keys here match the ones SelectContactsFragment.onCreate reads.
	 * commitAllowingStateLoss lets the replace go ahead even after the state has been saved.
	 */
	private void setupFragment() {
		contactsFragment = new SelectContactsFragment();
		Bundle args = new Bundle();
		args.putInt("gId", groupId);
		args.putInt("uid", userId);
		args.putInt("selectType", selectType);
		args.putInt("openFrom", openFrom);
		if (selectedContacts != null) {
			args.putParcelableArrayList("selectedContacts", selectedContacts);
		}
		contactsFragment.setArguments(args);
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment, contactsFragment);
		transaction.commitAllowingStateLoss();		
	}
	
	public String resolveTitle() {
		if (selectType == 4) {
			return AppInfoUtil.getString(R.string.invite_new_members);
		} else {
			return AppInfoUtil.getString(R.string.select_contacts);
		}
	}
	
	/**
	 * A size of 3 enables the button and shows the confirm text followed by "(3)". A size of 0
	 * disables it and shows the plain text. Types 3 and 8 are left untouched.
	 */
	public void updateRightButtonText(int size) {
		if (selectType == 3 || selectType == 8) {
			return;
		}
		
		mTitleBar.setRightEnabled(size > 0);
		final String text = AppInfoUtil.getString(R.string.confirm) + (size >0 ? ("(" + size + ")") : "");
		mTitleBar.setRightBtnTxt(text);
	}
	
	public static void startForGroup(Context context, int groupId, int selectType, int openFrom) {
		context.startActivity(createGroupIntent(context, groupId, selectType, openFrom));
	}
	
	public static Intent createGroupIntent(Context context, int groupId, int selectType, int openFrom) {
		final Intent intent = new Intent(context, SelectContactsActivity.class);
		// CLEAR_TOP together with SINGLE_TOP reuses an instance already on the back stack and
		// drops the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("gId", groupId);
		intent.putExtra("selectType", selectType);
		intent.putExtra("openFrom", openFrom);
		return intent;
	}
	
	/**
	 * No "gId" is put, so getIntentData gives groupId -1.
	 */
	public static void startForUser(Context context, int userId, int selectType, int openFrom) {
		final Intent intent = new Intent(context, SelectContactsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("uid", userId);
		intent.putExtra("selectType", selectType);
		intent.putExtra("openFrom", openFrom);
		context.startActivity(intent);
	}
	
	@Override
	public String getAnalyticsTitle() {
		// Only select type 0 has its own analytics title.
		if (selectType == 0) {
			return AppInfoUtil.getString(R.string.create_group_page);
		} else {
			return super.getAnalyticsTitle();
		}
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		groupId = intent.getIntExtra("gId", -1);
		userId = intent.getIntExtra("uid", -1);
		selectType = intent.getIntExtra("selectType", 0);
		openFrom = intent.getIntExtra("openFrom", 1);
		
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity", "SelectContactsActivity gId = " + groupId);
		}
	}
	
	@Override
	protected void handleOnRestoreInstanceState(Bundle savedInstanceState) {
		super.handleOnRestoreInstanceState(savedInstanceState);
		// contactsFragment is null until setupFragment has run, hence the check.
		if (contactsFragment != null) {
			contactsFragment.handleOnRestoreInstanceState(savedInstanceState);
		}
	}
	
	@Override
	protected void handleOnSaveInstanceState(Bundle outState) {
		super.handleOnSaveInstanceState(outState);
		if (contactsFragment != null) {
			contactsFragment.handleOnSaveInstanceState(outState);
		}
	}

	@Override
	protected void handleRightTextButtonClicked() {
		// The fragment passes the current select type to its presenter's confirm.
		contactsFragment.confirm();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved list is read after super.onCreate and is only used when setupFragment builds
		// the fragment arguments.
		if (savedInstanceState != null) {
			selectedContacts = savedInstanceState.getParcelableArrayList("selectedContacts");
		}
		setContentView(R.layout.activity_base_select_contacts);
	}
}
