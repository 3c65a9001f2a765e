/*
 * Presents the add-friend menu: the user's own account id, a search row tinted with the theme
 * color, and four clickable rows handled by one onClick. The rows open friend search, recommended
 * friends, FriendFromQQWXActivity, or, for the phone row, start a READ_CONTACTS permission request
 * whose outcome goes to PhoneFriendPermissionListener. findView must bind the views before
 * setListener attaches the click handler to them.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.search.views.SearchFriendActivity;
import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.lib.permission.PermissionRequest;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

public class FriendSearchMenuActivity extends TitleBarActivity implements View.OnClickListener {
	private TextView accountText;
	private TextView	searchView;
	private View	nominateView; // 推荐好友
	private View	qqWxView;
	private View	phoneView;

	/**
	 * Built when the activity is constructed and handed to the permission request.
	 */
	private PermissionCallback permissionCallback = new PhoneFriendPermissionListener(this);
	private void requestContactsPermission() {

		// The request object is created on the first tap and reused afterwards; start runs on
		// every tap.
		if (mPermissionHelper == null) {

			mPermissionHelper = new PermissionRequest(this)
					.setPermissions(new String[]{Manifest.permission.READ_CONTACTS})
					.setRationaleIds(new int[]{R.string.rationale_msg_of_contacts}).setPermissionListener(permissionCallback);
		}

		mPermissionHelper.start();
	}


	@Override
	protected void bindData() {
		super.bindData();
		mTitleBar.setTitle(AppInfoUtil.getString(R.string.add_friend));
		// Fills the label with the account value taken from AppContext.
		accountText.setText(String.format("我的游信号：%s", AppContext.getInstance().getAccount().getWjacct()));
	}

	@Override
	protected void findView() {
		super.findView();
		// The title bar shows no right-side control on this screen.
		mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
		accountText = (TextView) findViewById(R.id.cur_acct_tv);
		searchView = (TextView) findViewById(R.id.search_tv);
		nominateView = findViewById(R.id.nominate_rl);
		qqWxView = findViewById(R.id.qq_wx_rl);
		phoneView = findViewById(R.id.phone_rl);

		ImageView searchIcon = (ImageView) findViewById(R.id.search_icon);
		View searchBottomLine = findViewById(R.id.search_bottom_line);

		// The current theme color tints both the search icon and the line under the search row.
		int color = HomeTabManager.getInstance().getThemeColor();
		searchIcon.setColorFilter(color);
		searchBottomLine.setBackgroundColor(color);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_tv:
			SearchFriendActivity.startToMe(this, SearchFriendActivity.class);
			break;

		case R.id.nominate_rl: {
			Intent intent = new Intent(this, RecommendFriendActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.qq_wx_rl: {
			FriendFromQQWXActivity.startToMe(this, FriendFromQQWXActivity.class);
			break;
		}
		case R.id.phone_rl: {
			// Contacts are not opened here; what follows depends on the permission callback.
			requestContactsPermission();
			break;
		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addressbook_add_friend_menu);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
	protected void setListener() {
		super.setListener();
		// All four rows share onClick, which routes them by view id.
		searchView.setOnClickListener(this);
		nominateView.setOnClickListener(this);
		qqWxView.setOnClickListener(this);
		phoneView.setOnClickListener(this);
	}
}
