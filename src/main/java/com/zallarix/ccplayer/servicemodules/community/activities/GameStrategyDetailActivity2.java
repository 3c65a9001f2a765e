/*
 * Shows one strategy article in a web view under a title bar whose icons let the user share the
 * article or add it to, or remove it from, their collection. Intent extras fill the article
 * fields, bindData builds the title-bar animators and loads the page, and the JavaScript bridge
 * set up in init lets the page open images, trigger shares and send share metadata back into those
 * same fields. Collection state lives in mCollectId, which the intent, the bridge callback and
 * collect results all write, and updateTitle mirrors it onto the collect icon. Actions that need
 * an account redirect visitors to login and are rerun from onEventMainThread when a matching
 * LoginEvent arrives.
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
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.BaseWebViewActivty2;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.browserimages.BrowserWebPhotoActivity;
import com.zallarix.ccplayer.servicemodules.community.models.GameStrategy;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.home.events.PageState;
import com.zallarix.ccplayer.servicemodules.home.models.RecommendData;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.me.activities.YellowActivity;
import com.zallarix.ccplayer.servicemodules.me.models.MyCollection;
import com.zallarix.ccplayer.servicemodules.session.models.ShareMsg;
import com.zallarix.ccplayer.servicemodules.shares.ShareDialog;
import com.zallarix.ccplayer.servicemodules.shares.ThirdPartyShareActivity;
import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsPublishActivity;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.showlargeimage.ImageWebViewBridge;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ColumnUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 攻略
 */
public class GameStrategyDetailActivity2 extends BaseWebViewActivty2{

	/**
	 * Game id from the "gid" extra, or -1 when the extra is absent; it is sent in share messages
	 * and in the hub share intent.
	 */
	protected int gid;
	/**
	 * Article id from the "sid" extra, or -1 when absent; it builds the fallback share URL and is
	 * the item id for collection requests.
	 */
	public int sid;
	protected String title;
    protected String imgUrl;
    public String url;
    protected String brief;
    protected String shareUrl;

    /**
     * Replaced in bindData by the window's status bar color on API 21 and above; the listener
     * restores the status bar to it when the show animation starts.
     */
    protected int defaultColor = Color.parseColor("#000000");
    /**
     * Starts equal to defaultColor and is overwritten by a parseable "color" in the page's share
     * message; the listener applies it to the status bar when a hide animation ends.
     */
    protected int titleColor = defaultColor;
    ObjectAnimator show;
    ObjectAnimator hide;
    /**
     * Cleared when either animator starts and set again when it ends.
     */
    boolean isEnd = true;
    /**
     * Shared by both the show and hide animators, so each callback reads isShow to decide which
     * status bar color to apply.
     */
    Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            isEnd = false;
           if(isShow)
           {
               StatusBarUtil.setColor(GameStrategyDetailActivity2.this, defaultColor, 0);
           }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isEnd = true;
           if(!isShow)
           {
               StatusBarUtil.setColor(GameStrategyDetailActivity2.this, titleColor, 0);
           }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    boolean isShow = true;

    /**
     * Set once a collect or cancel succeeds, so a later share message from the page cannot
     * overwrite the collect id the user just changed.
     */
    boolean isUpdate = false;

    /**
     * A value above 0 means the article is collected; 0 or -1 (the default when the extra is
     * missing) means it is not, which decides both the icon state and whether collect adds or
     * cancels.
     */
    public int mCollectId;
    protected View rootTitleView;

    /**
     * Reused across image taps and cleared each time, so it holds only the images of the latest
     * tap.
     */
    private ArrayList<OnImageInfo> imageInfoList;
    FrameLayout videoView;

	
    /**
     * Sent as the item type with addCollection and as PageState.type; subclasses can override it.
     */
    protected int getType()
    {
        return 2;
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Runs after super.onCreate, and subclasses override setActivityView to use another
    	// layout.
    	setActivityView();
    }

