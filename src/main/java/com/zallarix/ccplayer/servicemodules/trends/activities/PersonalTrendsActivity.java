/*
 * Shows one user's trends as a paged list under a header with avatar, nickname and VIP badge, and
 * lets the owner publish new trends from the album or camera. bindData reads the target user from
 * the intent, decides whether it is the signed-in account, sets up the title bar and starts
 * loading; pages are taken from TrendsPageEvent posts whose next cursor matches
 * ApiUrls.getTrendsCursor(). Photos go to TrendsPublishActivity, and the trend it returns is put
 * at the top of trendsList and handed to UploadManager. A later TrendsUpdateEvent marks that trend
 * sent or failed. trendsList is shared by the adapter, the paging code and TrendsDao, and
 * isLoadingMore decides whether an incoming page replaces the list or is added to it.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.dao.TrendsDao;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.me.adapters.PersonalTrendsAdapter;
import com.zallarix.ccplayer.servicemodules.session.dto.PlainMarker;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.EBPublishTrends;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.TrendsPageEvent;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.TrendsUpdateEvent;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsLinkGame;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.lib.permission.PermissionRequest;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.PhotoPickerUtil;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.zallarix.util.sendsystem.UploadManager;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.zallarix.widget.xlistview.LoadMoreListView;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.SimpleResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人空间动态列表
 */
public class PersonalTrendsActivity extends BaseXListViewActivity<Trends> {
    /**
     * Same object as getRefreshListView(); it is cached in findView so header, footer and scroll
     * listener can be attached.
     */
    private LoadMoreListView listView;
    /**
     * Backing list of the PersonalTrendsAdapter; it is changed in place and followed by
     * notifyDataSetChanged, so it must never be reassigned.
     */
    ArrayList<Trends> trendsList = new ArrayList<>();
    /**
     * True when the shown userId equals the signed-in account's uid. It selects the title bar,
     * where the VIP badge comes from, the visitor check on header clicks and the footer rule in
     * onLoadComplete.
     */
    private boolean isMine = false;
    int userId;
    private ScaleImageView headImage;
    private ImageView vipLabelImage;
    private TextView nickText;
    private TextView newsText;
    private String userNick;
    private String userAvatar;
    public boolean isVip;
    /**
     * Unread news count from the launching intent, passed on to TrendsNewsActivity by the right
     * title-bar button.
     */
    private int myNewsCount = 0;

    private String cameraPhotoPath = null;
    /**
     * Set true only by pullUpToLoadMore and reset to false by bindData and requestInitialData;
     * onLoadComplete clears trendsList first only while this is false.
     */
    private boolean isLoadingMore = false;

    private ImageView bottomImage;

    /**
     * Both callbacks hold this activity and are created with the field initialisers, before
     * onCreate runs.
     */
    PermissionCallback permissionCallback = new PersonalTrendsCameraPermission(this);
    PermissionCallback fallbackPermissionCallback = new OpenSystemAlbumPermission(this);

    /**
     * A pageType above zero, as used for paging, sends an empty cursor; zero or less sends the
     * current trends cursor. The activity is passed only as a WeakReference.
     */
    void loadTrends(int pageType, int id) {
        ApiRequests.fetchPersonalTrends(this, pageType > 0 ? "" : ApiUrls.getTrendsCursor(),
                userId, pageType, id, new WeakReference<>(this));
    }

    /**
     * User extras are written only when userId > -1. With -1, bindData falls back to the signed-in
     * uid, so the screen opens the caller's own trends; my_news_count is always written.
     */
    public static void start(Context tContext, int userId, String userNick, int userSex, String userAvatar, boolean isVip, int myNewsCount) {
        Intent intent = new Intent(tContext, PersonalTrendsActivity.class);
        if (userId > -1) {
            intent.putExtra("user_id", userId);
            intent.putExtra("user_nick", userNick);
            intent.putExtra("user_sex", userSex);
            intent.putExtra("user_avatar", userAvatar);
            intent.putExtra("user_is_vip", isVip);
        }
        intent.putExtra("my_news_count", myNewsCount);
        tContext.startActivity(intent);
    }

