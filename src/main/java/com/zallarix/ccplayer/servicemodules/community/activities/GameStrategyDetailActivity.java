/*
 * Shows an article in a web view and links the page to native actions: collecting, sharing,
 * commenting, opening other screens and a full-screen image viewer. getIntentData fills the
 * article fields, and bindData sets up the title bar and its slide animations, then loads the page
 * with version, token and app id headers. init registers the bridge handlers the page calls, and
 * asks the page's wjwxHandler for share data that may overwrite the id, title, colour and
 * collection id. After login, a LoginEvent on EventBus reloads the page and resumes the action
 * that needed login; setListener registers this activity on EventBus and onDestroy unregisters it.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseWebViewActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.browserimages.BrowserWebPhotoActivity;
import com.zallarix.ccplayer.servicemodules.community.models.GameStrategy;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.gamedatabase.activities.GameDataActivity;
import com.zallarix.ccplayer.servicemodules.home.events.PageState;
import com.zallarix.ccplayer.servicemodules.home.models.RecommendData;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.WebActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.YellowActivity;
import com.zallarix.ccplayer.servicemodules.me.models.MyCollection;
import com.zallarix.ccplayer.servicemodules.photowall.activities.PhotoWallActivity;
import com.zallarix.ccplayer.servicemodules.photowall.models.PwFCWrapper;
import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;
import com.zallarix.ccplayer.servicemodules.session.models.ShareMsg;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingActivity;
import com.zallarix.ccplayer.servicemodules.shares.ShareDialog;
import com.zallarix.ccplayer.servicemodules.shares.ThirdPartyShareActivity;
import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsActivity;
import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsPublishActivity;
import com.zallarix.ccplayer.servicemodules.videos.activities.VideoActivity;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowActivity;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ColumnUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.util.WebViewBridge;
import com.zallarix.widget.NestedWebView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.popup.ActionPopupMenu;
import com.zallarix.widget.popup.PopupMenuItem;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;
import com.nostra13.universalimageloader.b.StringUtil;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameStrategyDetailActivity extends BaseWebViewActivity {

	/**
	 * Request code for CommentActivity; onActivityResult uses it to recognise the typed comment
	 * and send it.
	 */
	private static final int COMMENT_CODE = 100;
	// 评论内容项的类型：评论(reply)、复制(copy)、点赞(favor)
	private static final String TYPE_REPLY = "reply";
	private static final String TYPE_COPY = "copy";
	private static final String TYPE_FAVOR = "favor";
	/**
	 * TYPE_COMMENT_COUNT and TYPE_DELETE are itemType values of commentHandler, while TYPE_LOGIN
	 * is matched only in articleDetailHandler.
	 */
	private static final String TYPE_COMMENT_COUNT = "commentCount";
	private static final String TYPE_LOGIN = "login";
	private static final String TYPE_DELETE = "delete";
	
	// 提示类型：完成、警告、加载中、关闭
	private static final String TYPE_OK = "ok";
	private static final String TYPE_WARNING = "warning";
	private static final String TYPE_LOADING = "loading";
	private static final String TYPE_CLOSE = "close";
	//头部跳转用户个人主页
	private static final String	TYPE_USER = "porfile";
	// 举报
	private static final String	TYPE_REPORT = "report";
	/**
	 * Created on the first showShareDialog call with the mCollectId of that moment, then reused
	 * for the life of the activity.
	 */
	private ShareDialog mShareHelper;
	// 游戏gid
	protected int gid;
	/**
	 * Page address from the intent. onEventMainThread replaces it with RecommendData.jointUrl(sid)
	 * after a login, and getShareMsg(0) shares it as is.
	 */
	protected String url;
	/**
	 * Filled from the wjwxHandler reply; when it is empty, getShareMsg builds the link from sid
	 * instead.
	 */
	protected String shareUrl;
	/**
	 * Article id; -1 when the intent lacks it, which makes showShareDialog do nothing. The
	 * wjwxHandler reply can overwrite it, or parse it from url when the reply id is 0.
	 */
	protected int sid;
	protected String imgUrl;
	protected String brief;
	protected String title;

	protected View rootTitleView;

	protected FrameLayout videoView;

	protected ProgressBar mProgressBar;

	protected WebViewBridge mClient;
	// 状态栏默认颜色
	protected int defaultColor = Color.parseColor("#000000");

	/**
	 * Status bar colour applied after the title bar has slid out; the page may replace it with its
	 * own "color" value.
	 */
	protected int titleColor = defaultColor;
	/**
	 * True puts the content at top margin 0 under the title bar and disables hiding on scroll;
	 * false offsets the content by 48dp and lets scrolling slide the title bar.
	 */
	protected boolean canFullScreen = true;

	protected View mCommentIv;

	protected TextView mCommentNumTv;

	protected View mCommentLayout;

	protected TextView mCommentTv;

	protected View mShareIv;
	/**
	 * Collection id; a value above 0 means collected. It decides whether collect() creates or
	 * cancels, the selected state of the collect icon and the popup menu label.
	 */
	protected int mCollectId;
	/**
	 * -1 until the page reports a count. performComment shows the empty-article hint only when
	 * this is exactly 0, so an unknown count gets an empty hint.
	 */
	protected int mCommentNum = -1;
	/**
	 * Full-screen video view from the web chrome client; it is non-null while shown, and
	 * onShowCustomView rejects a second view until this is cleared.
	 */
	private View mCustomView;

	ObjectAnimator show;

	ObjectAnimator hide;

	/**
	 * False while either title animator runs. The scroll handler starts a new slide only when it
	 * is true, so a slide is never started over a running one.
	 */
	boolean isEnd = true;

	/**
	 * Shared by both animators. When a slide-in starts, the status bar turns defaultColor at once;
	 * when a slide-out ends, it turns titleColor.
	 */
	Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
			isEnd = false;
			if (isShow) {
				com.jaeger.library.StatusBarUtil.setColor(GameStrategyDetailActivity.this, defaultColor, 0);
			}
		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			isEnd = true;
			if (!isShow) {
				com.jaeger.library.StatusBarUtil.setColor(GameStrategyDetailActivity.this, titleColor, 0);
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	/**
	 * Target state of the title bar. The scroll handler flips it before starting an animator, so
	 * the listener already sees the new direction.
	 */
	boolean isShow = true;

	/**
	 * Once true, the wjwxHandler reply no longer overwrites mCollectId. It is set by an intent
	 * collectId above 0 or by any successful collect or cancel.
	 */
	boolean isUpdate = false;

	// 详情页查看大图
	private ArrayList<OnImageInfo> imageInfoList;

	@Override
	protected void bindData() {
		super.bindData();
		// The comment views stay unclickable until commentHandler receives the count and attaches
		// click listeners, which makes them clickable again.
		mCommentTv.setClickable(false);
		mCommentNumTv.setClickable(false);
		// getStatusBarColor exists only from Lollipop; older devices keep the black default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			defaultColor = getWindow().getStatusBarColor();
		}

		// Both animators move the title view by 48dp over 400 ms: show goes from -48dp to 0 and
		// hide goes the other way.
		show = ObjectAnimator.ofFloat(rootTitleView, "translationY", new float[] { -ScreenUtil.dipToPx(48), 0 });
		show.setDuration(400);
		hide = ObjectAnimator.ofFloat(rootTitleView, "translationY", new float[] { 0, -ScreenUtil.dipToPx(48) });
		hide.setDuration(400);

		setClearCache(false);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
		// A top margin of 0 lets the page scroll under the overlaid title bar; 48dp keeps the
		// content below it.
		if (canFullScreen) {
			layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
		} else {
			layoutParams.setMargins(layoutParams.leftMargin, ScreenUtil.dipToPx(48), layoutParams.rightMargin, layoutParams.bottomMargin);
		}
		mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_TWO_PICS);
		// When isDebugMode is true, the title bar gets theme-tinted back, share and collect icons.
		// Otherwise it shows a single "more" icon that opens the popup menu.
		if (AppConstants.isDebugMode()) {
			int color = HomeTabManager.getInstance().getThemeColor();
			mTitleBar.setLeftImage(R.drawable.btn_back);
			mTitleBar.getLeftIv().setColorFilter(color);

			mTitleBar.setRightImage(R.drawable.btn_share_nor);
			mTitleBar.getRightImage().setColorFilter(color);

			initCollectIconStyle(mTitleBar.getRightImage2());

			swipeRefreshLayout.setLayoutParams(layoutParams);
			com.jaeger.library.StatusBarUtil.setColor(this, defaultColor, 0);
		} else {
			mTitleBar.setLeftImage(R.drawable.top_icon_back);
			mTitleBar.setRightImage(R.drawable.top_icon_more);
		}
		updateTitle();
		// Shows the refresh indicator before the first load starts.
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(true);
		}

		// The bottom comment bar is shown only when article comments are enabled.
		mCommentLayout.setVisibility(HomeTabManager.getInstance().isArticleCommentEnabled() ? View.VISIBLE : View.GONE);

		setViews(url);
	}

	/**
	 * With no collection id this creates a collection of getType() for sid, otherwise it cancels
	 * by mCollectId. For a cancel failure, handleCollectFail shows a fixed message, so the text
	 * passed to it there is not displayed.
	 */
	protected void collect() {
		if (mCollectId <= 0) {
			StatisticsUtil.onEvent(this, "hp_collect");
			ApiRequests.createCollection(this, getType(), sid, -1, new ApiCallback<LzyResponse<MyCollection>>() {
				@Override
				public void onSuccess(LzyResponse<MyCollection> lzyResponse, Call call, Response response) {
					handleCollectSuccess(1, lzyResponse.getData().getCollectid());
				}

				@Override
				public void onFailure(LzyResponse<MyCollection> lzyResponse, Call call, Response response) {
					handleCollectFail(1, null != lzyResponse ? lzyResponse.getDesc() : AppInfoUtil.getString(R.string.net_error_tips));
				}
			});
		} else {
			ApiRequests.cancelCollection(this, mCollectId, -1, new ApiCallback<LzyResponse<String>>() {
				@Override
				public void onSuccess(LzyResponse<String> lzyResponse, Call call, Response response) {
					handleCollectSuccess(0, 0);
				}

				@Override
				public void onFailure(LzyResponse<String> lzyResponse, Call call, Response response) {
					handleCollectFail(0, null != lzyResponse ? lzyResponse.getData() : AppInfoUtil.getString(R.string.net_error_tips));
				}
			});
		}
	}

	protected void copy() {
		StatisticsUtil.onEvent(this, "gl_share_url");
		// The copied link is always built from sid, never taken from the page-supplied shareUrl.
		ColumnUtil.copyToClipboardWithMessage(this, GameStrategy.jointShareUrl(sid), AppInfoUtil.getString(R.string.msg_copy_link_success));
	}

	@Override
	protected void findView() {
		super.findView();
		rootTitleView = findViewById(R.id.root_title_view);
		videoView = (FrameLayout) findViewById(R.id.video_view);
		// The web view belongs to the refresh layout, so it must be looked up after super.findView
		// has found swipeRefreshLayout.
		mWebView = swipeRefreshLayout.getWebView();
		mProgressBar = (ProgressBar) findViewById(R.id.view_progressbar);
		// Themes the progress bar and hands it to the refresh layout, which drives it during
		// loads.
		initProgressBarStyle(mProgressBar);
		swipeRefreshLayout.setProgressBar(mProgressBar);

		mCommentLayout = findViewById(R.id.comment_ly);
		mCommentTv = (TextView) findViewById(R.id.comment_tv);
		mCommentIv = findViewById(R.id.comment_list_rl);
		mShareIv = findViewById(R.id.share_fl);
		mCommentNumTv = (TextView) findViewById(R.id.comment_num_tv);

		initWebView();
	}

	@Override
	public String getAnalyticsTitle() {
		return AppInfoUtil.getString(R.string.article_detail_page);
	}

	@Override
	public void getIntentData(Intent intent) {
		super.getIntentData(intent);
		// Missing ids default to -1, so a launch without them leaves sid at -1 until the page
		// supplies an id.
		gid = intent.getIntExtra("gid", -1);
		sid = intent.getIntExtra("sid", -1);
		title = intent.getStringExtra("title");
		imgUrl = intent.getStringExtra("imageUrl");
		AppLogger.logDebug("getIntentData", imgUrl + "");
		url = intent.getStringExtra("url");
		brief = intent.getStringExtra("brief");
		mCollectId = intent.getIntExtra("collectId", -1);
		// A collection id passed in by the caller takes precedence over the one the page reports
		// later.
		if (mCollectId > 0) {
			isUpdate = true;
		}
		// Defaults to true, so the launchers that omit this extra open in full-screen layout.
		canFullScreen = intent.getBooleanExtra("fullScreen", true);
	}

	@Override
	public ShareMsg getShareMsg(int shareKey) {
		ShareMsg shareMsg = new ShareMsg();
		shareMsg.icon = imgUrl;

		// Friend shares carry the page url; every other key uses shareUrl, or a link built from
		// sid when shareUrl is empty.
		if (shareKey == 0) {
			shareMsg.url = url;
		} else {
			if (TextUtils.isEmpty(shareUrl)) {
				shareMsg.url = GameStrategy.jointShareUrl(sid);
			} else {
				shareMsg.url = shareUrl;
			}
		}
		shareMsg.title = title;
		shareMsg.content = brief;
		shareMsg.action = shareKey;
		shareMsg.type = 1;
		shareMsg.gId = gid;
		shareMsg.typeId = sid;

		// The extra payload holds the article and game ids; for sid 42 and gid 7 it is
		// {"cid":42,"gid":7}.
		JSONObject jo = new JSONObject();
		try {
			jo.put("cid", sid);
			jo.put("gid", gid);
		} catch (JSONException e) {
			if (AppLogger.isLogEnabled()) AppLogger.logWarnWithTrace("HomeActivity", e);
		}

		shareMsg.ext = jo.toString();

		return shareMsg;
	}

	/**
	 * Collection type sent to createCollection and posted in PageState; it is protected so a
	 * subclass can return another type.
	 */
	protected int getType() {
		return 2;
	}

	/**
	 * Menu ids matched in showTopPopMenu's click listener.
	 */
	private final int ID_SUBJECT_COLLECT = 0;
	private final int ID_SUBJECT_SHARE = 1;

	@Override
	protected void handleOnClick(View view) {
		super.handleOnClick(view);

		switch (view.getId()) {
			// With no nickname, performComment starts a top-level comment rather than a reply.
			case R.id.comment_tv:
				performComment(0, 0);
				break;
			case R.id.comment_list_rl:
				if (mClient != null) {
					// Asks the page to scroll to its comment section; nothing happens once the
					// bridge has been cleared.
					mClient.callHandler("scrollToComment", null, null);
				}
				break;
			case R.id.share_fl:
				showShareDialog();
				break;
			default:
				break;
		}
	}

	@Override
	protected void handleRightButtonClicked() {
		super.handleRightButtonClicked();
		// When isDebugMode is true, the right button shares directly but first needs a network
		// connection; otherwise it opens the collect/share popup.
		if (AppConstants.isDebugMode()) {
			if (!NetworkUtils.isWifiOrMobile()) {
				ToastUtils.showToast(AppInfoUtil.getString(R.string.network_off_tips), this, R.drawable.icon_alert);
				return;
			}
			showShareDialog();
			return;
		}

		showTopPopMenu();
	}

	@Override
	protected void handleRightImageView2Clicked() {
		collect();
	}

	@Override
	public void hideBody() {
		videoView.setVisibility(View.GONE);
		swipeRefreshLayout.setVisibility(View.GONE);
	}

	@Override
	public void init(WebViewBridge client) {
		super.init(client);
		mClient = client;
		mClient.reset();

		// Routes page navigation requests by itemType to native screens. Data that is not a
		// JSONObject is ignored, and an unknown type shows the low_version toast.
		mClient.registerHandler("articleDetailHandler", new WebViewBridge.RequestHandler() {
			@Override
			public void request(Object data, WebViewBridge.ResponseCallback responseCallback) {
				if (data instanceof JSONObject) {
					JSONObject jo = (JSONObject) data;
					String type = jo.optString("itemType");
					switch (type) {
						case "yellow": {
							YellowActivity.start(GameStrategyDetailActivity.this);
							break;
						}
						case "timeline": {
							TrendsActivity.start(GameStrategyDetailActivity.this, CommonData.getInstance().getTrendsCount());
							break;
						}
						// 去资讯页
						case "strategy": {
							// This local gid shadows the field, so the field keeps its value.
							int gid = jo.optInt("gId");
							NewGameStrategyActivity.startToMe(GameStrategyDetailActivity.this, gid);
							break;
						}
						// 去游戏数据库
						case "database": {
							String gCode = jo.optString("gCode", "");
							GameDataActivity.launch(GameStrategyDetailActivity.this, gCode);
							break;
						}
						// 去设置
						case "setting": {
							SettingActivity.launch(GameStrategyDetailActivity.this);
							break;
						}
						// 去视频列表
						case "video": {
							VideoActivity.start(GameStrategyDetailActivity.this, "");
							break;
						}
						// 去照片墙
						case "photowall": {
							PhotoWallActivity.launchWithTitle(GameStrategyDetailActivity.this, "");
							break;
						}
						// 去辅助工具
						case "fuzhu": {
							AuxiliaryToolActivity.startToMe(GameStrategyDetailActivity.this, "");
							break;
						}
						case "webpage": {
							String webPage = jo.optString("url", "");
							WebActivity.start(GameStrategyDetailActivity.this, webPage);
							break;
						}
						//用户profile 个人主页
						case TYPE_USER:
							int uid =jo.optInt("uid");
							VisitUserActivity.startVisitUser(GameStrategyDetailActivity.this,uid);
							break;
						case TYPE_REPORT:
							// The report screen gets the page's uid value for both id arguments.
							int id = jo.optInt("uid");
							ReportActivity.start(GameStrategyDetailActivity.this,1,id,id);
							break;
						case TYPE_LOGIN:
							LoginControlActivity.redirectIfVisitor(GameStrategyDetailActivity.this);
							break;
						default:
							ToastUtils.showToast(GameStrategyDetailActivity.this, AppInfoUtil.getString(R.string.low_version));
							break;
					}
				}
			}
		});

		// Handles comment actions and loading prompts sent from the page.
		mClient.registerHandler("commentHandler", new WebViewBridge.RequestHandler() {
			@Override
			public void request(Object data, WebViewBridge.ResponseCallback responseCallback) {
				if (data instanceof JSONObject) {
					JSONObject jo = (JSONObject) data;
					String type = jo.optString("itemType");
					switch (type) {
						// 评论
						case TYPE_REPLY:
							int id = jo.optInt("id");
							int uid = jo.optInt("uid");
							String nickName = jo.optString("nickname");
							performComment(uid, id, nickName);
							break;
						// 点赞
						case TYPE_FAVOR:
							break;
						// 复制
						case TYPE_COPY:
							String str = jo.optString("str");
							ColumnUtil.copyToClipboardWithMessage(GameStrategyDetailActivity.this, str, AppInfoUtil.getString(R.string.msg_copy_success));
							break;
						// 更新评论数量
						case TYPE_COMMENT_COUNT:
							// Stores the count, then replies with the current account only when
							// comments are enabled and an account exists. The token is added only
							// for non-visitors, and the comment views become clickable after this
							// step.
							try {
								mCommentNum = jo.optInt("count");
								refreshCommentNumView();

								Account account = AppContext.getInstance().getAccount();
								if (account != null) {
									JSONObject accountData = new JSONObject();
									accountData.put("uid", account.getUid());
									accountData.put("nickname", account.getUserName());
									accountData.put("avatar", account.getAvatar());
									if (!account.isVisitor()) {
										accountData.put("token", account.getToken());
									}
									accountData.put("isadmin", account.isSuperAdmin());
									if (HomeTabManager.getInstance().isArticleCommentEnabled()) {
										responseCallback.callback(accountData);
									}
								}

								mCommentIv.setOnClickListener(GameStrategyDetailActivity.this);
								mCommentTv.setOnClickListener(GameStrategyDetailActivity.this);
							} catch (Exception e) {
								if (AppLogger.isLogEnabled()) AppLogger.logWarnWithTrace("HomeActivity", e);
							}
							break;
						// 其他信息提示类型：加载中、完成、警告、关闭
						case TYPE_LOADING:
							// The page's text is used when present; otherwise the please_wait
							// string is shown.
							String loadingStr = jo.optString("str", AppInfoUtil.getString(R.string.please_wait));
							showProcessingDialog(loadingStr, false);
							break;
						case TYPE_OK:
						case TYPE_WARNING:
							hideProcessingDialog();
							String okStr = jo.optString("str", "");
							ToastUtils.showToast(GameStrategyDetailActivity.this, okStr);
							break;
						case TYPE_CLOSE:
							hideProcessingDialog();
							break;
						case TYPE_DELETE:
							// Decrements only a positive count, so an unknown -1 or a 0 stays
							// unchanged.
							if (mCommentNum > 0) {
								mCommentNum--;
							}
							if (mCommentNumTv != null) {
								refreshCommentNumView();
							}
							break;
						default:
							ToastUtils.showToast(GameStrategyDetailActivity.this, AppInfoUtil.getString(R.string.low_version));
							break;
					}
				}
			}
		});

		// Maps the page's platform name to the share drawable id that dealClick expects; any other
		// platform is ignored.
		mClient.registerHandler("onShareArticle", new WebViewBridge.RequestHandler() {
			@Override
			public void request(Object data, WebViewBridge.ResponseCallback responseCallback) {
				Log.d("onShareArticle", data + "");
				if (data instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject) data;
					String shareAction = jsonObject.optString("platform");
					if (TextUtils.equals(shareAction, "wechat.friends")) {
						dealClick(R.drawable.share_weixin);
					} else if (TextUtils.equals(shareAction, "wechat.timeline")) {
						dealClick(R.drawable.share_pyq);
					} else if (TextUtils.equals(shareAction, "qq")) {
						dealClick(R.drawable.share_qq);
					} else if (TextUtils.equals(shareAction, "weibo")) {
						dealClick(R.drawable.share_weibo);
					}
				}
			}
		});

		// Opens the clicked related article in RecommendDetailActivity, using a URL built from its
		// id.
		mClient.registerHandler("ClickArticle", new WebViewBridge.RequestHandler() {
			@Override
			public void request(Object data, WebViewBridge.ResponseCallback responseCallback) {
				Log.d("onShareArticle", data + "");
				if (data instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject) data;
					int aId = jsonObject.optInt("id");
					RecommendDetailActivity.startToMe(GameStrategyDetailActivity.this, aId, "",  "", RecommendData.jointUrl(aId),0);
				}
			}
		});

		// Sends a fixed payload to the page's wjwxHandler. Only a reply whose act is "share" and
		// which carries a msg object updates the share fields.
		try {
			JSONObject jo = new JSONObject("{\"foo\":\"before ready\" }");
			mClient.callHandler("wjwxHandler", jo, new WebViewBridge.ResponseCallback() {
				@Override
				public void callback(Object data) {
					if (AppLogger.isDebugEnabled()) AppLogger.logDebug("HomeActivity", "GameStrategyDetailActivity callHandler callback data = " + data);
					try {
						JSONObject obj = new JSONObject(data.toString());
						String act = obj.optString("act");
						if (act.equals("share")) {
							JSONObject msg = obj.optJSONObject("msg");
							if (msg != null) {
								try {
									// An unparseable colour is logged, and titleColor keeps its
									// previous value.
									titleColor = TextUtils.isEmpty(msg.optString("color")) ? titleColor : Color.parseColor(msg.optString("color"));
								} catch (Throwable e) {
									AppLogger.logWarnWithTrace(getClassSimpleName(), e);
								}

								if (!isUpdate) {
									mCollectId = msg.optInt("collectid", 0);
								}

								sid = msg.optInt("id");
								if (sid == 0) {
									// msg 中没有 id 时从 url 中解析
									sid = GameStrategy.parseSourceId(url);
									AppLogger.logDebug("wjwxHandler", "parse id=" + sid);
								}
								// optString gives "" for a missing img, brief or url, which
								// replaces any intent values. Only title falls back to its
								// previous value.
								imgUrl = msg.optString("img");
								AppLogger.logDebug("wjwxHandler", imgUrl + "");
								brief = msg.optString("brief");
								title = msg.optString("title", title);
								shareUrl = msg.optString("url");

								// The reply may have changed mCollectId, so the collect icon state
								// is refreshed.
								updateTitle();
							}
						}
					} catch (JSONException e) {
						if (AppLogger.isLogEnabled()) AppLogger.logWarnWithTrace("HomeActivity", e);
					}
				}
			});
		} catch (JSONException e) {
			if (AppLogger.isLogEnabled()) AppLogger.logWarnWithTrace("HomeActivity", e);
		}
	}

	// 右上角收藏按钮的样式
	private void initCollectIconStyle(ImageView rightBtn) {
		// The selector drawable is tinted with the theme colour for its selected state, which
		// updateTitle toggles to show that the article is collected.
		int selectColor = HomeTabManager.getInstance().getThemeColor();
		rightBtn.setImageResource(R.drawable.btn_collection_selector);
		DrawableUtil.setImageTintWithSelected(this, rightBtn, R.drawable.btn_collection_selector, selectColor, null, null, selectColor);
	}

	private void initProgressBarStyle(ProgressBar progressbar) {
		// Draws a 2dp bar in the theme colour over the cl_eb background colour.
		int height = ScreenUtil.dipToPx(2);
		int bgColor = ContextCompat.getColor(this, R.color.cl_eb);
		int color = HomeTabManager.getInstance().getThemeColor();
		DrawableUtil.setProgressColors(progressbar, height, color, bgColor);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful CommentActivity result with data sends a comment; a cancelled or empty
		// result does nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case COMMENT_CODE:
					if (data != null) {
						String content = data.getStringExtra("content");
						int uid = data.getIntExtra("uid", 0);
						int id = data.getIntExtra("id", 0);
						String name = data.getStringExtra("name");
						sendComment(content, uid, id, name);
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes from an overridable method, so a subclass can supply its own layout
		// before the base class finds views.
		setActivityView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the bridge makes late network callbacks such as sendComment's success skip
		// their page calls.
		mClient = null;
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(LoginEvent event) {
		// After login the page is rebuilt from sid and reloaded with the new token. The request
		// code then resumes the action the visitor was stopped at.
		url = RecommendData.jointUrl(sid);
		setViews(url);
		int eventCode = event.getRequestCode();
		if (eventCode == LoginEvent.REQUEST_SHARE_TO_HUB) {
			shareToHub();
		} else if (eventCode == LoginEvent.REQUEST_SHARE_TO_FRIEND) {
			shareToFriend();
		} else if (eventCode == LoginEvent.REQUEST_SHARE_TO_QQ) {
			shareToQQ();
		} else if (eventCode == LoginEvent.REQUEST_SHARE_TO_WEIBO) {
			shareToWeibo();
		} else if (eventCode == LoginEvent.REQUEST_SHARE_TO_WX) {
			shareToWX();
		} else if (eventCode == LoginEvent.REQUEST_SHARE_TO_WX_SPACE) {
			shareToWXSpace();
		} else if (eventCode == LoginEvent.REQUEST_COPY_LINK) {
			copy();
		} else if (eventCode == LoginEvent.REQUEST_COLLECT) {
			collect();
		} else if (eventCode == LoginEvent.REQUEST_YELLOW) {
			YellowActivity.start(this);
		}
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// Confirms every alert at once and returns true, so no dialog appears and the script
		// continues.
		result.confirm();
		return true;
	}

	@Override
	public void onHideCustomView(IX5WebChromeClient.CustomViewCallback callback) {
		// Runs only while a custom view is shown. It detaches the view, hides the container and
		// tells the callback; callback errors are only logged.
		if (mCustomView != null) {
			mCustomView.setVisibility(View.GONE);
			videoView.removeView(mCustomView);
			mCustomView = null;
			videoView.setVisibility(View.GONE);
			try {
				callback.onCustomViewHidden();
			} catch (Exception e) {
				if (AppLogger.isLogEnabled()) AppLogger.logWarnWithTrace(getClassSimpleName(), e);
			}
		}
	}

	@Override
	public void onShowCustomView(final View view, IX5WebChromeClient.CustomViewCallback callback) {
		// A second full-screen request while one is shown is refused by telling its callback that
		// it is hidden.
		if (mCustomView != null) {
			callback.onCustomViewHidden();
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			// The container is shown at once, but the video view is added 500 ms later. Below
			// ICE_CREAM_SANDWICH nothing is attached, though super is still called.
			videoView.postDelayed(new Runnable() {
				@Override
				public void run() {
					videoView.addView(view);
				}
			}, 500);

			mCustomView = view;
			videoView.setVisibility(View.VISIBLE);
			videoView.bringToFront();
		}
		super.onShowCustomView(view, callback);
	}

	@Override
	public void request(Object data, WebViewBridge.ResponseCallback callback) {
		super.request(data, callback);
		if (AppLogger.isDebugEnabled()) AppLogger.logDebug("HomeActivity", "GameStrategyDetailActivity MyWebViewClient request data = " + data);
		// Page requests are ignored before the web view exists.
		if (mWebView == null) {
			return;
		}
		JSONObject j;
		if (data instanceof JSONObject) {
			j = (JSONObject) data;
			try {
				String func = j.getString("func");
				// Only func "imgview" is handled. A missing func, now or imgs key throws
				// JSONException, which is logged, and no viewer opens.
				if (func.equals("imgview")) {
					JSONObject info = j.getJSONObject("data");
					int now = info.getInt("now");
					JSONArray array = info.getJSONArray("imgs");
					// 每张图片的尺寸和位置
					JSONArray positions = null;
					if (info.has("dimensions")) {
						positions = info.getJSONArray("dimensions");
					}

					String[] dest = new String[array.length()];
					List<PicUrl> picUrl = new ArrayList<>();

					ArrayList<Point> topLefts = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						PicUrl info2 = new PicUrl();
						info2.setUrl((String) array.get(i));
						dest[i] = info2.getUrl();

						// Sizes and positions come from dimensions only for images that have an
						// entry there; others keep default sizes and get no point.
						if (positions != null) {
							if (i < positions.length()) {
								JSONObject jsonObject = positions.optJSONObject(i);
								info2.setWidth(jsonObject.optInt("width"));
								info2.setHeight(jsonObject.optInt("height"));
								// 每张图片左上角的位置
								Point point = new Point();
								// left and top are converted from dp to pixels, and top has the
								// current scroll offset subtracted, so the point is relative to
								// the visible web view.
								point.set(ScreenUtil.dipToPx(jsonObject.optInt("left")), ScreenUtil.dipToPx(jsonObject.optInt("top")) - mWebView.getScrollY());
								topLefts.add(point);
							}
						}

						picUrl.add(info2);
					}
					// 动画起始区域
					JSONObject anmi = info.optJSONObject("anmi");

					int left = 0;
					int top = 0;
					int width = 0;
					int height = 0;
					if (anmi != null) {
						left = ScreenUtil.dipToPx(anmi.optInt("left"));
						top = ScreenUtil.dipToPx(anmi.optInt("top"));
						width = ScreenUtil.dipToPx(anmi.optInt("width"));
						height = ScreenUtil.dipToPx(anmi.optInt("height"));
					}
					showLargeImage(dest, left, top, width, height, now, picUrl, topLefts);
				}
			} catch (JSONException e) {
				if (AppLogger.isLogEnabled()) AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}
	}

	@Override
	public void requestData() {
		// Loads through the base class without the header map that setViews adds.
		loadUrl(url);
	}

	protected void setActivityView() {
		setContentView(R.layout.activity_game_strategy_detail);
	}

	@Override
	protected void setListener() {
		// Registered before super.setListener, and unregistered in onDestroy.
		EventBus.getDefault().register(this);
		super.setListener();
		if (AppConstants.isDebugMode()) {
			if (canFullScreen) {
				mTitleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.titleBar_white_color));
			} else {
				mTitleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.pure_white));
			}
		}
		// Both animators share one listener, which keeps isEnd and the status bar colour in step.
		show.addListener(animationListener);
		hide.addListener(animationListener);
		mWebView.setOnScrollCallBack(new NestedWebView.OnScrollCallBack() {
			@Override
            public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
                // With comments disabled, the title bar listens for clicks only once the page has
                // scrolled to 300 or more.
                if (!HomeTabManager.getInstance().isArticleCommentEnabled()) {
    				if (top >= 300) {
    					mTitleBar.setOnClickListener(GameStrategyDetailActivity.this);
    				} else {
    					mTitleBar.setOnClickListener(null);
    				}
                }

				if (!canFullScreen) {
					// Only scroll steps above 20 count. For example, going from 100 to 130 is a
					// downward move of 30, so a shown title bar starts sliding out.
					if (Math.abs(top - oldTop) > 20) {
						if (top > oldTop && isShow && isEnd) {
							isShow = false;
							if (show.isRunning()) {
								show.reverse();
							} else {
								hide.start();
							}
						} else if (top < oldTop && !isShow && isEnd) {
							isShow = true;
							if (hide.isRunning()) {
								hide.reverse();
							} else {
								show.start();
							}
						}
					}
				}
			}

			public void onScrollRangeChanged(boolean overFlow) {

			}

			public void onOverFling(boolean toLeft, boolean toTop, boolean toRight, boolean toBottom) {

			}
		});
		mShareIv.setOnClickListener(this);
	}

	/**
	 * A visitor is sent to login with REQUEST_SHARE_TO_FRIEND, and onEventMainThread calls this
	 * method again after login.
	 */
	protected void shareToFriend() {
		dismissDialog();
		if (LoginControlActivity.redirectIfVisitorWithIntent(this, null, LoginEvent.REQUEST_SHARE_TO_FRIEND)) {
			return;
		}
		StatisticsUtil.onEvent(this, "hp_fx_hy");
		ThirdPartyShareActivity.start(this, getShareMsg(0));
	}

	protected void shareToHub() {
		dismissDialog();
		if (LoginControlActivity.redirectIfVisitorWithIntent(this, null, LoginEvent.REQUEST_SHARE_TO_HUB)) {
			return;
		}
		StatisticsUtil.onEvent(this, "hp_fx_dt");
		// Publishes a link post with type 3 that carries the article fields and the current
		// collection id; it also needs a logged-in user.
		startActivity(TrendsPublishActivity.createIntentWithLink(this, 3, gid, sid, title, imgUrl, false, brief, url, mCollectId));
	}

	/**
	 * The QQ, WeChat and Weibo shares have no login check, unlike the friend and hub shares.
	 */
	protected void shareToQQ() {
		StatisticsUtil.onEvent(this, AppConstants.isDebugMode() ? "hp_fx_qq" : "gl_share_qq");
		dismissDialog();
		ThirdPartyShareActivity.start(this, getShareMsg(3));
	}

	protected void shareToWX() {
		StatisticsUtil.onEvent(this, AppConstants.isDebugMode() ? "hp_fx_wx" : "gl_share_wx");
		dismissDialog();
		ThirdPartyShareActivity.start(this, getShareMsg(2));
	}

	protected void shareToWXSpace() {
		StatisticsUtil.onEvent(this, "hp_fx_wx");
		dismissDialog();
		ThirdPartyShareActivity.start(this, getShareMsg(1));
	}

	protected void shareToWeibo() {
		StatisticsUtil.onEvent(this, AppConstants.isDebugMode() ? "hp_fx_wb" : "gl_share_wb");
		dismissDialog();
		ThirdPartyShareActivity.start(this, getShareMsg(4));
	}

	@Override
	public void showBody() {
		videoView.setVisibility(View.VISIBLE);
		swipeRefreshLayout.setVisibility(View.VISIBLE);
	}

	public void showShareDialog() {
		// The dialog needs an article id, so nothing opens while sid is -1.
		if (sid != -1) {
			if (mShareHelper == null) {
				mShareHelper = new ShareDialog(this, mCollectId);
			}
			mShareHelper.show();
		}
	}

	/**
	 * Maps share-icon drawable ids, from the share dialog or onShareArticle, to actions after
	 * closing any processing dialog.
	 */
	final void dealClick(int action) {
		hideProcessingDialog();
		switch (action) {
			case R.drawable.share_send:
				shareToFriend();
				break;
			case R.drawable.share_dynamic:
				shareToHub();
				break;
			case R.drawable.share_pyq:
				shareToWXSpace();
				break;
			case R.drawable.share_weixin:
				shareToWX();
				break;
			case R.drawable.share_qq:
				shareToQQ();
				break;
			case R.drawable.share_weibo:
				shareToWeibo();
				break;
			case R.drawable.icon_share_link:
				copy();
				break;
			case R.drawable.share_collection:
				collect();
				break;
			default:
				break;
		}
	}

	final void handleCollectFail(int action, String data) {
		// Action 0 is a cancel and shows a fixed message; action 1 is a create and shows the
		// server's or the network error text.
		if (action == 0) {
			ToastUtils.showToast(this, "取消失败，稍后重试");
		} else {
			ToastUtils.showToast(this, data);
		}
	}

	final void handleCollectSuccess(int action, int id) {
		// Set first so a later wjwxHandler reply cannot reset the new collection state.
		isUpdate = true;
		if (action == 0) {
			ToastUtils.showToast("取消成功", this, R.drawable.tieba_sccg);
			PageState pageState = new PageState();
			pageState.type = getType();
			// PageState carries the article id in count. On cancel it posts the old collect id
			// before the field is cleared, with refreshing false.
			pageState.count = sid;
			pageState.collectId = mCollectId;
			pageState.refreshing = false;
			EventBus.getDefault().post(pageState);
			mCollectId = 0;
		} else {
			ToastUtils.showToast("收藏成功", this, R.drawable.tieba_sccg);
			PageState pageState = new PageState();
			pageState.type = getType();
			pageState.count = sid;
			pageState.collectId = id;
			// On create it posts the new id with refreshing true.
			pageState.refreshing = true;
			EventBus.getDefault().post(pageState);
			mCollectId = id;
		}

		updateTitle();
	}

	/**
	 * Builds the object the page's sendComment handler receives; it returns null on JSONException,
	 * and the caller skips the page call then.
	 */
	final JSONObject createCommentJson(String content, int id, int commentId, long time, String name, int uid) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("id", commentId);
			jsonObject.put("content", content);
			jsonObject.put("time", time);

			jsonObject.put("toId", id);
			jsonObject.put("toName", name);
			jsonObject.put("toUid", uid);
		} catch (JSONException e) {
			if (AppLogger.isLogEnabled()) AppLogger.logWarnWithTrace(getClassSimpleName(), e);
			jsonObject = null;
		}
		return jsonObject;
	}

	final void performComment(int id, int uid, String... nickName) {
		// Visitors are sent to login, and the comment is also stopped when checkUserPan returns
		// true.
		if (LoginControlActivity.redirectIfVisitor(this) || checkUserPan()) {
			return;
		}
		if (mClient != null) {
			mClient.callHandler("inputComment", null, null);
		}
		// A nickname means a reply; it is skipped when the target id is the current user's uid.
		if (nickName.length > 0) {
			if (id != AppContext.getInstance().getAccountUid()) {
				CommentActivity.startToMe(this, nickName[0], COMMENT_CODE, id, uid, sid);
			}
		} else {
			// The empty-article hint appears only for a known count of 0.
			String hint = mCommentNum == 0 ? AppInfoUtil.getString(R.string.rape_sofa) : "";
			CommentActivity.startToMe(this, COMMENT_CODE, id, uid, sid, hint);
		}
	}

	final void refreshCommentNumView() {
		if (mCommentNumTv != null) {
			String num = "";
			// 1500 shows "999+" and leaves the comment text unchanged; 5 shows "5" with
			// comment_tips; 0 or -1 shows nothing with the rape_sofa string.
			if (mCommentNum > 999) {
				num = "999+";
			} else if (mCommentNum > 0) {
				num = String.valueOf(mCommentNum);
				mCommentTv.setText(AppInfoUtil.getString(R.string.comment_tips));
			}
			else {
				mCommentTv.setText(AppInfoUtil.getString(R.string.rape_sofa));
			}
			mCommentNumTv.setText(num);
		}
	}

	private void sendComment(final String content, final int id, final int uid, final String name) {
		// Sends type 2 for this article with a client key of "Android" followed by the server time
		// in seconds.
		ApiRequests.createComment(this, 2, sid, id, uid, content, "Android" + TimeUtil.getServerSeconds(), new ApiCallback<LzyResponse<PwFCWrapper>>() {

			@Override
			public void onSuccess(LzyResponse<PwFCWrapper> lzyResponse, Call call, Response response) {
				ToastUtils.showToast(GameStrategyDetailActivity.this, AppInfoUtil.getString(R.string.comment_success));
				// After onDestroy cleared the bridge, success shows only the toast and the local
				// count is not incremented.
				if (mClient != null) {
					PwFCWrapper wrapper = lzyResponse.getData();
					JSONObject jsonObject = createCommentJson(content, uid, wrapper.getId(), wrapper.getTime(), name, id);
					AppLogger.logDebug(getClassSimpleName(), jsonObject + "");
					if (jsonObject != null) {
						mClient.callHandler("sendComment", jsonObject, null);
					}

					mCommentNum++;
					if (mCommentNumTv != null) {
						refreshCommentNumView();
					}
				}
			}

			@Override
			public void onFailure(LzyResponse<PwFCWrapper> lzyResponse, Call call, Response response) {
				ToastUtils.showToast(GameStrategyDetailActivity.this, AppInfoUtil.getString(R.string.comment_fail));
			}
		});
	}

	private void setViews(String url) {
		// Every page load carries the app version, the user token and the app id as request
		// headers.
		Map<String, String> param = new HashMap<>();
		param.put("version", AppInfoUtil.getString(R.string.app_ver_name));   //版本号，表示客户端版本
		param.put("token", AppContext.getInstance().getAccount().getToken());   //用户token
		param.put("appId", String.valueOf(AppContext.getAppId()));
		AppLogger.logDebug("article detail", "url=" + url);
		if (mWebView != null) {
			mWebView.loadUrl(url, param);
		}
	}

	private void showLargeImage(String[] dest, int x, int y, int w, int h, int now, List<PicUrl> pics, ArrayList<Point> pointList) {
		// The list is reused and cleared on each call, so the viewer gets only the current set.
		if (imageInfoList == null) {
			imageInfoList = new ArrayList<>();
		} else {
			imageInfoList.clear();
		}

		Account account = AppContext.getInstance().getAccount();
		ImageInfo info;
		for (int i = 0; i < dest.length; ++i) {
			// Empty URLs are skipped; every other entry gets the page's size, the current user's
			// uid and, when known, its on-screen position.
			if (!TextUtils.isEmpty(dest[i])) {
				info = new ImageInfo();

				info.setSmallUrl(dest[i]);
				info.setUrl(dest[i]);

				info.setObjId(account.getUid());
				// 网页传来的宽高
				info.setWidth(pics.get(i).getWidth());
				info.setHeight(pics.get(i).getHeight());

				if (pointList.size() > i) {
					info.setLeft(pointList.get(i).x);
					info.mTop = pointList.get(i).y;
				}

				imageInfoList.add(info);

				String baseUrl = com.nostra13.universalimageloader.b.StringUtil.toLoadableUrl(dest[i], 0);

				info.setCompressImageUrl(info.getUrl());

				// The cache key is built for a 480 by 800 size with an "@0" suffix.
				String url = com.nostra13.universalimageloader.b.StringUtil.cacheKey(baseUrl, false, 480, 800) + "@0";

				info.setCacheUrl(url);
			}
		}

		// Opens the viewer at index now, animating from the page-supplied rectangle.
		ShowImageWindowActivity.startWithLocation(this, BrowserWebPhotoActivity.class, x, y, w, h, imageInfoList, now, 1, 0, 0, false, false, false, 0);
	}

	private void showTopPopMenu() {
		List<PopupMenuItem> actionItems = new ArrayList<PopupMenuItem>();

		// The collect item reads "cancel collection" while mCollectId is above 0.
		PopupMenuItem item0 = new PopupMenuItem(ID_SUBJECT_COLLECT, mCollectId > 0 ? AppInfoUtil.getString(R.string.cancel_collection) : AppInfoUtil.getString(R.string.collection), null, 0);
		PopupMenuItem item1 = new PopupMenuItem(ID_SUBJECT_SHARE, AppInfoUtil.getString(R.string.share), null, 0);

		actionItems.add(item0);
		actionItems.add(item1);

		final ActionPopupMenu actionPopupMenu = new ActionPopupMenu(this, 1);
		actionPopupMenu.setItems(actionItems);
		actionPopupMenu.setOnItemClickListener(new ActionPopupMenu.ActionMenuListener() {

			@Override
			public void onItemClick(ActionPopupMenu popupMenu, View view, int pos, int menuId) {
				switch (menuId) {
					case ID_SUBJECT_COLLECT:
						actionPopupMenu.dismiss();
						collect();
						break;
					case ID_SUBJECT_SHARE:
						actionPopupMenu.dismiss();
						showShareDialog();
						break;
					default:
						break;
				}
			}
		});
		// The menu drops below the right title view, shifted 7dp to the left.
		actionPopupMenu.showAsDropDown(mTitleBar.getRightView(), -ScreenUtil.dipToPx(7), 0);
	}

	/**
	 * Omits the fullScreen extra, so the page opens full screen by default.
	 */
	public static void startToMe(Context context, int id, int tagId, String title, String imageUrl, String url, String brief, final int collectId) {
		Intent intent = new Intent(context, GameStrategyDetailActivity.class);
		intent.putExtra("sid", id);
		intent.putExtra("gid", tagId);
		intent.putExtra("title", title);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("url", url);
		intent.putExtra("brief", brief);
		intent.putExtra("collectId", collectId);
		context.startActivity(intent);
	}

	public static void startToMe(Context context, int id, int tagId, String title, String imageUrl, String url, String brief, final int collectId, boolean isFullScreen) {
		Intent intent = new Intent(context, GameStrategyDetailActivity.class);
		intent.putExtra("sid", id);
		intent.putExtra("gid", tagId);
		intent.putExtra("title", title);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("url", url);
		intent.putExtra("brief", brief);
		intent.putExtra("collectId", collectId);
		intent.putExtra("fullScreen", isFullScreen);
		context.startActivity(intent);
	}

	/**
	 * Omits gid and collectId, so both default to -1.
	 */
	public static void startToMe(Context context, int id, String title, String imageUrl, String url, String brief) {
		Intent intent = new Intent(context, GameStrategyDetailActivity.class);
		intent.putExtra("sid", id);
		intent.putExtra("title", title);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("url", url);
		intent.putExtra("brief", brief);
		context.startActivity(intent);
	}

	/**
	 * Passes no sid, so sharing stays disabled until the page reply supplies an id.
	 */
	public static void startToMe(Context context, String url, boolean fullScreen) {
		Intent intent = new Intent(context, GameStrategyDetailActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("fullScreen", fullScreen);
		context.startActivity(intent);
	}


	final void updateTitle() {

		// Only the isDebugMode title bar has the collect icon, and its selected state follows
		// mCollectId above 0.
		if (AppConstants.isDebugMode()) {
			if (mCollectId > 0) {
				mTitleBar.getRightImage2().setSelected(true);
			} else {
				mTitleBar.getRightImage2().setSelected(false);

			}
		}
	}

}
