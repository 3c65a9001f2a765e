/*
 * Builds the two pages once, or after a state restore takes back the SubGameHubFragment children
 * the child fragment manager already holds, so the pager never gets duplicate pages. bindData
 * hands the pages to the pager and wires the latest page's failed-send count, and setListener
 * registers on EventBus until onDestroy. The hint row is driven by two counts: failedCount from
 * the latest page and unreadCount from the arguments or TrendsNewsCountEvent, with updateHint
 * choosing which to show. The publish button runs through a permission request to the publish
 * screen, and handleOnActivityResult either handles the camera result itself or forwards the
 * result to the pages.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.TitleBarFragment;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsPublishActivity;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.TrendsNewsCountEvent;
import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.lib.permission.PermissionRequest;
import com.zallarix.util.PhotoPickerUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.tabbar.TabPagerWithBlank;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The trends hub: a title bar with the publish button over two SubGameHubFragment pages (latest,
 * hot). The hint row shows failed sends (state 0) or unread trend news.
 */
public class GameHubFragment extends TitleBarFragment {

    /** What the hub asks of each of its pages. */
    public interface PageCallback {
        /**
         * The hub passes reason 0 when a selected tab has not loaded yet.
         */
        void loadData(int reason);

        /**
         * Called on every tab selection, after any first load has been started.
         */
        void onPageShown();

        /**
         * Checked first on each tab selection, so a page loads only while this returns false.
         */
        boolean isDataLoaded();
    }

