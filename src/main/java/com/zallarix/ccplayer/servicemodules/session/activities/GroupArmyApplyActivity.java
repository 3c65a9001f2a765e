/*
 * Army detail screen with a single action button that either enters the group or applies to join,
 * built on BaseArmyDetailActivity. The launcher packs group fields into extras, getIntentData
 * reads them back, and bindData fills the avatar, intro and game name. The button label and the
 * click outcome follow one rule: if the cached Group's stamp equals "0", the button opens the
 * group session; otherwise, or when no group is cached, it opens the validation screen. Visitors
 * are sent to login first, and the matching login event refreshes the screen one second later.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.cyrovel.kxzd.R;

/**
 * 入军的时候申请
 */
@SuppressLint("InlinedApi")
public class GroupArmyApplyActivity extends BaseArmyDetailActivity {
	private String intro;
	private View applyAddLayout;
	private TextView applyAddText;
	int groupTag;
	private String iconFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_army_app);
	}

	/**
	 * Launches with openFrom -1 and request code 0.
	 */
	public static void start(Context context, int gId, String gIconfile, String gName,
                      int gNum, String gIntro, int gTag) {
		startForResult(context, gId, gIconfile, gName, gNum, gIntro, gTag, -1, 0);
	}
	
	/**
	 * The context must be an Activity because of the cast. This class reads back only gIconfile,
	 * gTag, gIntro and openFrom.
	 */
	public static void startForResult(Context context, int gId,
                                      String gIconfile, String gName, int gNum, String gIntro,
                                      int gTag, int openFrom, int requestCode) {
		Intent intent = new Intent(context, GroupArmyApplyActivity.class);
		intent.putExtra("gId", gId);
		intent.putExtra("gIconfile", gIconfile);
		intent.putExtra("gName", gName);
		intent.putExtra("gNum", gNum);
		intent.putExtra("gIntro", gIntro);
		intent.putExtra("gTag", gTag);
		intent.putExtra("openFrom", openFrom);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		iconFile = intent.getStringExtra("gIconfile");
		groupTag = intent.getIntExtra("gTag", -1);
		intro = intent.getStringExtra("gIntro");
		// Sets the inherited openFrom field, which is -1 when the extra is missing.
		openFrom = intent.getIntExtra("openFrom", -1);
	}

	@Override
	protected void initViews() {
		super.initViews();
		applyAddLayout = contentView.findViewById(R.id.applyadd_rl);
		applyAddText = (TextView) contentView.findViewById(R.id.applyadd_tv);
		setApplyBackground(applyAddLayout);
	}

	@Override
	protected View createContentView() {
		return View.inflate(this, R.layout.group_army_app_content_view, null);
	}

	private void setApplyBackground(View applyAddLayout) {
		int strokeWidth = ScreenUtil.dipToPx(4.0F);
		int color = HomeTabManager.getInstance().getThemeColor();
		int darkColor = HomeTabManager.getInstance().getThemeDarkColor();
		DrawableUtil.setBackgroundColors(applyAddLayout, strokeWidth, color, darkColor);
	}

	@Override
	protected void bindData() {
		PicUrl picUrl = PicUrl.newPicUrl(iconFile);
		// Requests the 80dp header image with the army icon as fallback. The same sized URL
		// becomes imageInfo's cache URL, while the raw iconFile is kept as its full URL.
		ImageUrlBuilder.displayRoundedImage(avatarView, picUrl, picUrl.getUrlBySize(ScreenUtil.dipToPx(80),
				ImageUrlBuilder.PicType.HEADER), R.drawable.icon_army_92, ScreenUtil.dipToPx(80), ScreenUtil
				.dipToPx(76), ScreenUtil.dipToPx(44));
		imageInfo.setCacheUrl(picUrl.getUrlBySize(ScreenUtil.dipToPx(80), ImageUrlBuilder.PicType.HEADER));
		imageInfo.setUrl(iconFile);

		// A null or empty intro shows the "no introduction" placeholder instead.
		introText.setText(TextUtils.isEmpty(intro) ? AppInfoUtil.getString(R.string.no_introduction)
				: intro);
		// The game name for groupTag is loaded asynchronously and delivered to
		// GameNameLoadCallback.
		CommonData.getInstance().loadGameAsync(groupTag, new GameNameLoadCallback(this));
		super.bindData();
	}

	@Override
	protected void setListener() {
		super.setListener();
		applyAddLayout.setOnClickListener(this);
		memberLayout.setRejectTouchEvent(true);
	}

	@Override
	protected void loadGroup() {
		// Sets the label from the cached group right away, before the member load completes.
		refreshActionButton();
		CommonData.getInstance().loadMembers(groupId, new ArmyApplyMembersCallback(this));
	}

	@Override
	protected void updateViews() {
		super.updateViews();
		refreshActionButton();
	}

	protected void initExtraViews() {}

	@Override
	protected void handleOnClick(View v) {
		super.handleOnClick(v);
		switch (v.getId()) {
		case R.id.applyadd_rl:
			// A true return means the visitor was redirected, and the apply step is skipped.
			// EVENT_CODE_8 lets the later LoginEvent be matched to this screen.
			if (!LoginControlActivity.redirectIfVisitorWithIntent(GroupArmyApplyActivity.this, null,
					LoginEvent.EVENT_CODE_8)) {
				onApplyClick();
			}
			break;
		}
	}

	/**
	 * Uses the same test as refreshActionButton. For example, a stamp of "0" enters the army,
	 * while a stamp of "1" or an uncached group opens GroupArmyValidationActivity with the "gid"
	 * extra.
	 */
	final void onApplyClick() {
		Group g = CommonData.getInstance().getGroupOf(groupId);
		boolean isEnter = (g != null && ("0".equals(g.stamp)));
		if (isEnter) {
			enterArmy();
		} else {
			openValidation();
		}
	}

	public void enterArmy() {
		Intent intent = GroupWhisperActivity.createSessionIntent(this, groupId, groupName,
				2, GroupWhisperActivity.class);
		startActivity(intent);
		// Closes this screen so that Back from the session does not return to the apply page.
		finish();
	}

	public void openValidation() {
		Intent intent = new Intent(this, GroupArmyValidationActivity.class);
		intent.putExtra("gid", groupId);
		startActivity(intent);
	}

	/**
	 * Only level 10 events refresh the button label; other levels are ignored.
	 */
	@Override
	public void onEventMainThread(ItemSlotSpec i) {
		if (i.getLevel() == 10) {
			refreshActionButton();
		}
	}

	protected void refreshActionButton() {
		Group g = CommonData.getInstance().getGroupOf(groupId);
		boolean isEnter = (g != null && ("0".equals(g.stamp)));
		String enterOrApp = isEnter ? AppInfoUtil.getString(R.string.enter_army) : AppInfoUtil.getString(R.string.apply_to_join);
		applyAddText.setText(enterOrApp);
	}

	public void onEventMainThread(LoginEvent loginEvent) {
		if (loginEvent.getRequestCode() == LoginEvent.EVENT_CODE_8) {
			// Waits 1000 ms on the apply view's handler before running ReloadGroupRunnable, and
			// only for logins started from this screen.
			applyAddLayout.postDelayed(new ReloadGroupRunnable(this), 1000);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The caller receives RESULT_OK only when isChanged is set; otherwise no result is set
			// before finishing.
			if (isChanged) {
				setResult(RESULT_OK);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
