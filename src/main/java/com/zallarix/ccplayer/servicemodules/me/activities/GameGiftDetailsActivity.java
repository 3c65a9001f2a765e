/*
 * Shows the details of one game gift. It reads the gift id from the launching intent, shows a
 * loading animation while requesting the gift, then either binds the gift to the views or shows an
 * error or empty page. The bottom button claims a gift code when none is held and the gift is
 * neither overdue nor used up; otherwise it copies the held code. The gift, its id and the
 * isLatest flag are saved with the instance state, and when isLatest is set, onStop writes the
 * gift to the app cache on a background task. Once the game image loads or fails, it is blurred
 * into the background view.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.models.BaseGame;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.me.gift.GiftHolder.GiftItem;
import com.zallarix.ccplayer.servicemodules.me.models.GameGift;
import com.zallarix.lib.network.api.NetworkType;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ColumnUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.cache.AppCache;
import com.zallarix.util.imageloader.ImageBlurHelper;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.zallarix.widget.xlistview.DrawablePool;
import com.zallarix.widget.xlistview.XListView;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.assist.FailReason;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 游戏礼包详情
 */
public class GameGiftDetailsActivity extends TitleBarActivity implements BaseActivity.HandlerProvider {

    /**
     * Root of the detail layout. It is set INVISIBLE rather than GONE while loading or while an
     * empty page is shown, so it keeps its size.
     */
    private View mainView;
    /**
     * Background view that receives the blurred, darkened copy of gameImage in blurBackground.
     */
    ImageView blurredImage;
    ScaleImageView gameImage;
    private TextView giftName;
    private TextView giftRemainder;
    private TextView giftTimeRange;

    /**
     * Row that links to the game's community. It is shown only when the game is in the cached
     * follow or unfollow lists.
     */
    private View moreContentLayout;
    /** 更多精彩内容：游戏名称 **/
    private TextView moreContentText;

    private TextView giftContent;
    private TextView giftGuide;
    private TextView giftCodeText;
    private TextView giftCodeExplanation;

    private Button bottomButton;

    /**
     * Inflated from its ViewStub in findView. The network error page and the empty gift page share
     * this view.
     */
    private View emptyView;
    /**
     * Built lazily by createLoadingView the first time showLoading runs. It is null until then,
     * which is why the hide paths check it.
     */
    private RelativeLayout emptyLoadingView;
    private GifDrawable loadingGif;

    /**
     * Static, so it is read once when the class loads. The format receives the remainder count as
     * its only argument.
     */
    private static String remainderFormat = AppInfoUtil.getString(R.string.gift_remainder_label_format);

    /**
     * Formats the start and end times, which are passed to Date as epoch milliseconds, as
     * year.month.day separated by dots.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    /**
     * Holds -1 when the intent carries no id.
     */
    private int giftId;
    /**
     * Null until a load succeeds or restored state supplies one. bindGift, updateButton,
     * onReceiveClick and copyGiftCode read it directly, so they must run only once it is set.
     */
    GameGift gift;
    /**
     * Blocks a second code request while one is in flight. It is cleared on success, on failure
     * and on restore.
     */
    private boolean requestingGiftCode = false;
    /**
     * False after a load that left nothing on screen; onNetConnected then retries the detail
     * request.
     */
    private boolean dataLoaded = true;
    /**
     * Set after fresh server data or a claimed code. onStop caches the gift only while this is
     * true.
     */
    private boolean isLatest;

    /**
     * Rounds the corners by 4dp and uses the theme color for normal, the dark theme color for
     * pressed and grey for disabled. The grey is what updateButton shows for overdue or used-up
     * gifts.
     */
    private void initButtonStyle(){
        int radius = ScreenUtil.dipToPx(4.0F);
        int colorNormal = HomeTabManager.getInstance().getThemeColor();
        int colorPressed = HomeTabManager.getInstance().getThemeDarkColor();
        int colorDisable = ContextCompat.getColor(this, R.color.cl_cc);
        DrawableUtil.setBackgroundColorsWithDisabled(bottomButton, radius, colorNormal, colorPressed, colorDisable);
    }

    /**
     * The extra key must match the one read in getIntentData.
     */
    public static void start(Context context, int giftId) {
        Intent intent = new Intent(context, GameGiftDetailsActivity.class);
        intent.putExtra("game_gift_id", giftId);
        context.startActivity(intent);
    }