    /**
     * Tab order: index 0 is the latest page and index 1 the hot page, matching the labels in
     * bindData; bindData and resetPageOffset cast the entries to SubGameHubFragment. After a
     * restore the order is the one getFragments returns.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();
    TabPagerWithBlank tabPager;
    /**
     * Comes from the "unread" argument at creation, then is replaced outright by each
     * TrendsNewsCountEvent.
     */
    int unreadCount;
    /**
     * Set only by countListener from the latest page; while above zero it wins the hint row over
     * unreadCount.
     */
    private int failedCount;
    /**
     * Each callback is set on its request as both listener and target; publishPermission is also
     * called directly where no storage permission is needed.
     */
    private PermissionCallback photoPermission = new PhotoPermissionListener(this);
    private PermissionCallback publishPermission = new PublishPermissionListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments unreadCount keeps 0 and no news hint shows until an event arrives.
        if (getArguments() != null) {
            unreadCount = getArguments().getInt("unread", 0);
        }
        // Only a fresh create builds new pages; after a restore the child fragment manager has
        // brought back its own fragments, and adding new ones would leave two copies of each page.
        if (savedInstanceState == null) {
            fragments.add(createPage(0));
            fragments.add(createPage(1));
        } else {
            for (Fragment f : getChildFragmentManager().getFragments()) {
                // Any child fragment of another type is left out of the pager list.
                if (f instanceof SubGameHubFragment) {
                    fragments.add(f);
                }
            }
        }
    }

    /**
     * pageType 0 makes the latest page and 1 the hot page, passed as the "pageType" argument.
     */
    private SubGameHubFragment createPage(int pageType) {
        SubGameHubFragment page = new SubGameHubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        page.setArguments(bundle);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, since the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_game_hub, container, false);
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        tabPager = (TabPagerWithBlank) rootView.findViewById(R.id.tab_pager);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // A missing or false "showleft" leaves the left side empty; true shows the left image,
        // whose click finishes the activity.
        boolean showLeft = getArguments() != null && getArguments().getBoolean("showleft");
        mTitleBar.reset(showLeft ? TitleBar.TitleBarViewType.LEFT_ONE_IMAGE : TitleBar.TitleBarViewType.LEFT_EMPTY,
                TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        setTitleBarTitle("动态");
        setRightImage(R.drawable.list_xiangce_camera);
        setRightImageVisible(View.VISIBLE);
        tabPager.setFragments(getChildFragmentManager(), fragments);
        // Labels must stay in the same order as fragments, since a tab index selects both.
        tabPager.setTabDatas(Arrays.asList("最新", "热门"));
        ((SubGameHubFragment) fragments.get(0)).setCountListener(countListener);
        // The first call that can show anything, since updateHint returns early until tabPager
        // exists.
        updateHint();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Needed for onEventMainThread to get TrendsNewsCountEvent; balanced by the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        setOnLeftButtonClickListener(new OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                getActivity().finish();
            }
        });
        mTitleBar.setRightButtonLongClickListener(new LoginLongClickListener(this));
        tabPager.setOnHintViewClickListener(new NewsClickListener(this));
        tabPager.setOnTouchListenerOuter(new SubFragmentTouchListener(this));
        tabPager.setOnScrollListenerOuter(new SubFragmentScrollListener(this));
        // With two pages, selecting the hot tab the first time loads it with reason 0; selecting
        // it again only calls onPageShown.
        tabPager.setOnTabPageChangeListener(new TabPagerWithBlank.OnTabPageChangeListener() {
            @Override
            public void onTabPageSelected(int pageIndex) {
                PageCallback page = (PageCallback) fragments.get(pageIndex);
                if (!page.isDataLoaded()) {
                    page.loadData(0);
                }
                page.onPageShown();
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The publish button: camera or album, as in the personal space. */
    @Override
    public void handleRightButtonClicked() {
        if (checkUserPan()) {
            return;
        }
        showMediaMiddleDialog(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                dismissDialog();
                // Item 0 is the camera; any other item is the album.
                if (position == 0) {
                    requestPermission("android.permission.CAMERA", R.string.rationale_msg_of_camera, photoPermission);
                } else if (Build.VERSION.SDK_INT >= 16) {
                    requestPermission("android.permission.READ_EXTERNAL_STORAGE", R.string.rationale_msg_of_gallery, publishPermission);
                } else {
                    publishPermission.onPermissionGranted();
                }
            }
        });
    }

    private void requestPermission(String permission, int desc, PermissionCallback callback) {
        // The host activity must be a BaseActivity or the cast throws; the request is set on it as
        // its permission helper before start.
        BaseActivity activity = (BaseActivity) getActivity();
        PermissionRequest request = new PermissionRequest(activity);
        activity.setPermissionHelper(request);
        request.setPermissions(permission).setRationaleIds(desc).setPermissionListener(callback).setTarget(callback);
        request.start();
    }

    /** Opens the publish screen with the given photos (null: text only); the result comes back as 1. */
    void openTrendsPublish(ArrayList<PicUrl> photos) {
        Intent intent = new Intent(getActivity(), TrendsPublishActivity.class);
        // With photos they travel as "photos"; without them "type" 0 is sent instead.
        // "fromMySpace" is always true.
        if (photos != null) {
            intent.putExtra("photos", photos);
        } else {
            intent.putExtra("type", 0);
        }
        intent.putExtra("fromMySpace", true);
        // Started from the activity with request code 1, so the result reaches
        // handleOnActivityResult, which sends code 1 only to the latest page.
        getActivity().startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
        // 101 is the camera result: it needs RESULT_OK, a stored path and an existing file,
        // otherwise a toast shows, a cancel included. The return keeps 101 from the pages.
        if (requestCode == 101) {
            String path = PhotoPickerUtil.getCameraPhotoPath();
            if (resultCode == Activity.RESULT_OK && path != null && new File(path).exists()) {
                ArrayList<PicUrl> photos = new ArrayList<PicUrl>();
                photos.add(new PicUrl(path));
                openTrendsPublish(photos);
            } else {
                ToastUtils.showToast(getStringIfAdded(R.string.msg_camera_failure));
            }
            return;
        }
        // A published trend goes to the latest page; changes from detail screens to every page.
        for (int i = 0; i < fragments.size(); i++) {
            // Example: code 1 reaches only fragments.get(0); any other code reaches both pages.
            if (requestCode != 1 || i == 0) {
                fragments.get(i).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /** Failed sends on the latest page. */
    private SubGameHubFragment.TrendsCountListener countListener = new SubGameHubFragment.TrendsCountListener() {
        @Override
        public void onCountChanged(int count) {
            failedCount = count;
            updateHint();
        }
    };

    /** The unread count changed in the news screen. */
    public void onEventMainThread(TrendsNewsCountEvent event) {
        unreadCount = event.count;
        updateHint();
    }

    private void updateHint() {
        // Before findView the counts are only stored; bindData shows them.
        if (tabPager == null) {
            return;
        }
        // Example: failed 2 and unread 5 shows the failed-send text in state 0; failed 0 and
        // unread 5 shows "5条新消息" in state 1; both 0 passes null text to clear the row.
        if (failedCount > 0) {
            tabPager.showHint(failedCount + "条动态发送失败，点击重新发送", 0);
        } else if (unreadCount > 0) {
            tabPager.showHint(unreadCount + "条新消息", 1);
        } else {
            tabPager.showHint(null, 1);
        }
    }

    /** The soft keyboard came up: the tab bar makes room for the reply box. */
    public void setPageOffsetLarge() {
        // Shown again by resetPageOffset.
        tabPager.hideTabBar();
    }

    public void setKeyboardHeight(int keyboardHeight) {
        // A static field, so one value serves every BaseGameHubRefreshListViewFragment instance.
        BaseGameHubRefreshListViewFragment.keyboardHeight = keyboardHeight;
    }

    /** The soft keyboard went away: the reply spacer closes and the tab bar returns. */
    public void resetPageOffset() {
        ((SubGameHubFragment) fragments.get(tabPager.getCurrentTabIndex())).setSpacerHeight(0);
        // Only the current tab's page gets its spacer reset; the other page keeps its height.
        tabPager.showTabBar();
    }
}
