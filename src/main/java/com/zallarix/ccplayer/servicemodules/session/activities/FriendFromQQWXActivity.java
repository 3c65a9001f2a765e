/*
 * Invite screen that shares an invite link to WeChat and QQ. onCreate registers the WeChat API and
 * creates the QQ SDK instance. One ShareClickListener is attached to four entry views and calls
 * into the share methods here. WeChat shares first load the user's avatar at 128dp, then send a
 * webpage message whose scene depends on shareType. QQ and Qzone shares pass a Bundle of title,
 * summary, link and avatar URL to the QQ SDK, and all QQ shares first check that the QQ package is
 * installed.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.SocialAppIds;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class FriendFromQQWXActivity extends TitleBarActivity {

	private View wxFriendView;
	private View wxCircleView;
	private View qqFriendView;
	private View qqSpaceView;
	/**
	 * Read when the activity is constructed; shareSummary below dereferences it, so an account
	 * must already exist at that point.
	 */
	private Account account = AppContext.getInstance().getAccount();
	private final String shareUrl = ApiUrls.getInviteShareUrl();

	private final String shareTitle = "邀请加入游信";
	/**
	 * Both share title variants and every QQ share reuse this text, which embeds the user's
	 * account number.
	 */
	private final String shareSummary = "我在游信，游信号：" + account.getWjacct() + "，快来和我一起，发现身边的游戏好友。http://invite.example/youxin";

	private IWXAPI wxApi;
	/**
	 * Value sent as req_type in Qzone shares; it also decides whether targetUrl is included.
	 */
	private int reqType = 1;
	Tencent tencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String appId = SocialAppIds.getPrimaryAppId();
		setContentView(R.layout.activity_qqwx);

		tencent = Tencent.createInstance(SocialAppIds.getSecondaryId(), this);
		// The WeChat API is created and registered with the primary app id; the QQ SDK above uses
		// the secondary id.
		wxApi = WXAPIFactory.createWXAPI(this, appId, true);
		wxApi.registerApp(appId);
	}

	@Override
	protected void bindData() {
		super.bindData();
		setTitleBarTitle(AppInfoUtil.getString(R.string.add_friend));
	}

	@Override
	protected void findView() {
		super.findView();
		mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
		wxFriendView = findViewById(R.id.wx_friend_rl);
		wxCircleView = findViewById(R.id.wx_circle_rl);
		qqFriendView = findViewById(R.id.qq_friend_rl);
		qqSpaceView = findViewById(R.id.qq_space_rl);
	}

	@Override
	protected void setListener() {
		super.setListener();
		ShareClickListener shareClickListener = new ShareClickListener(this);
		qqFriendView.setOnClickListener(shareClickListener);
		qqSpaceView.setOnClickListener(shareClickListener);
		wxCircleView.setOnClickListener(shareClickListener);
		wxFriendView.setOnClickListener(shareClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * shareType is passed unchanged to the image listener; sendWxWebpage treats 0 as a chat share
	 * and any other value as a timeline share.
	 */
	final void shareAvatarToWx(final int shareType) {
		if (wxApi.isWXAppInstalled()) {
			PicUrl picUrl = new PicUrl(account.getAvatar());
			// Requests the avatar sized for 128dp, matching targetSize below.
			String url = picUrl.getUrlBySize(ScreenUtil.dipToPx(128.0F), ImageUrlBuilder.PicType.GONGLIE);

				/*
                 * 首先对image进行压缩
                 */
			ImageSize targetSize = new ImageSize(ScreenUtil.dipToPx(128.0F), ScreenUtil.dipToPx(128.0F));
			ImageUrlBuilder.displayImageToSize(targetSize, picUrl, url, R.drawable.img_default, ScreenUtil.dipToPx(128.0F), ScreenUtil.dipToPx(128.0F), createShareImageListener(shareType));
		} else {
			ToastUtils.showToast(this, "请先安装微信客户端再进行分享");
		}
	}

	final void sendWxWebpage(Bitmap bitmap, int shareType) {
		try {
			WXWebpageObject webpagePage = new WXWebpageObject();
			webpagePage.webpageUrl = shareUrl;
			WXMediaMessage msg = new WXMediaMessage(webpagePage);
			// Timeline shares show the summary as the title, since the title is the main visible
			// text there.
			if (shareType == 0) {
				msg.title = shareTitle;
			} else {
				msg.title = shareSummary;
			}
			msg.description = shareSummary;

			// Falls back to the app icon when no avatar bitmap was loaded.
			if (null == bitmap) {
				bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
			}
			// Scaled to 150x150 so the thumbnail stays small enough to attach to the message.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
			msg.setThumbImage(thumbBmp);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds gives each request its own transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// In the WeChat SDK, scene 0 sends to a chat and scene 1 to the timeline.
			req.scene = shareType == 0 ? 0 : 1;
			wxApi.sendReq(req);

		} catch (Exception e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}

		}
	}

	private com.nostra13.universalimageloader.core.listener.ImageLoadingListener createShareImageListener(int shareType) {
		return new ThumbnailLoadListener(this, shareType);
	}

	final void shareToQzone() {
		if (tencent != null && isQqInstalled()) {
			final Bundle params = new Bundle();
			params.putInt("req_type", reqType);
			params.putString("title", shareTitle);
			params.putString("summary", shareSummary);
			// targetUrl is left out only when reqType is 6; with the current value of 1 it is
			// always sent.
			if (reqType != 6) {
				params.putString("targetUrl", shareUrl);
			}
			ArrayList<String> imgurl = new ArrayList<String>();
			imgurl.add(account.getAvatar());
			AppLogger.logInfo("","dev----分享到qq空间,封面：" + account.getAvatar());
			// Qzone takes a list of image URLs, while shareToQq below passes a single string.
			params.putStringArrayList("imageUrl", imgurl);
			// Posted to the SDK's main-thread handler instead of being called directly.
			ThreadManager.getMainHandler().post(new QzoneShareRunnable(this, params));
		} else {
			ToastUtils.showToast(this, "请先安装QQ客户端再进行分享");
		}

	}

	final void shareToQq() {
		if (tencent != null && isQqInstalled()) {
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", shareTitle);
			params.putString("summary", shareSummary);
			params.putString("targetUrl", shareUrl);
			params.putString("imageUrl", account.getAvatar());
			params.putString("appName", AppInfoUtil.getString(R.string.app_name));
			// The result is reported to a QqShareResultListener bound to this activity.
			tencent.shareToQQ(this, params, new QqShareResultListener(this));
		} else {
			ToastUtils.showToast(this, "请先安装QQ客户端再进行分享");
		}
	}

	/**
	 * Scans every installed package for the QQ package name; returns false when the list is null
	 * or has no match.
	 */
	public boolean isQqInstalled() {
		PackageManager pm = this.getPackageManager();
		boolean installed = false;
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packageName = packageInfos.get(i).packageName;
				if (packageName.equals("com.tencent.mobileqq")) {
					installed = true;
					break;
				}
			}
		}
		return installed;
	}

	IUiListener qqListener = new QqShareListener(this);

	@Override
	public String getAnalyticsTitle() {
		return AppInfoUtil.getString(R.string.add_friend_from_wx_qq_page);
	}
}
