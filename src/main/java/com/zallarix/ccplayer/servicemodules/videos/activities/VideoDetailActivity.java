/*
 * Shows a video detail page: a YouXinPlayer view above the web content inherited from
 * GameStrategyDetailActivity2. start packs the play link, ids, title, image, share URL and cache
 * key into the intent. findView locates the player, and bindData sizes it to a 16:9 strip and sets
 * its cover. The player plays and is released in onStart/onStop above API 23, and in
 * onResume/onPause otherwise. The network receiver is registered only while resumed, and rotating
 * to landscape makes the player fill the screen.
 */
package com.zallarix.ccplayer.servicemodules.videos.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zallarix.ccplayer.servicemodules.community.activities.GameStrategyDetailActivity2;
import com.zallarix.lib.showlargeimage.ImageWebViewBridge;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ReceiverUtil;
import com.zallarix.widget.exoplayer.YouXinPlayer;
import com.google.android.exoplayer2.util.Util;
import com.cyrovel.kxzd.R;

public class VideoDetailActivity extends GameStrategyDetailActivity2 {

    String cache;

    public static void start(Context context, String playLink,int sid,String title,
                             String imgUrl,String shareUrl,int collectId,String cache) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("playLink", playLink);
        intent.putExtra("sid", sid);
        intent.putExtra("title", title);
        intent.putExtra("imageUrl", imgUrl);
        intent.putExtra("url", shareUrl);
        intent.putExtra("collectId", collectId);
        // cache is read back in getIntentData below and is later passed to setVideoCover together
        // with imgUrl and sid.
        intent.putExtra("cache", cache);
        context.startActivity(intent);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // This runs after super.setListener(), so any scroll callback set on the web view there is
        // replaced with none.
        mWebView.setOnScrollCallBack(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean b;
        // When the web view has history, back closes the activity instead of stepping back in the
        // web view; any other key, or back without history, goes to the parent.
        if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public void onPause() {
        super.onPause();
        ReceiverUtil.unregister(this,networkReceiver);
        // Each API range uses exactly one lifecycle pair for the player: API 23 and below release
        // on pause and play on resume, and higher levels use onStop/onStart instead.
        if (Util.SDK_INT <= 23) {
            player.releasePlayer();
        }
    }

    @Override
    public void init(ImageWebViewBridge webviewPlugin) {
        super.init(webviewPlugin);
        // Lets the page call a handler named recommendVideo, which DetailRedirectCallback handles
        // with this activity.
        webviewPlugin.registerHandler("recommendVideo",new DetailRedirectCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the receiver is active only while the
        // activity is resumed.
        ReceiverUtil.register(this,networkReceiver,ConnectivityManager.CONNECTIVITY_ACTION);
        if (Util.SDK_INT <= 23) {
            player.play();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            player.play();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            player.releasePlayer();
        }
    }

    @Override
    protected int getType() {
        return 3;
    }

    @Override
    protected void handleLeftButtonClicked() {
        finish();
    }

    /**
     * Created with the activity instance at construction time, before any lifecycle method runs.
     */
    BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this) ;

    @Override
	protected void bindData() {
        super.bindData();
        // The height is 9/16 of the shorter screen side with integer division. For example, 1080
        // px gives 1080 * 9 / 16 = 607 px.
        player.getLayoutParams().height = ScreenUtil.getMinScreenSize() * 9 / 16;
        // A zero width hides the title bar's first right view while keeping it in the layout.
        mTitleBar.getRightView1().getLayoutParams().width = 0;
        setTitleBarTitle(title);
        player.setVideoCover(imgUrl, cache, sid);
    }

    @Override
    protected void setActivityView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_detail);
    }

    /**
     * 设置视图的宽高
     *
     * @param view 视图
     * @param width  宽度
     * @param height 高度
     */
    private void setViewSize(View view, int width, int height) {
        // Zero for either dimension means full screen: the longer side for width and the shorter
        // for height, which fits landscape. MATCH_PARENT is negative, so it passes through
        // unchanged.
        if(width == 0){
            width = ScreenUtil.getMaxScreenSize();
        }
        if(height == 0){
            height = ScreenUtil.getMinScreenSize();
        }
        // The cast requires the view's parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(width, height);
        } else {
            params.height = height;
            params.width = width;
        }
        view.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read from the current resources rather than newConfig. Landscape sets
        // fullscreen, hides the title bar and sizes the player to the full screen. Portrait clears
        // fullscreen, shows the title bar and sets the player to full width by 240dp.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mTitleBar.setVisibility(View.GONE);
            setViewSize(player, 0, 0);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mTitleBar.setVisibility(View.VISIBLE);
            setViewSize(player, ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dipToPx(240));
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only requests portrait orientation, and a second press in portrait
        // leaves the activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Releases current playback and makes later getIntent() calls return the new intent.
        player.releasePlayer();
        setIntent(intent);
    }

    YouXinPlayer player;

    @Override
    protected void findView() {
        super.findView();
        // Every use of player in this class depends on this lookup having run after
        // super.findView().
        player = (YouXinPlayer) findViewById(R.id.youxin_video_view);
    }

    @Override
    public void showBody() {
       // The player and the refresh layout are always shown or hidden together.
       player.setVisibility(View.VISIBLE);
       swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBody() {
        player.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public String getAnalyticsTitle() {
        return AppInfoUtil.getString(R.string.video_detail_page);
    }

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        cache = intent.getStringExtra("cache");
    }

    @Override
    public void requestData() {
        // Data loading for this page means loading url into the web view.
        loadUrl(url);
    }
}