	protected void setActivityView() {
		setContentView(R.layout.activity_game_strategy_detail2);
    }
	@Override
	protected void findView() {
		super.findView();
        rootTitleView = findViewById(R.id.root_title_view);
        videoView = (FrameLayout) findViewById(R.id.video_view);
		// mWebView must be taken from the refresh layout before initWebView runs, because that
		// setup works on this field.
		mWebView = swipeRefreshLayout.getWebView();

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.view_progressbar);
        // Styled before it is handed to the refresh layout, so the first page load already shows
        // the theme color.
        initProgressBarStyle(progressBar);
        swipeRefreshLayout.setProgressBar(progressBar);

		initWebView();
	}

	@Override
	protected void setListener() {
		// Registered here and unregistered in onDestroy, so LoginEvents are only received while
		// the activity exists.
		EventBus.getDefault().register(this);
		super.setListener();
        mTitleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.titleBar_white_color));
        // Requires show and hide to be non-null; bindData creates them, so it must already have
        // run.
        show.addListener(animationListener);
        hide.addListener(animationListener);
	}

	@Override
	public void getIntentData(Intent intent)
    {
    	super.getIntentData(intent);
    	// getIntExtra defaults are -1 here, so the shorter startToMe overload, which omits gid and
    	// collectId, leaves gid and mCollectId at -1.
    	gid = intent.getIntExtra("gid", -1);
		sid = intent.getIntExtra("sid", -1);
		title = intent.getStringExtra("title");
		imgUrl = intent.getStringExtra("imageUrl");
		url = intent.getStringExtra("url");
		brief = intent.getStringExtra("brief");
        mCollectId = intent.getIntExtra("collectId", -1);
	}

	/**
	 * Loads the page with a "version" header holding the app's version name; requestData instead
	 * calls loadUrl and passes no header.
	 */
	protected void setViews(String url) {
		Map<String, String> header = new HashMap<>();
        header.put("version", AppInfoUtil.getString(R.string.app_ver_name));

        mWebView.loadUrl(url, header);
	}


    @Override
    protected void bindData() {
        super.bindData();
        if (Build.VERSION.SDK_INT >= 21)
            defaultColor = getWindow().getStatusBarColor();
        // Both animators move the title view 48dp, the same size as the refresh layout's top
        // margin, so hiding slides it fully off the top and showing brings it back over 400 ms.
        show = ObjectAnimator.ofFloat(rootTitleView, "translationY", -ScreenUtil.dipToPx(48), 0).setDuration(400);
        hide = ObjectAnimator.ofFloat(rootTitleView, "translationY", 0, -ScreenUtil.dipToPx(48)).setDuration(400);
        setClearCache(false);
        swipeRefreshLayout.setTopMargin(ScreenUtil.dipToPx(48));
        // Gives shareUrl a value built from sid before any share message arrives from the page.
        shareUrl = GameStrategy.jointShareUrl(sid);
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_TWO_PICS);
        // The collect icon is styled before updateTitle sets its selected state from mCollectId.
        initCollectIconStyle(mTitleBar.getRightImage2());
        updateTitle();
        mTitleBar.setLeftImage(R.drawable.btn_back);
        mTitleBar.getLeftIv().setColorFilter(HomeTabManager.getInstance().getThemeColor());
        mTitleBar.setRightImage(R.drawable.btn_share_nor);
        StatusBarUtil.setColor(this, defaultColor, 0);
        // The refresh spinner is started before the load so it shows while the page fetches.
        swipeRefreshLayout.setRefreshing(true);
        setViews(url);
    }

    /**
     * Selected means collected: mCollectId 57 selects the icon, while 0 or -1 clears it.
     */
    protected void updateTitle() {
        if (mCollectId > 0) {
            mTitleBar.getRightImage2().setSelected(true);
        } else {
            mTitleBar.getRightImage2().setSelected(false);
        }
    }

    //初始化网页加载进度条的颜色和高度
    private void initProgressBarStyle(ProgressBar progressBar) {
        // A 2dp bar whose progress uses the theme color over a grey track.
        final int height = ScreenUtil.dipToPx(2);
        final int greyColor = ContextCompat.getColor(this, R.color.cl_eb);
        DrawableUtil.setProgressColors(progressBar, height, HomeTabManager.getInstance().getThemeColor(), greyColor);
    }

    //设置收藏标题栏样式，图片文件和颜色
    private void initCollectIconStyle(ImageView imageView) {
        // Only the selected state gets the theme tint; the other slots stay null, so the
        // unselected image keeps its own colors.
        final int greyColor = HomeTabManager.getInstance().getThemeColor();

        imageView.setImageResource(R.drawable.btn_collection_selector);//设置两种Selector的图片
        DrawableUtil.setImageTintWithSelected(this, imageView, R.drawable.btn_collection_selector, greyColor, null, null, greyColor);//设置Selected图片的颜色
    }

    /**
     * Handles the "imgview" request from the page: it reads "now" (the tapped index), "imgs"
     * (URLs), optional "dimensions" and optional "anmi", then opens the large-image viewer; any
     * other func value does nothing.
     */
    @Override
	public void request(Object data, ImageWebViewBridge.ResponseCallback function) {
		super.request(data, function);

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "GameStrategyDetailActivity2 MyWebViewClient request data = " + data);
        }

		if (data instanceof JSONObject) {
			JSONObject jsondata = (JSONObject) data;
			try {
                List<PicUrl> picUrlList = new ArrayList<>();
                // getString throws JSONException when "func" is missing, which the catch below
                // only logs.
                if(jsondata.getString("func").equals("imgview"))
                {

                    JSONObject responseParams = jsondata.getJSONObject("data");
                    int now = responseParams.getInt("now");
                    JSONArray jsonArray = responseParams.getJSONArray("imgs");

                    JSONArray jsonDimensionsArray = null;
                    if (responseParams.has("dimensions"))
                        jsonDimensionsArray = responseParams.getJSONArray("dimensions");

                    String[] srcUrls = new String[jsonArray.length()];

                    ArrayList<Point> pointArray = new ArrayList<>();

                    for (int i = 0, len = jsonArray.length(); i < len; ++i) {
                        PicUrl picUrl = new PicUrl();
                        picUrl.setUrl((String)jsonArray.get(i));
                        srcUrls[i] = picUrl.getUrl();

                        // Images past the end of "dimensions" get no size and no point, so
                        // pointArray can be shorter than srcUrls; point i still belongs to image i
                        // because points are added in order.
                        if (jsonDimensionsArray != null && i < jsonDimensionsArray.length()) {
                            JSONObject obj = jsonDimensionsArray.optJSONObject(i);
                            picUrl.setWidth(obj.optInt("width"));
                            picUrl.setHeight(obj.optInt("height"));

                            Point p = new Point();
                            // The page reports left and top in dp; both are converted to pixels
                            // and top is shifted by the web view's scroll. For example, if dipToPx
                            // gives 900 for top and scrollY is 400, the point's y is 500.
                            p.set(ScreenUtil.dipToPx(obj.optInt("left")), ScreenUtil.dipToPx(obj.optInt("top")) - mWebView.getScrollY());
                            pointArray.add(p);
                        }

                        picUrlList.add(picUrl);
                    }

                    int x = 0;
                    int y = 0;
                    int w = 0;
                    int h = 0;
                    // The "anmi" object gives the tapped image's on-screen rect in dp; without it
                    // x, y, w and h all stay 0.
                    JSONObject animation = responseParams.optJSONObject("anmi");

                    if (animation != null) {
                        x = ScreenUtil.dipToPx(animation.optInt("left"));
                        y = ScreenUtil.dipToPx(animation.optInt("top"));
                        w = ScreenUtil.dipToPx(animation.optInt("width"));
                        h = ScreenUtil.dipToPx(animation.optInt("height"));
                    }

                    showLargeImage(srcUrls, x, y, w, h, now, picUrlList, pointArray);
                }
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled())
                    AppLogger.logDebug("HomeActivity", e);
			}

		}
	}

    /**
     * Builds one ImageInfo per non-empty URL, copying the size and the optional start point for
     * the same index, then starts the viewer with the start rect, the list and the current index.
     */
    private void showLargeImage(String[] srcUrls, int x, int y, int w, int h, int current, List<PicUrl> picUrlList, ArrayList<Point> pointArray) {
        if (imageInfoList == null)
            imageInfoList = new ArrayList<>();
        else
            imageInfoList.clear();

        Account user = AppContext.getInstance().getAccount();

        for (int i = 0; i < srcUrls.length; i++) {
            if (!TextUtils.isEmpty(srcUrls[i])) {
                ImageInfo info = new ImageInfo();
                info.setSmallUrl(srcUrls[i]);
                info.setUrl(srcUrls[i]);
                // Reads the account from AppContext on every image, so an account object is
                // expected to exist when images are opened.
                info.setObjId(user.getUid());
                info.setWidth(picUrlList.get(i).getWidth());
                info.setHeight(picUrlList.get(i).getHeight());

                // Guards against images that had no entry in "dimensions", which leave pointArray
                // shorter than the URL list.
                if (pointArray.size() > i) {
                    info.setLeft(pointArray.get(i).x);
                    info.mTop = pointArray.get(i).y;
                }

                imageInfoList.add(info);

                // The cache key comes from the image loader helpers, computed from the same URL,
                // so the viewer can look up an already loaded copy.
                info.setCacheUrl(com.nostra13.universalimageloader.b.StringUtil.cacheKey(com.nostra13.universalimageloader.b.StringUtil.toLoadableUrl(srcUrls[i], 0), false, 480, 800 ) + "@0");
            }
        }

        ShowImageWindowActivity.startWithLocation(GameStrategyDetailActivity2.this, BrowserWebPhotoActivity.class, x, y, w, h, imageInfoList, current, 1, 0, 0, false, false, false, 0);
    }

    @Override
	public void requestData() {
		loadUrl(url);
	}

	@Override
	protected void handleRightButtonClicked() {
		super.handleRightButtonClicked();
        // Sharing needs Wi-Fi or mobile data; without either only a toast shows and the dialog
        // never opens.
        if (!NetworkUtils.isWifiOrMobile()) {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.network_off_tips), this, R.drawable.icon_alert);
        } else {
            showShareDialog();
        }
	}


    @Override
    protected void handleRightImageView2Clicked() {
        collect();
    }

    /**
     * Chooses by mCollectId: 0 or below sends addCollection with getType() and sid, and any
     * positive value cancels that collect id. Both results go to handleCollectSuccess or
     * handleCollectFail with type 1 for add and 0 for cancel.
     */
    protected void collect() {

        if (mCollectId <= 0) {
            StatisticsUtil.onEvent(this, "hp_collect");
            ApiRequests.addCollection(this, getType(), sid, -1, new ApiCallback<LzyResponse<MyCollection>>() {
                @Override
                public void onFailure(LzyResponse<MyCollection> response, Call call, Response httpResponse) {
                    handleCollectFail(1, AppInfoUtil.getString(R.string.net_error_tips));
                }

                @Override
                public void onSuccess(LzyResponse<MyCollection> response, Call call, Response httpResponse) {
                    // The new collect id from the server becomes mCollectId in
                    // handleCollectSuccess.
                    handleCollectSuccess(1, response.getData().getCollectid());
                }
            });
        } else {
            ApiRequests.cancelCollection(this, mCollectId, -1, new ApiCallback<LzyResponse<String>>() {
                @Override
                public void onFailure(LzyResponse<String> response, Call call, Response httpResponse) {
                    // Shows the server's text when a response body exists, otherwise the generic
                    // network error; handleCollectFail then replaces it with its own fixed message
                    // because cancel is type 0.
                    handleCollectFail(0, (response != null)?response.getData():AppInfoUtil.getString(R.string.net_error_tips));
                }

                @Override
                public void onSuccess(LzyResponse<String> response, Call call, Response httpResponse) {
                    handleCollectSuccess(0, 0);
                }
            });
        }
    }

    /**
     * Posts a PageState so other screens can update, with count carrying sid. On cancel the event
     * holds the old collect id before mCollectId is reset to 0; on add it holds the new id. For
     * example, adding with id 57 posts collectId 57 with refreshing true, then selects the icon.
     */
    final void handleCollectSuccess(int itemType, int id) {
        isUpdate = true;

        if (itemType == 0) {
            ToastUtils.showToast("取消成功", this, R.drawable.tieba_sccg);

            final PageState event = new PageState();
            event.type = getType();
            event.count = sid;
            event.collectId = mCollectId;
            event.refreshing = false;

            de.greenrobot.event.EventBus.getDefault().post(event);
            mCollectId = 0;
        } else {

            ToastUtils.showToast("收藏成功", this, R.drawable.tieba_sccg);

            final PageState event = new PageState();
            event.type = getType();
            event.count = sid;
            event.collectId = id;
            event.refreshing = true;

            de.greenrobot.event.EventBus.getDefault().post(event);
            mCollectId = id;
        }
        updateTitle();
    }

    final void handleCollectFail(int itemType, String errorMsg) {
        // Cancel failures always show the fixed retry text; add failures show the message passed
        // in.
        final String msg = (itemType == 0) ? "取消失败，稍后重试" : errorMsg;
        ToastUtils.showToast(this, msg);
    }

    public void showShareDialog() {

        // Created once on first use and reused, so its collect id is the one mCollectId held at
        // that moment.
        if (mShareHelper == null) {
            mShareHelper = new ShareDialog(this, mCollectId);
        }

        mShareHelper.show();
    }

    private ShareDialog mShareHelper;

    private View mCustomView;
	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

		// A second full-screen request while one is already shown is refused at once by telling
		// its callback the view is hidden, and the base class is not called.
		if (mCustomView != null) {
			callback.onCustomViewHidden();
			return;
		}

		if (Build.VERSION.SDK_INT >= 14) {
            // The view is attached to the container after 500 ms, while mCustomView is set at
            // once, so a repeat request during that delay is still refused by the check above.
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
	public void onHideCustomView(WebChromeClient.CustomViewCallback callback) {
		// Does nothing unless a custom view is shown; it detaches the view, hides the container
		// and then notifies the callback, logging any exception the callback throws.
		if (mCustomView != null) {
			mCustomView.setVisibility(View.GONE);
            videoView.removeView(mCustomView);
			mCustomView = null;
			videoView.setVisibility(View.GONE);
			try {
				callback.onCustomViewHidden();
			} catch (Exception e) {
                if (AppLogger.isLogEnabled())
                    AppLogger.logDebug(getClassSimpleName(), e);
			}
		}
	}
	
	/**
	 * Reruns the action that sent the user to login, matched by request code: shareToFriend passes
	 * EVENT_CODE_23, shareToHub passes EVENT_CODE_24 and the goToWelfareCommunity handler passes
	 * EVENT_CODE_26, and each code here calls the matching method again.
	 */
	public void onEventMainThread(LoginEvent event){
		if (event.getRequestCode() == LoginEvent.EVENT_CODE_24) {
			shareToHub();
		}else if (event.getRequestCode() == LoginEvent.EVENT_CODE_21) {
			shareToQQ();
		}else if (event.getRequestCode() == LoginEvent.EVENT_CODE_22) {
			shareToWeiBo();
		}else if (event.getRequestCode() == LoginEvent.EVENT_CODE_19) {
			shareToWX();
		}else if (event.getRequestCode() == LoginEvent.EVENT_CODE_20) {
			shareToWXSpace();
		}else if (event.getRequestCode() == LoginEvent.EVENT_CODE_25) {
			copy();
		}else if (event.getRequestCode() == LoginEvent.EVENT_CODE_23) {
			shareToFriend();
        }else if (event.getRequestCode() == LoginEvent.EVENT_CODE_18) {
            collect();
        }else if (event.getRequestCode() == LoginEvent.EVENT_CODE_26) {
            goToYellow();
        }
	}

	protected void copy() {
        StatisticsUtil.onEvent(this, "gl_share_url");
		// Copies the URL rebuilt from sid, not shareUrl, and shows a success message.
		ColumnUtil.copyToClipboardWithMessage(this, GameStrategy.jointShareUrl(sid), AppInfoUtil.getString(R.string.msg_copy_link_success));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void hideBody() {
        // The video container is hidden and shown together with the page, so a playing full-screen
        // view follows the body's visibility.
        videoView.setVisibility(View.GONE);
		swipeRefreshLayout.setVisibility(View.GONE);
	}

	@Override
	public void showBody() {
        videoView.setVisibility(View.VISIBLE);
		swipeRefreshLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public ShareMsg getShareMsg(int action) {
		ShareMsg msg = new ShareMsg();
		msg.icon = imgUrl;
		if (action == 0) {
			msg.url = url;
		}else {
			if (TextUtils.isEmpty(shareUrl)) {
				msg.url = GameStrategy.jointShareUrl(sid);
			}else {
				msg.url = shareUrl;
			}
		}
		msg.title = title;
		msg.content = brief;
		msg.action = action;
		msg.type = 1;
		msg.gId = gid;
		msg.typeId = sid;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cid", sid);
			jsonObject.put("gid", gid);
		} catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logDebug("HomeActivity", e);
            }
		}
		msg.ext = jsonObject.toString();
		return msg;
	}
	
    /**
     * Maps a share button's drawable id to its action, after hiding any processing dialog; the
     * onShareArticle handler calls it with these ids, and unknown ids do nothing.
     */
    final void dealClick(int action) {
        hideProcessingDialog();
        switch (action) {
            case R.drawable.share_dynamic:
                shareToHub();
                break;
            case R.drawable.share_weixin:
                shareToWX();
                break;
            case R.drawable.share_pyq:
                shareToWXSpace();
                break;
            case R.drawable.share_send:
                shareToFriend();
                break;
            case R.drawable.share_qq:
                shareToQQ();
                break;
            case R.drawable.share_weibo:
                shareToWeiBo();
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
    
    protected void shareToFriend() {
        dismissDialog();
        // Returns true when the user is a visitor and was sent to login; the share then waits for
        // the LoginEvent with EVENT_CODE_23 to call this method again.
        boolean isStart = LoginControlActivity.redirectIfVisitorWithIntent(this, null, LoginEvent.EVENT_CODE_23);
        if (!isStart) {
            StatisticsUtil.onEvent(this, "hp_fx_hy");

            ThirdPartyShareActivity.start(this, getShareMsg(0));
            return;
        }
    }

    protected void shareToHub() {
        dismissDialog();
        boolean isStart = LoginControlActivity.redirectIfVisitorWithIntent(this, null, LoginEvent.EVENT_CODE_24);
        if (!isStart) {
            StatisticsUtil.onEvent(this, "hp_fx_dt");
            // Opens the publish screen with a link to this article; like shareToFriend it only
            // runs for logged-in users and is rerun after login on EVENT_CODE_24.
            Intent intent = TrendsPublishActivity.createIntentWithLink(this, 3, gid, sid, title, imgUrl, false, brief, url, mCollectId);
            startActivity(intent);
            return;
        }
    }

    protected void shareToQQ() {
        // The statistics event name depends on debug mode; the share itself does not.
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

    protected void shareToWeiBo() {
        StatisticsUtil.onEvent(this, AppConstants.isDebugMode() ? "hp_fx_wb" : "gl_share_wb");
        dismissDialog();
        ThirdPartyShareActivity.start(this, getShareMsg(4));
    }
    final void goToYellow() {
        YellowActivity.start(this);
    }
    /**
     * Starts the screen with every extra that getIntentData reads.
     */
    public static void startToMe(Context context, int sid,int gid, String title, String imageUrl, String url, String brief, int collectId) {
        Intent intent = new Intent(context, GameStrategyDetailActivity2.class);
        intent.putExtra("sid", sid);
        intent.putExtra("gid", gid);
        intent.putExtra("title", title);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("url", url);
        intent.putExtra("brief", brief);
        intent.putExtra("collectId", collectId);
        context.startActivity(intent);
    }

    /**
     * Omits gid and collectId, so the opened screen reads -1 for both and the article starts as
     * not collected.
     */
    public static void startToMe(Context context, int sid, String title, String imageUrl, String url, String brief) {
        Intent intent = new Intent(context, GameStrategyDetailActivity2.class);
        intent.putExtra("sid", sid);
        intent.putExtra("title", title);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("url", url);
        intent.putExtra("brief", brief);
        context.startActivity(intent);
    }

    @Override
    public void init(ImageWebViewBridge bridge) {
        super.init(bridge);

        // Clears previous bridge state before the handlers below are registered again.
        bridge.reset();

        bridge.registerHandler("goToWelfareCommunity", new ImageWebViewBridge.RequestHandler() {
            @Override
            public void request(Object data, ImageWebViewBridge.ResponseCallback function) {
                // Visitors are sent to login with EVENT_CODE_26, and onEventMainThread opens the
                // page after login.
                if(!LoginControlActivity.redirectIfVisitorWithIntent(GameStrategyDetailActivity2.this, null, LoginEvent.EVENT_CODE_26)) {
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logInfo("goToWelfareCommunity", "" + data);
                    }
                    goToYellow();
                }
            }

        });

        bridge.registerHandler("onShareArticle", new ImageWebViewBridge.RequestHandler() {
            @Override
            public void request(Object data, ImageWebViewBridge.ResponseCallback function) {
                Log.d("onShareArticle", "" + data);
                if(data instanceof JSONObject)
                {
                    JSONObject jsonObject = (JSONObject)data;
                    String platform = jsonObject.optString("platform");
                    // Only these four platform strings are handled; any other value, or a missing
                    // one, is ignored.
                    if(TextUtils.equals(platform, "wechat.friends"))
                    {
                        dealClick(R.drawable.share_weixin);
                    }
                    else if(TextUtils.equals(platform, "wechat.timeline"))
                    {
                        dealClick(R.drawable.share_pyq);
                    }
                    else if(TextUtils.equals(platform, "qq"))
                    {
                        dealClick(R.drawable.share_qq);
                    }
                    else if(TextUtils.equals(platform, "weibo"))
                    {
                        dealClick(R.drawable.share_weibo);

                    }

                }

            }

        });
        bridge.registerHandler("ClickArticle", new ImageWebViewBridge.RequestHandler() {
            @Override
            public void request(Object data, ImageWebViewBridge.ResponseCallback function) {
                Log.d("onShareArticle", "" + data);
                if(data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject)data;
                    // optInt returns 0 when "id" is missing, so the recommend screen is then
                    // opened with id 0.
                    int id = jsonObject.optInt("id");

                    RecommendDetailActivity.startToMe(GameStrategyDetailActivity2.this, id, "", "", RecommendData.jointUrl(id), 0);
                }
            }

        });
        try {
            // Asks the page for its share metadata; the callback only acts when "act" is "share"
            // and a "msg" object is present.
            bridge.callHandler("wjwxHandler", new JSONObject("{\"foo\":\"before ready\" }"), new ImageWebViewBridge.ResponseCallback() {
                @Override
                public void callback(Object data) {
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("HomeActivity", "GameStrategyDetailActivity2 callHandler callback data = " + data);
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        String jsonAct = jsonObject.optString("act");
                        if(jsonAct.equals("share"))
                        {
                            JSONObject shareObj = jsonObject.optJSONObject("msg");
                            if(shareObj !=null)
                            {
                                try {
                                    // A missing or empty color keeps titleColor; a string
                                    // Color.parseColor rejects throws, which is caught so the
                                    // other fields are still read.
                                    titleColor = TextUtils.isEmpty(shareObj.optString("color")) ?
                                            titleColor : Color.parseColor(shareObj.optString("color"));

                                } catch (Throwable e) {
                                    AppLogger.logDebug(getClassSimpleName(), e);
                                }
                                // The page's "collectid" (0 when absent) is used only until the
                                // user has toggled the collection here. For example, a page value
                                // of 12 selects the icon, but after a successful cancel isUpdate
                                // is true and a later 12 is ignored.
                                if(!isUpdate)
                                {
                                    mCollectId = shareObj.optInt("collectid", 0);
                                }
                                imgUrl = shareObj.optString("img");
                                brief = shareObj.optString("brief");
                                // Title keeps its old value when the page omits it, but img, brief
                                // and url become empty strings when missing; an empty url makes
                                // getShareMsg fall back to the sid URL.
                                title = shareObj.optString("title", title);
                                shareUrl = shareObj.optString("url");
                                // Refreshes the collect icon so it matches the collect id just
                                // taken from the page.
                                updateTitle();
                            }

                        }

                    } catch (JSONException e) {
                        if (AppLogger.isLogEnabled())
                            AppLogger.logDebug("HomeActivity", e);
                    }

                }
            });
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled())
                AppLogger.logDebug("HomeActivity", e);
        }
    }


}