    /**
     * Runs on the background task started by onStop and stores the gift under giftId.
     */
    private void cacheGift() {
        AppCache.saveGameGiftDetail(giftId, gift);
    }

    /**
     * Stopping the GIF keeps the hidden loading animation from running on. Each view is
     * null-checked because the loading view may never have been built.
     */
    private void showContent() {
        if (emptyLoadingView != null) {
            emptyLoadingView.setVisibility(View.GONE);
        }
        if(emptyView != null){
            emptyView.setVisibility(View.GONE);
        }
        if (loadingGif != null) {
            loadingGif.stop();
        }
        mainView.setVisibility(View.VISIBLE);
    }

    /**
     * The loading view is built on first use, so later calls only toggle its visibility.
     */
    private void showLoading() {
        mainView.setVisibility(View.INVISIBLE);
        if(emptyView != null)
            emptyView.setVisibility(View.GONE);
        if (emptyLoadingView == null) {
            createLoadingView();
        }
        emptyLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a horizontally centred 100dp by 100dp GIF view to the loading container and starts the
     * pooled walking animation. It runs once, because later showLoading calls find
     * emptyLoadingView already set.
     */
    private void createLoadingView() {
        emptyLoadingView = (RelativeLayout) findViewById(R.id.empty_loading_view);

        GifImageView gifImageView = new GifImageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dipToPx(100.0F), ScreenUtil.dipToPx(100.0F));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        gifImageView.setLayoutParams(layoutParams);

        loadingGif = (GifDrawable) DrawablePool.obtainWalkingDrawable();
        gifImageView.setImageDrawable(loadingGif);
        emptyLoadingView.addView(gifImageView);

        loadingGif.start();
    }

    /**
     * Binds the error page with the no-network icon and a click listener built on this activity.
     */
    private void showNetworkError() {
        final String title = AppInfoUtil.getString(R.string.network_error_empty_desc);
        final String detail = AppInfoUtil.getString(R.string.network_error_empty_detail);
        XListView.bindEmptyContent(emptyView, 0,
                R.drawable.icon_no_network,
                title, detail,
                new GameGiftRetryClickListener(this));
    }

    /**
     * Uses the default empty drawable with an empty detail line and no click listener.
     */
    private void showEmptyGifts() {
        final String title = "当前礼包为空";
        final String detail = "";
        XListView.bindEmptyContent(emptyView, 0,
                R.drawable.default_empty_view,
                title, detail,
                null);
    }

