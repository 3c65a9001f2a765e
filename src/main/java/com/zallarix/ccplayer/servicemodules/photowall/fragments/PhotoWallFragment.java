/*
 * Shows a paged photo wall list, either the public wall or one user's album, chosen by listType
 * from the fragment arguments. Pages arrive through PhotoPageCallback or PhotoRefreshCallback into
 * onWallsLoaded, which rebuilds or extends wallList for the adapter. Walls whose upload failed are
 * kept in failedWalls and put back at the top on each refresh. Uploads report back through
 * WallUploadCallback, deletes go through listeners that read currentWall, and EventBus events
 * update favors, badges and removals between onCreate and onDestroy.
 */
package com.zallarix.ccplayer.servicemodules.photowall.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.push.PushNews;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.dao.PhotoWallDao;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.me.fragments.YellowFragment;
import com.zallarix.ccplayer.servicemodules.photowall.adapter.FooterRecyclerAdapter;
import com.zallarix.ccplayer.servicemodules.photowall.adapter.PhotoWallAdapter;
import com.zallarix.ccplayer.servicemodules.photowall.activities.NewsActivity;
import com.zallarix.ccplayer.servicemodules.photowall.activities.PhotoWallDetailActivity;
import com.zallarix.ccplayer.servicemodules.photowall.event.PhotoWallHolder;
import com.zallarix.ccplayer.servicemodules.photowall.event.WallFavorEvent;
import com.zallarix.ccplayer.servicemodules.photowall.event.WallResendEvent;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.NewsCountEvent;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.util.sendsystem.UploadCallback;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.zallarix.util.sendsystem.UploadManager;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Photo wall list: the public wall (type 0) or the album of one visited user (type 1).
 */

public class PhotoWallFragment extends YellowFragment {

    /**
     * Wall picked by the last long press; the menu and delete listeners read it, and
     * onDeleteSuccess removes it.
     */
    PhotoWall currentWall;

    /**
     * Backing list shared with PhotoWallAdapter, so changes here are followed by
     * notifyDataSetChanged.
     */
    ArrayList<PhotoWall> wallList = new ArrayList<>();

    /**
     * 0 for the public wall, 1 for a user's album; any other value makes requestWallsByType send
     * nothing.
     */
    private int listType;
    private int visitUserId;
    private int visitUserSex;
    private int newsCount;

    /**
     * Walls whose upload failed; they stay ahead of server data after a refresh until a retry
     * succeeds or they are removed.
     */
    List<PhotoWall> failedWalls = new ArrayList<>();
    private SpannableString tipsText;
    private HashSet<Integer> openedPhotoIds = new HashSet<>();

    private void requestWalls(int lastId, int requestType) {
        ApiRequests.fetchPhotoWallPage(this, lastId, new PhotoPageCallback(this, requestType));
    }

    private void requestWallsByType(int lastId, int visitUserId, int requestType) {
        if (this.listType == 0) {
            requestWalls(lastId, requestType);
        } else if (this.listType == 1) {
            // Album pages ask for 20 items, the same size onWallsLoaded uses to decide whether
            // more pages exist.
            requestWallsPage(lastId, visitUserId, 20, requestType);
        }
    }

    private void requestWallsPage(int lastId, int visitUserId, int num, int requestType) {
        ApiRequests.fetchPhotoWallList(this, lastId, visitUserId, num, new PhotoRefreshCallback(this, requestType));
    }