    /**
     * Copies the server's pictures, time and id onto the local placeholder object already held in
     * trendsList, so the row updates without being replaced, then tells other screens through
     * EBPublishTrends.
     */
    private void updateTrends(Trends trends, Trends publishedTrends) {
        trends.updatePictures(publishedTrends.getPictures());
        trends.setTime(publishedTrends.getTime());
        trends.setSendStatus(Trends.STATE_NORMAL);
        trends.setId(publishedTrends.getId());

        getAdapter().notifyDataSetChanged();

        EventBus.getDefault().post(EBPublishTrends.getInstance(2, trends));
    }

    /**
     * Sets STATE_POST_FAIL on the same list object so the adapter can show the failed row, and
     * posts the same event type as a successful send.
     */
    private void markSendFailed(Trends trends, String errorMsg) {
        trends.setSendStatus(Trends.STATE_POST_FAIL);
        getAdapter().notifyDataSetChanged();
        EventBus.getDefault().post(EBPublishTrends.getInstance(2, trends));
    }

    /**
     * Builds one UploadImageItem per picture, with the picture's index as its first argument, its
     * origin flag and a cache key. photos stays null when the trend has no pictures, so
     * UploadManager gets null rather than an empty list.
     */
    private void publishTrends(Trends trends, boolean isNewTrends) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("publish", "links= " + TrendsLinkGame.toJsonArray(trends.getLinks()).toString());
        }
        List<UploadImageItem> photos = null;
        int photoSize = trends.getPictures().size();
        if (photoSize > 0) {
            photos = new ArrayList<>(photoSize);
            for (int i = 0; i < photoSize; i++) {
                UploadImageItem imageItem = new UploadImageItem(i, 0, 0, trends.getPictures().get(i).getUrl());
                imageItem.setOrigin(trends.getPictures().get(i).getIsOrigin());
                imageItem.initCacheKey();
                photos.add(imageItem);
            }
        }
        UploadManager.uploadTrends(trends, photos);
    }

    /**
     * Creates the permission helper only once and reuses it; each call overwrites its permission,
     * rationale resource and callback with a single entry before starting the request.
     */
    final void requestPermission(String permission, int desc, PermissionCallback callback) {
        if (mPermissionHelper == null) {
            mPermissionHelper = new PermissionRequest(this);
        }
        mPermissionHelper.setPermissions(new String[]{permission})
                .setRationaleIds(new int[]{desc})
                .setPermissionListener(callback)
                .setTarget(callback);
        mPermissionHelper.start();
    }

    /**
     * A visitor viewing their own space gets no nickname. Otherwise the nickname is cut with an
     * ellipsis to 210dp of the text view's paint, and an empty one clears the text. The avatar is
     * drawn at 71dp with 6dp rounding. The badge uses the account's getIsplusv() == 1 for one's
     * own space and the isVip extra for anyone else.
     */
    private void updateHeader() {
        if (isMine && AppContext.getInstance().getAccount().isVisitor()) {
            nickText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(userNick)) {
            String nick = (String) TextUtils.ellipsize(userNick, nickText.getPaint(), ScreenUtil.dipToPxFloat(210), TextUtils.TruncateAt.END);
            nickText.setText(nick);
        } else {
            nickText.setText("");
        }
        PicUrl picUrl = PicUrl.newPicUrl(userAvatar);
        ImageUrlBuilder.displayRoundedImage(headImage, picUrl, picUrl.getUrlBySize(ScreenUtil.dipToPx(71), ImageUrlBuilder.PicType.HEADER),
                R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(71), ScreenUtil.dipToPx(71), ScreenUtil.dipToPx(6));
        if (isMine) {
            vipLabelImage.setVisibility(AppContext.getInstance().getAccount().getIsplusv() == 1 ? View.VISIBLE : View.GONE);
        } else {
            vipLabelImage.setVisibility(isVip ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The media dialog opens only when checkUserPan() returns false.
     */
    public void showPublishDialog() {
        if (!checkUserPan()) {
            showMediaMiddleDialog(new PersonalTrendsItemClickListener(this));
        }
    }

    // 网络加载回调-----------------------

    public void onLoadFailed(String msg) {
        // Called from the TrendsPageEvent handler with the event's previous cursor as the message
        // text.
        fail();
        ToastUtils.showToast(this, msg);
    }

    /**
     * A page of fewer than 20 items is treated as the last one. For example, 12 results turn off
     * pull-to-load, and in someone else's space the footer image is shown.
     */
    public void onLoadComplete(ArrayList<Trends> datas) {
        complete();
        if (!isLoadingMore) {
            trendsList.clear();
        }
        trendsList.addAll(datas);
        getAdapter().notifyDataSetChanged();
        if (datas.size() < 20) {
            getRefreshListView().setPullLoadEnable(false);
            if (trendsList.size() >= 0 && !isMine) {
                bottomImage.setVisibility(View.VISIBLE);
            }
        }
    }

    // 网络加载回调-----------------------

    @Override
    protected void bindData() {
        // Registered here and unregistered in onDestroy, so the event handlers below work only
        // between those two calls.
        EventBus.getDefault().register(this);
        // Falls back to the signed-in uid when no user_id extra was given, which also makes isMine
        // true.
        userId = getIntent().getIntExtra("user_id", AppContext.getInstance().getAccount().getUid());
        // Defaults to 1, so only an explicit 0 picks the her_dynamic title.
        int sex = getIntent().getIntExtra("user_sex", 1);
        isMine = userId == AppContext.getInstance().getAccount().getUid();
        // The adapter wraps trendsList itself, so later changes to the list appear after
        // notifyDataSetChanged.
        setAdapter(new PersonalTrendsAdapter(this, trendsList, isMine));
        super.bindData();
        // Swipe-to-refresh is turned off and pulling works only from the end, so the only gesture
        // left is loading older trends.
        getXListView().setDirection(SwipeRefreshLayoutDirection.NONE);
        getRefreshListView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        getRefreshListView().setNoPageCountLimit(true);
        if (isMine) {
            mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
            setTitleBarTitle(AppInfoUtil.getString(R.string.my_dynamic));
            setRightImage(R.drawable.selector_nav_news);
            setRightImageVisible(View.VISIBLE);
        } else {
            mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_EMPTY);
            setTitleBarTitle(AppInfoUtil.getString(sex == 0 ? R.string.her_dynamic : R.string.his_dynamic));
            setRightImageVisible(View.GONE);
        }

        newsText.setVisibility(View.GONE);
        myNewsCount = getIntent().getIntExtra("my_news_count", 0);
        userNick = getIntent().getStringExtra("user_nick");
        userAvatar = getIntent().getStringExtra("user_avatar");
        isVip = getIntent().getBooleanExtra("user_is_vip", false);
        updateHeader();
        // Both boolean arguments of PauseOnScrollListener pause image loading, one while scrolling
        // and one while flinging.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        setRefreshing();
        // isLoadingMore is cleared before loading so the first page replaces anything already in
        // the list.
        isLoadingMore = false;
        requestInitialData();
    }


    @SuppressLint("ResourceAsColor")
    @Override
    protected void findView() {
        super.findView();
        listView = getRefreshListView();
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setCircleImageViewBgColor(R.color.pure_white);
        getRefreshListView().setSelector(R.color.transparent);

        // The header and footer are inflated against listView without attaching, so their layout
        // params apply; both are added as non-selectable.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_personal_trends, listView, false);
        headImage = (ScaleImageView) headerView.findViewById(R.id.iv_head);
        vipLabelImage = (ImageView) headerView.findViewById(R.id.vLable_iv);
        nickText = (TextView) headerView.findViewById(R.id.tv_nick);
        newsText = (TextView) headerView.findViewById(R.id.tv_news);
        listView.addHeaderView(headerView, null, false);

        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_personal_trends, listView, false);
        bottomImage = (ImageView) footerView.findViewById(R.id.bottom_iv);
        listView.addFooterView(footerView, null, false);
    }

    @Override
    protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Album result (request 2): each selected image becomes a PicUrl keeping its origin flag
        // and modified date. TrendsPublishActivity opens with request 1 only when at least one
        // image was chosen.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            ArrayList<AttachImageItem> selectPhotos = (ArrayList<AttachImageItem>) data.getSerializableExtra("selectedImages");
            int size = selectPhotos.size();
            ArrayList<PicUrl> picUrls = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                PicUrl picUrl = new PicUrl(selectPhotos.get(i).getImagePath());
                picUrl.setIsOrigin(selectPhotos.get(i).getIsOrigin());
                picUrl.setDateModified(selectPhotos.get(i).getDateModified());
                picUrls.add(picUrl);
            }
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("onActivityResult", "size= " + selectPhotos.size());
            }
            if (picUrls.size() > 0) {
                Intent intent = new Intent(this, TrendsPublishActivity.class);
                intent.putExtra("photos", picUrls);
                intent.putExtra("fromMySpace", true);
                startActivityForResult(intent, 1);
            }
        } else if (101 == requestCode) {
            // Camera result (request 101): the path is read from PhotoPickerUtil whatever the
            // result. Publishing continues only on RESULT_OK with an existing file; otherwise a
            // failure toast is shown.
            cameraPhotoPath = PhotoPickerUtil.getCameraPhotoPath();
            if (resultCode == RESULT_OK) {
                if (cameraPhotoPath != null && new File(cameraPhotoPath).exists()) {
                    ArrayList<PicUrl> picUrls = new ArrayList<>();
                    picUrls.add(new PicUrl(cameraPhotoPath));
                    Intent intent = new Intent(this, TrendsPublishActivity.class);
                    intent.putExtra("photos", picUrls);
                    intent.putExtra("fromMySpace", true);
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(this, AppInfoUtil.getString(R.string.msg_camera_failure), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, AppInfoUtil.getString(R.string.msg_camera_failure), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Publish result (request 1): the returned trend's content is prepared with the
            // game_hub_blue colour and inserted at index 0. The list scrolls to the top, and the
            // upload starts only after the row is shown.
            Trends trends = (Trends) data.getSerializableExtra("data");
            if (trends != null) {
                trends.handleContent(this, ContextCompat.getColor(this, R.color.game_hub_blue));
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("onPublishResult", "picture count= " + trends.getPictures().size());
                }
                trendsList.add(0, trends);
                getAdapter().notifyDataSetChanged();
                if (trendsList.size() > 0) {
                    bottomImage.setVisibility(View.VISIBLE);
                }
                listView.setSelection(0);
                publishTrends(trends, false);
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
            // Detail result (request 4, from item clicks): only the first deleted trend is used.
            // It is removed if trendsList contains it by equals, and the footer is hidden once the
            // list is empty.
            ArrayList<Trends> deleleList = (ArrayList<Trends>) data.getSerializableExtra("deleteTrendsList");
            if (deleleList != null && deleleList.size() > 0) {
                Trends reomveTrends = deleleList.get(0);
                if (trendsList.contains(reomveTrends)) {
                    trendsList.remove(reomveTrends);
                    getAdapter().notifyDataSetChanged();
                    if (trendsList.size() == 0) {
                        bottomImage.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        // In one's own space a visitor is redirected to login instead; in every other case the
        // visit screen opens with the current id, nick and avatar.
        if (v.getId() == R.id.iv_head) {
            if (isMine && LoginControlActivity.redirectIfVisitor(this)) {
                return;
            }
            VisitUserActivity.startVisitUser(this, userId, userNick, userAvatar);
        }
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        super.handleOnItemClickListener(parent, view, position, id);
        if (position >= 0) {
            // The detail screen is started with request code 4, so a deletion there returns
            // through handleOnActivityResult.
            Trends trends = (Trends) getAdapter().getItem(position);
            if (trends != null) {
                TrendsDetailActivity.startForResult(this, trends.getId(), 4);
            }
        }
    }

    @Override
    protected void handleRightButtonClicked() {
        super.handleRightButtonClicked();
        // The button is made visible only for one's own space; it opens TrendsNewsActivity with
        // the unread count and type 1.
        Intent i = new Intent(this, TrendsNewsActivity.class);
        i.putExtra("UNREAD_NEWS_COUNT", myNewsCount);
        i.putExtra("type", 1);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_trends);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginEvent event) {
        // Only one's own space follows a login. Identity is reloaded from the account, the
        // nickname is shown again (updateHeader may hide it if the account is still a visitor) and
        // the list is loaded from the start.
        if (isMine) {
            Account account = AppContext.getInstance().getAccount();
            userId = account.getUid();
            userNick = account.getNickname();
            userAvatar = account.getAvatar();
            if (nickText != null) {
                nickText.setVisibility(View.VISIBLE);
                nickText.setText(userNick);
            }
            updateHeader();
            requestInitialData();
        }
    }

    public void onEventMainThread(PlainMarker marker) {
        // Refreshes nick and avatar from the account, but only the avatar view is redrawn here;
        // the nickname text changes at the next updateHeader.
        userNick = AppContext.getInstance().getAccount().getNickname();
        userAvatar = AppContext.getInstance().getAccount().getAvatar();
        PicUrl picUrl = PicUrl.newPicUrl(userAvatar);
        ImageUrlBuilder.displayRoundedImage(headImage, picUrl, picUrl.getUrlBySize(ScreenUtil.dipToPx(71), ImageUrlBuilder.PicType.HEADER),
                R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(71), ScreenUtil.dipToPx(71), ScreenUtil.dipToPx(6));
    }

    public void onEventMainThread(TrendsUpdateEvent trendsUpdateEvent) {
        // before is the local trend shown in the list, and after is the server's copy. A null
        // response on failure gives an empty message.
        Trends trends = trendsUpdateEvent.getBefore();
        Trends publishedTrends = trendsUpdateEvent.getAfter();
        SimpleResponse response = trendsUpdateEvent.getResponse();
        if (trendsUpdateEvent.isSrc()) {
            updateTrends(trends, publishedTrends);
        } else {
            markSendFailed(trends, response == null ? "" : response.getDesc());
        }
    }

    public void onEventMainThread(TrendsPageEvent event) {
        // Pages whose next cursor differs from the current one are ignored. A null list is treated
        // as a failure, with the previous cursor passed as the message.
        if (TextUtils.equals(ApiUrls.getTrendsCursor(), event.getNextCursor())) {
            if (event.getTrendsList() == null) {
                onLoadFailed(event.getPrevCursor());
            } else {
                onLoadComplete(event.getTrendsList());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The whole list is saved on every stop, including after a publish or a delete.
        TrendsDao.saveAll(trendsList);
    }

    @Override
    protected void pullUpToLoadMore() {
        super.pullUpToLoadMore();
        // Runs only when the list is non-empty and uses the last trend's id as the anchor. With 20
        // items, trendsList.get(19).getId() is sent with pageType 1, which means an empty cursor.
        if (trendsList.size() - 1 >= 0) {
            isLoadingMore = true;
            setRefreshing();
            loadTrends(1, trendsList.get(trendsList.size() - 1).getId());
        }
    }

    @Override
    public void requestInitialData() {
        super.requestInitialData();
        isLoadingMore = false;
        // Local loading runs through AppContext.executeTask, with this activity passed to the
        // task.
        AppContext.getInstance().executeTask(new LoadLocalTrendsTask(this));
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The header avatar sends clicks to this activity, where handleOnClick matches
        // R.id.iv_head.
        headImage.setOnClickListener(this);
        setRightBtnTextVisible(View.GONE);
    }

}