    /**
     * Returns true only when both cached lists exist and one of them holds a game with this id. If
     * either list is null the result is false, even when the other list contains the game.
     */
    private boolean hasGameInList(final int gameId) {
        final List<BaseGame> followGames = AppCache.getFollowGames();
        final List<BaseGame> unfollowGames = AppCache.getUnfollowGames();
        if (followGames != null && unfollowGames != null) {
            for (BaseGame game: followGames) {
                if (gameId == game.getGId()) {
                    return true;
                }
            }

            for (BaseGame game : unfollowGames) {
                if (gameId == game.getGId()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Shows loading first, then requests the gift by id. The true flag and the callback go to
     * ApiRequests unchanged.
     */
    final void requestGiftDetail() {
        showLoading();
        ApiRequests.fetchGameGift(this, true, giftId, new GameGiftDetailsCallback(this));
    }

    /**
     * Toasts the message, then falls back to any gift already held, such as one restored from
     * saved state. With no gift held, it marks the data as not loaded so that a later network
     * connection retries, and shows the network error page.
     */
    void onGiftLoadFailed(final String errorMessage) {
        ToastUtils.showToast(errorMessage);
        if (gift != null) {
            // 使用本地数据
            showContent();
            bindGift();
            dataLoaded = true;
        } else {
            dataLoaded = false;
            if (noNetWorkTips.equals(errorMessage)) {
                // 显示错误页面
                showEmptyState(0);
            } else {
                showEmptyState(0);
            }
        }
    }

    /**
     * Hides the content and the loading view, stops the GIF, binds the page chosen by stateType,
     * then shows emptyView. For example, stateType 1 reaches the default branch and shows the
     * empty gift page.
     */
    private void showEmptyState(int stateType) {
        mainView.setVisibility(View.INVISIBLE);
        if (emptyLoadingView != null) {
            emptyLoadingView.setVisibility(View.GONE);
        }
        if (loadingGif != null) {
            loadingGif.stop();
        }
        // 0 为网络错误页，其余为空礼包页
        switch (stateType) {
            case 0:
                showNetworkError();
                break;
            default:
                showEmptyGifts();
                break;
        }

        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Visitors are sent to login with EVENT_CODE_17 and nothing else happens here; the login
     * handler then reloads the gift and requests a code. For a logged-in user without a code, a
     * click claims one only if the gift is neither overdue nor used up, and otherwise does
     * nothing. A code or the has-code flag leads to copying.
     */
    final void onReceiveClick() {
        if (!LoginControlActivity.redirectIfVisitorWithIntent(this, null, LoginEvent.EVENT_CODE_17)) {
            if (TextUtils.isEmpty(gift.getGiftCode()) && !gift.getHasGiftCode()) {
                // 尚未领取
                if (!gift.isOverdue() && gift.getRemainder() > 0) {
                    // 领取礼包码
                    requestGiftCode();
                }
            } else {
                // 复制礼包码
                copyGiftCode();
            }
        }
    }

    /**
     * A non-null gift replaces the held one, is posted as a GiftItem on EventBus, is bound, and is
     * marked latest so that onStop caches it. A null gift shows the empty gift page through
     * stateType 1.
     */
    void onGiftLoaded(final GameGift giftData) {
        if (giftData != null) {
            gift = giftData;
            EventBus.getDefault().post(new GiftItem(gift));
            showContent();
            bindGift();
            isLatest = true;
            dataLoaded = true;
        } else {
            dataLoaded = false;
            showEmptyState(1);
        }
    }

    /**
     * The flag is set after the call is issued and stays set until onGiftCodeFailed or
     * onGiftCodeReceived clears it.
     */
    private void requestGiftCode() {
        if (!requestingGiftCode) {
            ApiRequests.fetchGiftCode(this, false, giftId, new GameGiftCodeCallback(this));
            requestingGiftCode = true;
        }
    }

    final void onGiftCodeFailed(final String errorMessage) {
        ToastUtils.showToast(errorMessage);
        requestingGiftCode = false;
    }

    /**
     * Updates the held gift locally without reloading: it stores the code, marks the gift claimed
     * and lowers the remainder by one, so 5 left becomes 4. Only the button and the code views are
     * refreshed here; the remainder label changes on the next bindGift.
     */
    void onGiftCodeReceived(final String giftCode) {
        gift.setGiftCode(giftCode);
        gift.setHasGiftCode(true);
        gift.setRemainder(gift.getRemainder() - 1);
        EventBus.getDefault().post(new GiftItem(gift));
        updateButton();
        ToastUtils.showToastQuiet(this, "礼包码领取成功");
        requestingGiftCode = false;
        isLatest = true;
    }

    /**
     * Checks only the code string, so a gift flagged as claimed but without a code shows the
     * empty-code toast.
     */
    private void copyGiftCode() {
        if (TextUtils.isEmpty(gift.getGiftCode())) {
            ToastUtils.showToast("礼包码为空");
        } else {
            ColumnUtil.copyToClipboardWithMessage(this, gift.getGiftCode(),
                            AppInfoUtil.getString(R.string.msg_copy_gif_code_success));
        }
    }

    /**
     * Loads the game image at 69dp square, and its callback starts the background blur when the
     * load ends. It then fills the text fields and the optional community row, and finishes with
     * updateButton.
     */
    final void bindGift() {
        PicUrl picUrl = new PicUrl(gift.getGameImg());
        final int size = ScreenUtil.dipToPx(69.0F);
        String url = picUrl.getUrlBySize(size, ImageUrlBuilder.PicType.GONGLIE);

        final ImageLoadCallback callback = new ImageLoadCallback(this,
                gameImage, picUrl, R.drawable.img_default, size, size);
        ImageUrlBuilder.displayImageWithListener(gameImage, picUrl, url, R.drawable.img_default,
                size, size, callback);
        giftName.setText(gift.getName());
        // For example, a remainder of 12 is formatted into remainderFormat using the default
        // locale.
        giftRemainder.setText(String.format(Locale.getDefault(), remainderFormat, gift.getRemainder()));
        String startTime = dateFormat.format(new Date(gift.getStartTime()));
        String endTime = dateFormat.format(new Date(gift.getEndTime()));
        giftTimeRange.setText(String.format("使用期限：%s-%s", startTime, endTime));
        giftContent.setText(gift.getContent());
        giftGuide.setText(gift.getGuide());
        // 更多游戏内容
        if (hasGameInList(gift.getGameId())) {
            moreContentText.setText(String.format("更多精彩内容，尽在【%s】社区，立即前去！",
                    gift.getGameName()));
            moreContentLayout.setVisibility(View.VISIBLE);
            moreContentLayout.setOnClickListener(new GameGiftHomeClickListener(this));
        } else {
            moreContentLayout.setVisibility(View.GONE);
        }

        updateButton();
    }

    /**
     * Without a code, overdue is checked before used up, and only a gift that is neither gets an
     * enabled claim button. With a code string or the has-code flag, the button copies and the
     * code is shown; the code text may be empty when only the flag is set.
     */
    private void updateButton() {
        if (TextUtils.isEmpty(gift.getGiftCode()) && !gift.getHasGiftCode()) {
            // 没有礼包码
            if (gift.isOverdue()) {
                // 过期
                bottomButton.setEnabled(false);
                bottomButton.setText("已过期");
                giftCodeText.setVisibility(View.GONE);
                giftCodeExplanation.setVisibility(View.GONE);
            } else if (gift.getRemainder() <= 0) {
                // 免费码领取完了
                bottomButton.setEnabled(false);
                bottomButton.setText("已领完");
                giftCodeText.setVisibility(View.GONE);
                giftCodeExplanation.setVisibility(View.GONE);
            } else {
                // 可以领取
                bottomButton.setEnabled(true);
                bottomButton.setText("立即领取");
                giftCodeText.setVisibility(View.GONE);
                giftCodeText.setVisibility(View.GONE);
                giftCodeExplanation.setVisibility(View.GONE);
            }
        } else {
            // 显示复制
            bottomButton.setEnabled(true);
            bottomButton.setText(R.string.copy_gift_code);
            giftCodeText.setVisibility(View.VISIBLE);
            giftCodeText.setText(gift.getGiftCode());
            giftCodeExplanation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The scale is the smaller of the width and height ratios of the background to the game image.
     * For a 720x300 background over a 200x200 image the ratios are 3.6 and 1.5, so 1.5 is used. It
     * relies on measured sizes, so both views must already be laid out.
     */
    final void blurBackground() {
        float widthDeviation = blurredImage.getMeasuredWidth() * 1.0f / gameImage.getMeasuredWidth();
        float heightDeviation = blurredImage.getMeasuredHeight() * 1.0f / gameImage.getMeasuredHeight();
        float deviation = widthDeviation < heightDeviation ? widthDeviation : heightDeviation;

        ImageBlurHelper.with(this)
                .radius(3)
                .scale(deviation)
                .overlayColor(Color.argb(127, 3, 3, 3))
                .listener(new GameGiftImageLoadListener(this))
                .from(gameImage)
                .into(blurredImage);
    }

    /**
     * Starts the first load and registers for EventBus so that onEventMainThread receives login
     * results; onDestroy unregisters.
     */
    @Override
    protected void bindData() {
        super.bindData();
        requestGiftDetail();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        mTitleBar.setTitle(AppInfoUtil.getString(R.string.gift_details));

        mainView = findViewById(R.id.main_view);

        blurredImage = (ImageView) findViewById(R.id.blurred_image);
        gameImage = (ScaleImageView) findViewById(R.id.game_img);
        gameImage.setCornerRadius(16.0F);

        giftName = (TextView) findViewById(R.id.gift_name);
        giftRemainder = (TextView) findViewById(R.id.gift_remainder);
        giftTimeRange = (TextView) findViewById(R.id.gift_time_range);

        moreContentLayout = findViewById(R.id.more_content_layout);
        moreContentText = (TextView) findViewById(R.id.more_content_text_view);

        giftContent = (TextView) findViewById(R.id.gift_content);
        giftGuide = (TextView) findViewById(R.id.gift_guide);

        giftCodeText = (TextView) findViewById(R.id.gift_code_text_view);
        giftCodeExplanation = (TextView) findViewById(R.id.gift_code_explanation);

        bottomButton = (Button) findViewById(R.id.bottom_btn);
        this.initButtonStyle();

        // Inflating the stub here leaves emptyView set for all later empty and error pages.
        emptyView = ((ViewStub) findViewById(R.id.empty_view_vs)).inflate();
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);

        giftId = intent.getIntExtra("game_gift_id", -1);
    }

    /**
     * Restores the gift so that a failed reload can still show it. The in-flight code flag is
     * always reset to false, whatever was saved.
     */
    @Override
    protected void handleOnRestoreInstanceState(Bundle savedInstanceState) {
        super.handleOnRestoreInstanceState(savedInstanceState);

        requestingGiftCode = false;
        gift = (GameGift) savedInstanceState.getSerializable("game_gift");
        giftId = savedInstanceState.getInt("game_gift_id");
        isLatest = savedInstanceState.getBoolean("is_latest");
    }

    /**
     * Stores the gift and its id under the keys read in handleOnRestoreInstanceState; this
     * requires GameGift to be Serializable.
     */
    @Override
    protected void handleOnSaveInstanceState(Bundle outState) {
        super.handleOnSaveInstanceState(outState);

        outState.putBoolean("requesting_gift_code", requestingGiftCode);
        outState.putSerializable("game_gift", gift);
        outState.putSerializable("game_gift_id", giftId);
        outState.putBoolean("is_latest", isLatest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_gift_details);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Only login results carrying EVENT_CODE_17, the code that onReceiveClick passes, reload the
     * gift and request a code.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getType() == LoginEvent.EVENT_TYPE_LOGIN.byteValue()) {
            // 登录结果
            if (event.getRequestCode() == LoginEvent.EVENT_CODE_17) {
                requestGiftDetail();
                requestGiftCode();
            }
        }
    }

    /**
     * Retries only when the last load left nothing on screen.
     */
    @Override
    public void onNetConnected(NetworkType netType) {
        if (!dataLoaded) {
            requestGiftDetail();
        }
    }

    /**
     * Caching goes through the app's task executor, which gives the task this activity as its
     * reference.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (isLatest && gift != null) {
            AppContext.getInstance().executeTask(new CacheGiftTask(-1, this));
        }
    }

    @Override
    protected void setListener() {
        super.setListener();

        bottomButton.setOnClickListener(new GameGiftDetailsButtonListener(this));
        // The pre-draw listener is registered on gameImage's view tree and is built on this
        // activity.
        gameImage.getViewTreeObserver().addOnPreDrawListener(new GameGiftDetailsPreDrawListener(this));
    }

    /**
     * Holds the activity through a weak reference and blurs only while the activity exists and is
     * not finishing.
     */
    private static class ImageLoadCallback extends ImageUrlBuilder.DefaultImageViewFallbackListener {

        private WeakReference<GameGiftDetailsActivity> activityRef;

        public ImageLoadCallback(GameGiftDetailsActivity activity, ImageView imageView,
                                 PicUrl picUrl, int defaultResource, int width, int height) {
            super(imageView, picUrl, defaultResource, width, height);
            activityRef = new WeakReference<>(activity);
        }

        private boolean isActivityAlive() {
            return activityRef != null && activityRef.get() != null
                    && !activityRef.get().isFinishing();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);

            // A null bitmap on completion skips the blur.
            if (isActivityAlive() && loadedImage != null) {
                activityRef.get().blurBackground();
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            if (isActivityAlive()) {
                // 加载错误看做是加载完成，统一来处理
                activityRef.get().blurBackground();
            }
        }
    }

    /**
     * Runs cacheGift through the task's executeTask, which calls doInBackground and returns null.
     */
    private static class CacheGiftTask extends BaseActivity.TaskRunnable {

        public CacheGiftTask(int id, GameGiftDetailsActivity activity) {
            super(id, activity);
        }

        protected Void doInBackground() {
            ((GameGiftDetailsActivity) getRef()).cacheGift();
            return null;
        }

        @Override
        protected Object executeTask() {
            return doInBackground();
        }

    }

}