    /**
     * Removes the wall from both lists because a failed wall sits in each; the null check guards
     * calls made while adapter is still null.
     */
    void removeWall(PhotoWall delete) {
        wallList.remove(delete);
        failedWalls.remove(delete);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 发送墙面
     */
    void sendWall(final PhotoWall photoWall, final boolean isRetry) {
        // A new wall goes to the top of the list. A retry is ignored unless the wall is in the
        // FAIL state, so repeated taps cannot start a second upload while one is running.
        if (!isRetry) {
            wallList.add(0, photoWall);
        } else {
            if (photoWall.getState() != PhotoWall.FAIL) {
                return;
            }
        }
        photoWall.setState(PhotoWall.SENDING);
        adapter.notifyDataSetChanged();
        // The upload item is built from the local image path, takes the origin flag and image type
        // from the wall, and calls initCacheKey only after both are set.
        UploadImageItem imageItem = new UploadImageItem(0, 0L, 0L, photoWall.getPicUrl().getLocalImagePath());
        imageItem.setOrigin(photoWall.getIsOrigin());
        imageItem.updateImageType(photoWall.getUrl());
        imageItem.initCacheKey();
        ArrayList<UploadImageItem> imageItems = new ArrayList<>();
        imageItems.add(imageItem);
        AppLogger.logDebug("PhotoWallActivity", "onSend" + isRetry);
        // The callback holds the fragment weakly, so an upload that finishes after the fragment is
        // gone updates nothing.
        UploadManager.uploadPhotoWall(photoWall, imageItems, new WallUploadCallback(this));

    }

    /**
     * Copies the urls of walls already in the list onto the matching freshly loaded walls.
     */
    private void restoreWallUrls(List<PhotoWall> wallList) {
        // Example: if a loaded wall equals one already listed, both its url and its pic url are
        // replaced by the listed wall's values; walls with no match keep the server's urls.
        for (int i = 0; i < wallList.size(); i++) {
            PhotoWall photoWall = wallList.get(i);
            for (int j = 0; j < this.wallList.size(); j++) {
                PhotoWall origin = this.wallList.get(j);
                if (origin.equals(photoWall)) {
                    photoWall.setUrl(origin.getUrl());
                    photoWall.getPicUrl().setUrl(origin.getPicUrl().getUrl());
                }
            }
        }
    }

    void onWallsLoaded(List<PhotoWall> datas, int requestType) {
        setEmptyViewVisible(View.GONE);
        // A refresh replaces the list with failed uploads first, then the new page; other request
        // types append.
        if (BaseXListViewActivity.isTypeRefresh(requestType)) {
            refreshView.onRefreshComplete();
            // Must run before clear, since it matches against the walls still in this.wallList.
            restoreWallUrls(datas);
            wallList.clear();
            wallList.addAll(failedWalls);
            wallList.addAll(datas);
            adapter.notifyDataSetChanged();
            // An empty refresh shows a message chosen by listType and sets no footer state.
            if (datas.isEmpty()) {
                if (listType == 1) {
                    showEmptyView(getStringIfAdded(R.string.no_photo_album));
                } else if (listType == 0) {
                    showEmptyView("暂无数据");
                }
            } else {

                // Fewer than 20 items marks the last page: 13 items shows the end footer, while
                // exactly 20 leaves the footer idle for another request.
                if (datas.size() < 20) {
                    showFooterEnd();
                } else {
                    showFooterIdle();
                }
            }
        } else {
            wallList.addAll(datas);
            adapter.notifyDataSetChanged();
            loading = false;
            updateFooterState(2);
            if (datas.size() < 20) {
                showFooterEnd();
            } else {
                showFooterIdle();
            }
        }
    }

    /**
     * A failed refresh only stops the spinner and keeps the current list; a failed next page sets
     * footer state 3 and clears loading so the page can be requested again.
     */
    final void onWallsLoadFailed(int requestType) {
        if (BaseXListViewActivity.isTypeRefresh(requestType)) {
            refreshView.onRefreshComplete();
        } else {
            updateFooterState(3);
            loading = false;
        }
    }

    private void updateNewsBadge() {
        if (AppContext.getInstance().getAccount() != null) {
            // The badge is set only when the visited user is the logged-in account, that is, on
            // one's own album.
            if (AppContext.getInstance().getAccount().getUid() == visitUserId) {
                mTitleBar.setRedNum1Text(newsCount);
            }
        }
    }

    @Override
    protected void setupTitleBar() {
        if (listType == 0) {
            mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
            setTitleBarTitle(HomeTabManager.getInstance().getTabTitle(this));
            mTitleBar.setRightImage(R.drawable.top_icon_help);
        } else {
            // On one's own album the right button leads to news with a badge; on someone else's
            // album the button is hidden.
            if (AppContext.getInstance().getAccount() != null && AppContext.getInstance().getAccount().getUid() == visitUserId) {
                mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
                mTitleBar.adjustRightImage();
                mTitleBar.setRightImage(R.drawable.top_icon_news);
                updateNewsBadge();
            } else {
                mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
            }
            boolean isSelf = visitUserId == AppContext.getInstance().getAccountUid();
            // Own album uses my_photo_wall; otherwise visitUserSex 0 picks her_dynamic and any
            // other value his_dynamic, so the argument default of 1 gives his_dynamic.
            mTitleBar.setTitle(AppInfoUtil.getString(isSelf ? R.string.my_photo_wall : visitUserSex == 0 ? R.string.her_dynamic : R.string.his_dynamic));
        }
        mTitleBar.hideLeftImage();
    }

    @Override
    protected void onItemClick(View view, int position) {
        PhotoWallDetailActivity.launchForResult(getActivity(), wallList, position, 250);
    }

    public void onSendSuccess(PhotoWall photoWall, String response) {
        // Success drops the wall from failedWalls, so a later refresh no longer pins it at the
        // top.
        if (failedWalls.contains(photoWall)) {
            failedWalls.remove(photoWall);
        }
        try {
            // The server id replaces the local one; optInt yields 0 when id is absent, and on a
            // parse error the old id stays but the wall is still marked SUCCESS.
            final JSONObject json = new JSONObject(response);
            int id = json.optInt("id");
            photoWall.setId(id);
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("PhotoWallActivity", e);
            }
        }
        photoWall.setState(PhotoWall.SUCCESS);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadInitialData() {
        requestWallsByType(0, visitUserId, 0);
    }

    public void onSendFailed(PhotoWall photoWall, String errorMsg) {
        // The contains check keeps a wall from being listed twice in failedWalls when a retry
        // fails again.
        if (!failedWalls.contains(photoWall)) {
            failedWalls.add(photoWall);
        }
        photoWall.setState(PhotoWall.FAIL);
        adapter.notifyDataSetChanged();
        ToastUtils.showToast(getActivity(), errorMsg);
    }

    protected void showError(String error) {
        ToastUtils.showToast(getActivity(), error);
        hideProcessingDialog();
    }

    @Override
    protected void requestFirstPage() {
        requestWallsByType(0, visitUserId, 1);
    }

    @Override
    protected void requestNextPage() {
        // The id of the last listed wall is the cursor for the next page; this expects wallList to
        // hold at least one wall.
        int lastId = wallList.get(wallList.size() - 1).getId();
        requestWallsByType(lastId, visitUserId, 2);
    }

    @Override
    protected void showFooterEnd() {
        // Built once and cached; listType is assigned only in onCreate, so the cached text stays
        // correct.
        if (tipsText == null) {
            if (listType == 0) {
                String tips = "已经到底了，上墙露脸好时机";
                tipsText = new SpannableString(tips);
                // Characters at indexes 6 to 9 become a link that acts like the right title
                // button.
                tipsText.setSpan(new TipsClickSpan(this), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                tipsText = new SpannableString("已经到底了");
            }
        }
        footerView.setTipsTv(tipsText);
        showFooterHidden();
    }

    @Override
    protected FooterRecyclerAdapter createAdapter() {
        return new PhotoWallAdapter(getActivity(), wallList);
    }

    @Override
    protected void onPageHidden() {
        // Persists the whole list, including failed uploads, to PhotoWallDao when the page is
        // hidden.
        PhotoWallDao.saveAll(wallList);
    }

    protected void onDeleteSuccess() {
        ToastUtils.showToast(getActivity(), getStringIfAdded(R.string.msg_delete_success));
        hideProcessingDialog();
        // currentWall still points at the wall chosen by the long press that started the delete.
        removeWall(currentWall);
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
        if (requestCode == 250 && resultCode == Activity.RESULT_OK && data != null) {
            Bundle extras = data.getBundleExtra("data");
            if (extras != null) {
                // Request code 250 is the one onItemClick launches the detail screen with. It
                // returns the ids of opened photos under the key youmeng, and they are merged into
                // the set so each photo counts once.
                HashSet<Integer> newPhotoIds = (HashSet<Integer>) extras.getSerializable("youmeng");
                if (newPhotoIds != null) {
                    openedPhotoIds.addAll(newPhotoIds);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        if (argument != null) {
            // Missing arguments default to the public wall, user 0, sex 1 and no news.
            listType = argument.getInt("key_type", 0);
            visitUserId = argument.getInt("key_visit_user_id", 0);
            visitUserSex = argument.getInt("key_visit_user_sex", 1);
            newsCount = argument.getInt("news_count", 0);
        }
        // Registered here and unregistered in onDestroy, so events are delivered only during the
        // fragment's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        StatisticsUtil.onEventValue(getActivity(), "zpq_xq_num", openedPhotoIds.size(), new String[]{getStringIfAdded(R.string.photo_wall), "打开照片数"});
        // Whole seconds since startTime, truncated: 125400 ms gives 125.
        int stayTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
        StatisticsUtil.onEventValue(getActivity(), "zpq_time", stayTime, new String[]{getStringIfAdded(R.string.photo_wall), "停留时间"});
        if (wallList != null && !wallList.isEmpty()) {
            StatisticsUtil.onEventValue(getActivity(), "zpq_num", wallList.size(), new String[]{"照片墙单次加载", "加载条数"});
        }
        super.onDestroy();
    }

    // EventBuses 消息处理

    public void onEventMainThread(PushNews pushNews) {
        // Push actions 61 to 63 each add one to the news badge; other actions are ignored.
        switch (pushNews.action) {
            case 61:
            case 62:
            case 63:
                newsCount++;
                updateNewsBadge();
                break;
        }
    }

    public void onEventMainThread(LoginEvent loginEvent) {
        if (loginEvent.getRequestCode() == LoginEvent.CODE_OPEN_PHOTO_WALL_NEWS) {
            handleRightButtonClicked();
        }
    }

    public void onEventMainThread(PhotoWallHolder event) {
        removeWall(event.photoWall);
    }

    public void onEventMainThread(WallResendEvent event) {
        sendWall(event.photoWall, false);
    }

    public void onEventMainThread(WallFavorEvent event) {
        // A favor toggle changes the count by one in either direction, for each wall with that id.
        for (PhotoWall photoWall : wallList) {
            if (photoWall.getId() == event.wallId) {
                photoWall.setFavor(event.favor);
                int favorCount = photoWall.getFavorCount();
                if (event.favor) {
                    favorCount++;
                } else {
                   favorCount--;
                }
                photoWall.setFavorCount(favorCount);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void onEventMainThread(NewsCountEvent infoCount) {
        if (infoCount.getType() == 3) {
            // Type 3 replaces the count rather than adding to it.
            newsCount = infoCount.getCount();
            updateNewsBadge();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setItemListener(new WallActionListener(this));
    }

    /**
     * One shared listener for the long-press menu; it reads currentWall at click time.
     */
    AdapterView.OnItemClickListener menuClickListener = new MenuItemClickListener(this);

    @Override
    public void handleRightButtonClicked() {
        if (AppContext.getInstance().getAccount() != null && AppContext.getInstance().getAccount().getUid() == visitUserId) {
            // On one's own album, news opens with 1 and 0 when nothing is unread, otherwise with 0
            // and the current count. In all other cases a tips dialog appears whose upload button
            // runs PublishWallListener.
            if (newsCount <= 0) {
                NewsActivity.launch(getActivity(), 1, 0, 60);
            } else {
                NewsActivity.launch(getActivity(), 0, newsCount, 60);
            }
        } else {
            showCommonDialog(AppInfoUtil.getString(R.string.photo_wall_tips), null, "上传照片", new PublishWallListener(this), AppInfoUtil.getString(R.string.know), null);
        }
    }

    private static class TipsClickSpan extends ClickableSpan {
        /**
         * Weak reference, so the cached tips text does not keep the fragment alive; clicks after
         * it is gone do nothing.
         */
        private WeakReference<PhotoWallFragment> fragmentRef;

        TipsClickSpan(PhotoWallFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(View widget) {
            if (fragmentRef.get() != null) {
                fragmentRef.get().handleRightButtonClicked();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#09bb07"));
            ds.setUnderlineText(false);
        }
    }

    private static class WallUploadCallback implements UploadCallback<PhotoWall> {
        private WeakReference<PhotoWallFragment> fragmentRef;

        WallUploadCallback(PhotoWallFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onFailure(int code, PhotoWall photoWall, String error) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().onSendFailed(photoWall, error);
            }
        }

        @Override
        public void onSuccess(PhotoWall photoWall, List<UploadImageItem> imageItems, String obj) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().onSendSuccess(photoWall, obj);
            }
        }
    }

}
