/*
 * Shows photo walls in a swipeable pager, starting at a chosen position, and can fetch more walls
 * page by page. The wall list comes from the launching intent and is shared with the pager
 * adapter, so every removal or append is followed by notifyDataSetChanged. keyType picks the
 * request for the next page: 0 fetches by last wall id, 1 fetches a visited user's walls. A
 * title-bar menu offers report and delete. Ids of viewed walls are returned as the activity result
 * in finish, and the list is saved through PhotoWallDao in onDestroy.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.dao.PhotoWallDao;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.photowall.event.PhotoWallHolder;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ListUtil;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.popup.PopupMenuItem;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PhotoWallDetailActivity extends TitleBarActivity implements BaseActivity.HandlerProvider {
    /**
     * Read from the "walllist" extra. The same list object is handed to the adapter, so it is
     * changed in place.
     */
    ArrayList<PhotoWall> walls;
    com.zallarix.ccplayer.servicemodules.photowall.adapter.PhotoWallPagerAdapter adapter;
    private int position = 0;
     com.zallarix.widget.popup.ActionPopupMenu menu;
    ViewPager viewPager;

    /**
     * Set when a page request starts; cleared in appendWalls and onLoadFailed.
     */
    boolean loading = false;

    /**
     * Cleared once a page comes back short; nothing in this class sets it back to true.
     */
    boolean hasMore = true;

    private int keyType;

    private int visitUserId;

    /**
     * False only when launched through launchSingle. In that case a successful delete closes the
     * screen instead of updating the pager.
     */
    private boolean canScroll = true;

    /**
     * Ids collected here are returned under the "youmeng" key of the "data" bundle in finish.
     */
    private HashSet<Integer> visitedIds = new HashSet<>();//为友盟统计准备

    private HashSet<Integer> selectedIds = new HashSet<>();

    /**
     * Ids of the report and delete entries; showMoreMenu builds those entries with the same values
     * 2 and 3.
     */
    private final int menuReportId = 2;

    private final int menuDeleteId = 3;

    private void loadByLastId(int lastId) {
        ApiRequests.fetchPhotoWallPage(this, lastId, new PhotoWallDetailCallback(this));
    }

    private void loadUserWalls(int lastId, int userId, int count) {
        ApiRequests.fetchPhotoWallList(this, lastId, userId, count, new UserWallsCallback(this));
    }

    /**
     * Does nothing without Wi-Fi or mobile data. The id of the last wall is the paging cursor: if
     * the list ends with wall 530, 530 is sent as lastId. User pages ask for 20 walls.
     */
    public void loadMore() {
        if (NetworkUtils.isWifiOrMobile()) {
            loading = true;
            int wallId = walls.get(walls.size() - 1).getId();
            if (keyType == 0) {
                loadByLastId(wallId);
            } else if (keyType == 1) {
                loadUserWalls(wallId, visitUserId, 20);
            }
        }
    }

    /**
     * Wraps one wall in a list and turns off scrolling. No position or key type is passed, so pos
     * 0 and keyType 0 apply.
     */
    public static void launchSingle(Activity activity, PhotoWall wall) {
        if (activity != null) {
            ArrayList<PhotoWall> walls = new ArrayList<>();
            walls.add(wall);
            Intent intent = new Intent(activity, PhotoWallDetailActivity.class);
            intent.putExtra("walllist", walls);
            intent.putExtra("canscroll", false);
            activity.startActivity(intent);
        }
    }

    /**
     * The result of this launch carries the visited wall ids; see finish.
     */
    public static void launchForResult(Activity activity, ArrayList<PhotoWall> walls, int pos, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, PhotoWallDetailActivity.class);
            intent.putExtra("walllist", walls);
            intent.putExtra("pos", pos);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Unlike the other launchers, this one has no null check on context. It sets keyType 1, so
     * paging fetches the given user's walls.
     */
    public static void launchFromUser(Context context, int userId, ArrayList<PhotoWall> walls, int pos) {
        Intent intent = new Intent(context, PhotoWallDetailActivity.class);
        intent.putExtra("key_type", 1);
        intent.putExtra("key_visit_user_id", userId);
        intent.putExtra("walllist", walls);
        intent.putExtra("pos", pos);
        context.startActivity(intent);
    }

    /**
     * The menu opens only when the current pager index lies inside walls.
     */
    private void showMoreMenu() {
        if (viewPager.getCurrentItem() < walls.size()) {
            // Built anew each time: report and delete depend on whose wall is shown.
            List<PopupMenuItem> listItems = new ArrayList<>();
            Account account = AppContext.getInstance().getAccount();
            // Report is offered only on walls owned by someone else. A super admin viewing another
            // user's wall therefore sees both report and delete.
            if (account.getUid() != walls.get(viewPager.getCurrentItem()).getUid()) {
                listItems.add(new PopupMenuItem(2, AppInfoUtil.getString(R.string.report), ContextCompat.getDrawable(this, R.drawable.list_icon_jubao), 0));
            }
            // 如果是自己 或者是staff以上都能删
            if (account.getUid() == walls.get(viewPager.getCurrentItem()).getUid() || account.isSuperAdmin()) {
                listItems.add(new PopupMenuItem(3, AppInfoUtil.getString(R.string.delete), ContextCompat.getDrawable(this, R.drawable.list_icon_del), 0));
            }
            menu = new com.zallarix.widget.popup.ActionPopupMenu(this, 1);
            menu.setMenuStyle(0);
            menu.setItems(listItems);
            menu.setOnItemClickListener(new PhotoWallItemClickListener(this));
            // Anchored below the title bar's right view and shifted 7 dp to the left.
            menu.showAsDropDown(mTitleBar.getRightView(), -ScreenUtil.dipToPx(7.0F), 0);
        }
    }

    /**
     * A wall whose upload failed is removed locally at once: a PhotoWallHolder event is posted and
     * its cached page is dropped. A wall still in SENDING state cannot be deleted. Any other wall
     * asks for confirmation first.
     */
    final void deleteCurrent() {
        if (walls != null) {
            if (walls.get(viewPager.getCurrentItem()).getState() == PhotoWall.FAIL) {
                PhotoWall wall = walls.remove(viewPager.getCurrentItem());
                EventBus.getDefault().post(new PhotoWallHolder(wall));
                adapter.removeCached(wall.getId());
                adapter.notifyDataSetChanged();
            } else if (walls.get(viewPager.getCurrentItem()).getState() != PhotoWall.SENDING) {
                showCommonDialog("确定删除该照片墙？", new PhotoWallDeleteClickListener(this));
            }
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        mTitleBar.setTitle(AppInfoUtil.getString(R.string.details));
        mTitleBar.setRightImage(R.drawable.top_icon_more);

        adapter = new com.zallarix.ccplayer.servicemodules.photowall.adapter.PhotoWallPagerAdapter(this, walls, canScroll);
        viewPager.setAdapter(adapter);

        // A first batch shorter than a full page means there is nothing more to fetch: under 20
        // walls for keyType 0, under 15 for keyType 1. For example, opening a user's list with 12
        // walls hides the loading indicator at once.
        if (keyType == 0 && walls.size() < 20) {
            hasMore = false;
            adapter.setShowLoading(false);
        } else if (keyType == 1 && walls.size() < 15) {
            hasMore = false;
            adapter.setShowLoading(false);
        }
        //为友盟统计添加
        PhotoWall wall = ListUtil.getItem(walls, position);
        // The start wall is recorded here because it is shown without any swipe.
        if (wall != null) {
            visitedIds.add(wall.getId());
        }

        // Set after the adapter is attached, because the pager needs its items before it can move
        // to position.
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void handleRightButtonClicked() {
        showMoreMenu();
    }

    @Override
    protected void findView() {
        super.findView();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void setListener() {
        super.setListener();
        viewPager.addOnPageChangeListener(new PageChangeListener(this));

    }

    /**
     * A page of fewer than 20 walls ends paging for both key types. For example, appending 7 walls
     * sets hasMore to false and hides the loading indicator. The walls are still added when the
     * page is short.
     */
    public void appendWalls(List<PhotoWall> data) {
        loading = false;
        if (data.size() < 20) {
            adapter.setShowLoading(false);
            hasMore = false;
        }
        walls.addAll(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Overridden so every way out, including the finish after a delete, returns RESULT_OK with the
     * visited ids as a serializable set.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("youmeng", visitedIds);
        intent.putExtra("data", bundle);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public String getAnalyticsTitle() {
        return AppInfoUtil.getString(R.string.photo_wall_detail_page);
    }

    /**
     * Defaults when extras are absent: position 0, keyType 0, user id 0, canScroll true.
     */
    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        walls = (ArrayList<PhotoWall>) intent.getSerializableExtra("walllist");
        position = intent.getIntExtra("pos", 0);
        keyType = intent.getIntExtra("key_type", 0);
        visitUserId = intent.getIntExtra("key_visit_user_id", 0);
        canScroll = intent.getBooleanExtra("canscroll", true);
    }

    @Override
    protected void handleLeftButtonClicked() {
        super.handleLeftButtonClicked();
    }

    @Override
    protected void handleOnRestoreInstanceState(Bundle inState) {
        super.handleOnRestoreInstanceState(inState);
    }

    @Override
    protected void handleOnSaveInstanceState(Bundle outState) {
        super.handleOnSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the detail-page analytics event once per creation, before the layout is set.
        StatisticsUtil.onEvent(this, "zpq_xq");
        setContentView(R.layout.activity_photo_wall_detail);
    }

    @Override
    protected void onDestroy() {
        // Saves the current list, including appended pages and without deleted walls, before
        // teardown.
        PhotoWallDao.saveAll(walls);
        super.onDestroy();
    }

    /**
     * Removes the wall at the current pager index, so the page must not have changed since the
     * confirmation dialog. With canScroll false the single wall is gone, so the screen closes and
     * finish returns the visited ids.
     */
    public void onDeleteSuccess() {
        hideProcessingDialog();
        ToastUtils.showToast(this, AppInfoUtil.getString(R.string.msg_delete_success));
        PhotoWall wall = walls.remove(viewPager.getCurrentItem());
        EventBus.getDefault().post(new PhotoWallHolder(wall));
        if (canScroll) {
            adapter.removeCached(wall.getId());
            adapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    /**
     * Clears loading but leaves hasMore unchanged, so a later loadMore can try the same page
     * again.
     */
    public void onLoadFailed() {
        loading = false;
        adapter.notifyDataSetChanged();
    }

    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }


}
