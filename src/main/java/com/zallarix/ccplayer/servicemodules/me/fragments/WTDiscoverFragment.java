/*
 * A home tab that shows a discovery list above paged content inside a HeaderViewPager, and
 * switches its tab bar between a plain tab-bar color and the navigation theme color. findView
 * caches the views and colors before super.findView runs. bindData then creates the
 * DiscoveryLoader, fills items from its groups and binds DiscoveryAdapter. Options are requested
 * from onResume through loadIfNeeded and on later visible visits through fetchDiscover.
 * onOptionsLoaded applies new options, rebuilds the rows and posts a DiscoveryChangedEvent. The
 * back button scrolls everything to the top and returns the tab to its unselected colors.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.discovery.DiscoveryLoader;
import com.zallarix.ccplayer.servicemodules.discovery.events.DiscoveryChangedEvent;
import com.zallarix.ccplayer.servicemodules.discovery.models.WTDiscoverOpt;
import com.zallarix.ccplayer.servicemodules.home.fragments.YouXinFragment;
import com.zallarix.ccplayer.servicemodules.home.fragments.YouXinPageFragment;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ListUtil;
import com.zallarix.widget.WrapHeightListView;
import com.zallarix.widget.headerViewPager.HeaderViewPager;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WTDiscoverFragment extends YouXinFragment {
    /**
     * Within this file it is assigned only by setTabSelected, and it records whether the themed
     * colors are showing.
     */
    public boolean selected;
    HeaderViewPager headerViewPager;
    TextView titleTextView;
    /**
     * The flat row list behind the adapter. reloadItems clears and refills this same list instead
     * of replacing it.
     */
    ArrayList<AppDynamicConfig.DiscoveryItem> items = new ArrayList<>();
    /**
     * Set to true when scrollToTop starts. Nothing in this file sets it back to false.
     */
    boolean scrollingToTop = false;
    private View tabLayout;
    private int themeColor;
    private View translationRegion;
    private WrapHeightListView listView;
    private int tabBarColor;
    /**
     * Makes setUserVisibleHint skip fetching on its first call. The flag is cleared after every
     * call, whether the fragment was visible or not.
     */
    private boolean firstVisit = true;
    private DiscoveryAdapter adapter;
    ImageView backView;
    /**
     * Null until bindData runs. setUserVisibleHint checks for null because the framework may call
     * it before the view is created.
     */
    DiscoveryLoader discoverManager;

    /**
     * Only the current page is affected. If ListUtil.getItem yields no fragment for the current
     * index, or that fragment has no list, nothing changes.
     */
    private void setRefreshMode(boolean isBoth) {
        YouXinPageFragment fragment = ListUtil.getItem(pageFragments, viewPager.getCurrentItem());
        if (fragment != null && fragment.getXListView() != null)
            fragment.getXListView().setMode(isBoth ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Cached in findView and refreshed by applyTheme, so setTabSelected and titleTextView follow
     * later theme changes.
     */
    private void loadThemeColors() {
        themeColor = HomeTabManager.getInstance().getNavigationBgColor();
        tabBarColor = getColor(R.color.tabbarbg);
    }

    /**
     * Tints top_icon_back on backView, passing pure_white as the selected tint and bg_color as the
     * common one to DrawableUtil.setImageTint.
     */
    private void applyBackButtonColors() {
        int selectedTintColor = ContextCompat.getColor(getActivity(), R.color.pure_white);
        int commonTintColor = ContextCompat.getColor(getActivity(), R.color.bg_color);
        DrawableUtil.setImageTint(getActivity(), backView, R.drawable.top_icon_back, selectedTintColor, commonTintColor);
    }

    /**
     * Animates the header pager's scroll from its current offset down to 0 over 250 ms at a linear
     * rate, after calling stopScroll. For example, from scrollY 600 the animator emits values
     * falling from 600 to 0, and ScrollAnimatorUpdateListener receives each of them.
     */
    final void scrollToTop() {
        scrollingToTop = true;
        headerViewPager.stopScroll();
        int scrollY = headerViewPager.getScrollY();
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(scrollY, 0);
        valueAnimator.addListener(new ToggleAnimatorListener(this));
        valueAnimator.addUpdateListener(new ScrollAnimatorUpdateListener(this));
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(250);
        valueAnimator.start();
        // Each page's refresh list jumps to row 0 immediately, without waiting for the header
        // animation to end.
        for (int i = 0; i < pageFragments.size(); i++) {
            if (pageFragments.get(i).getRefreshListView() != null) {
                pageFragments.get(i).getRefreshListView().setSelection(0);
            }
        }
    }

    /**
     * A view receives key events only while it has focus. The root view is therefore made
     * focusable, even in touch mode, and given focus before BackKeyListener is attached. Without a
     * view, nothing happens.
     */
    private void setupBackKeyListener() {
        if (getView() != null) {
            getView().setFocusable(true);
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new BackKeyListener(this));
        }
    }

    @Override
    protected void applyTheme() {
        // The background is read fresh here, and tabBarColor and themeColor are refreshed with it.
        loadThemeColors();
        int navigationBgColor = HomeTabManager.getInstance().getNavigationBgColor();
        int textColor = HomeTabManager.getInstance().getThemeDarkColor();

        // The three bars start in the unselected tab-bar color, matching setTabSelected(false).
        // Here themeColor is used only for titleTextView.
        tabContainer.setBackgroundColor(tabBarColor);
        tabView.setBackgroundColor(tabBarColor);
        titleView.setBackgroundColor(tabBarColor);

        ((TextView) tabContainer.findViewById(R.id.title_text)).setTextColor(textColor);
        tabContainer.findViewById(R.id.title_color_block).setBackgroundColor(textColor);

        // translationRegion is assigned only here, and setTabSelected reads it.
        translationRegion = tabContainer.findViewById(R.id.translation_region);
        // Fades from the transparent theme color to the opaque one.
        GradientDrawable drawable = new GradientDrawable();
        // Masking off the alpha byte keeps the RGB value. For example, 0xFF3366CC becomes
        // 0x003366CC as the start color, a fully transparent version of the same hue.
        drawable.setColors(new int[] {navigationBgColor & 0x00FFFFFF, navigationBgColor});
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        translationRegion.setBackground(drawable);
        // It starts hidden. Only setTabSelected(true) makes it visible.
        translationRegion.setVisibility(View.INVISIBLE);
        titleTextView.setBackgroundColor(themeColor);
    }

    public void onOptionsChanged(WTDiscoverOpt opts) {
    }

    /**
     * Recolors the four tab views with either tabBarColor or themeColor, hides or shows the
     * gradient region, and asks the host for the matching tab bar. The cast requires the host
     * activity to be a HomeActivity.
     */
    public void setTabSelected(boolean selected) {
        this.selected = selected;
        if (!this.selected) {
            tabContainer.setBackgroundColor(tabBarColor);
            tabLayout.setBackgroundColor(tabBarColor);
            tabView.setBackgroundColor(tabBarColor);
            titleView.setBackgroundColor(tabBarColor);

            translationRegion.setVisibility(View.INVISIBLE);
            if (getActivity() != null) {
                ((HomeActivity) getActivity()).showDefaultTabBar();
            }
        } else {
            tabContainer.setBackgroundColor(themeColor);
            tabLayout.setBackgroundColor(themeColor);
            tabView.setBackgroundColor(themeColor);
            titleView.setBackgroundColor(themeColor);

            translationRegion.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                ((HomeActivity) getActivity()).showThemedTabBar();
            }
        }
    }

    /**
     * Order matters here. The loader must exist before reloadItems reads from it, and items must
     * be filled before the adapter is built over them. setTabSelected(false) then applies the
     * unselected colors.
     */
    @Override
    protected void bindData() {
        super.bindData();
        discoverManager = new DiscoveryLoader(getActivity(), DiscoveryLoader.MODE_ALT);
        reloadItems();
        adapter = new DiscoveryAdapter(getActivity(), R.layout.item_setting, items);
        listView.setAdapter(adapter);
        setTabSelected(false);
        applyBackButtonColors();
        headerViewPager.setOrientation(LinearLayout.VERTICAL);
        titleTextView.setText(HomeTabManager.getInstance().getTabTitle(this));
    }

    /**
     * Options go into the loader first so that reloadItems regroups with them. The adapter is
     * refreshed next, and other subscribers are then notified through EventBus.
     */
    public void onOptionsLoaded(WTDiscoverOpt opts) {
        discoverManager.applyOptions(opts);
        reloadItems();
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new DiscoveryChangedEvent());
    }

    public void showToast(String message) {
        if (getActivity() != null) {
            ToastUtils.showToast(getActivity(), message);
        }
    }

    /**
     * Pull-to-refresh is disabled on every page that has a list, and the first page becomes the
     * header pager's scrollable container. This needs at least one page, because get(0) throws on
     * an empty list.
     */
    @Override
    protected void populatePages() {
        super.populatePages();
        for (int i = 0; i < pageFragments.size(); i++) {
            if (pageFragments.get(i).getXListView() != null) {
                pageFragments.get(i).getXListView().setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
        headerViewPager.setCurrentScrollableContainer(pageFragments.get(0));
    }

    @Override
    protected void findView(View containerView) {
        headerViewPager = (HeaderViewPager) containerView.findViewById(R.id.content_view);
        titleTextView = (TextView) containerView.findViewById(R.id.title_tv);
        listView = (WrapHeightListView) containerView.findViewById(R.id.listview);
        tabLayout = containerView.findViewById(R.id.tab_fl);
        backView = (ImageView) containerView.findViewById(R.id.back_iv);
        loadThemeColors();
        super.findView(containerView);
        // Runs after super.findView. It reads stayView together with titleTextView and
        // headerViewPager, found above.
        setupTabListeners();

    }

    /**
     * Only adjusts layout. When stayView is visible, the title and the header pager are pushed
     * down by the status bar height; for example, a 24 px status bar gives each of them a 24 px
     * top margin. The casts require both views to have FrameLayout parameters.
     */
    protected void setupTabListeners() {
        if (stayView.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleTextView.getLayoutParams();
            params.topMargin = com.jaeger.library.StatusBarUtil.getStatusBarHeight(getActivity());
            titleTextView.setLayoutParams(params);

            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) headerViewPager.getLayoutParams();
            params1.topMargin = com.jaeger.library.StatusBarUtil.getStatusBarHeight(getActivity());
            headerViewPager.setLayoutParams(params1);
        }
    }

    /**
     * Back acts only while attached to an activity. It scrolls to the top, restores the unselected
     * colors, shows the title text and hides the back button itself.
     */
    @Override
    protected void handleOnClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back_iv:
                HomeActivity activity = (HomeActivity) getActivity();
                if (activity != null) {
                    scrollToTop();
                    setTabSelected(false);
                    titleTextView.setVisibility(View.VISIBLE);
                    backView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each request gets a new DiscoverOptCallback bound to this fragment.
     */
    public com.lzy.okcallback.ApiCallback<LzyResponse<WTDiscoverOpt>> newOptionsCallback() {
        return new DiscoverOptCallback(this);
    }

    /**
     * Flattens the loader's groups, in key order, into items. The first element of each non-empty
     * group is marked as a group head so that DiscoveryAdapter shows its spacer, and null or empty
     * groups are skipped. For example, key A with 2 items, key B empty and key C with 1 item give
     * three rows, with heads at rows 0 and 2.
     */
    public void reloadItems() {
        discoverManager.rebuildGroups();
        items.clear();
        for (String it : discoverManager.getKeys()) {
            List<AppDynamicConfig.DiscoveryItem> sess = discoverManager.getGroup(it);
            if (sess != null && !sess.isEmpty()) {
                sess.get(0).setGroupHead(true);
                items.addAll(sess);
            }
        }
    }

    public boolean isListEmpty() {
        return items.size() == 0 ? true : false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wtdiscover, container, false);
        return view;
    }

    /**
     * Uses discoverManager without a null check, so it must already have been created by bindData.
     * Back-key handling is set up again on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        discoverManager.loadIfNeeded(this, newOptionsCallback());
        setupBackKeyListener();
    }

    @Override
    protected void setListener() {
        super.setListener();

        // The page, scroll and item listeners each receive this fragment. backView uses the
        // fragment itself as its click listener.
        viewPager.addOnPageChangeListener(new PagerChangeListener(this));
        headerViewPager.setOnScrollListener(new HeaderScrollListener(this));
        backView.setOnClickListener(this);

        listView.setOnItemClickListener(new DiscoveryItemClickListener(this));
    }

    /**
     * The first call never fetches. For example, a fragment first told it is hidden and then shown
     * fetches only on the second call, and only once a loader exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && discoverManager != null) {
            if (!firstVisit) {
                discoverManager.fetchDiscover(this, newOptionsCallback());
            }
        }
        firstVisit = false;
    }

    /**
     * Binds each DiscoveryItem row of item_setting: a spacer for group heads, a red dot flag, the
     * title, and a 24 dp icon.
     */
    private class DiscoveryAdapter extends com.base.adapter.helper.QuickListAdapter {

        DiscoveryAdapter(Context context, int layoutId, List<AppDynamicConfig.DiscoveryItem> data) {
            super(context, layoutId, data);
        }

        protected void bindItem(com.base.adapter.helper.ViewHolderHelper holder, AppDynamicConfig.DiscoveryItem element, int position) {
            Space space = (Space) holder.getView(R.id.space_view);
            space.setVisibility(element.isGroupHead() ? View.VISIBLE : View.GONE);
            View redPointView = holder.getView(R.id.red_point_iv);
            redPointView.setVisibility(element.isShowRedPoint() ? View.VISIBLE : View.GONE);

            TextView nameText = (TextView) holder.getView(R.id.name_tv);
            nameText.setText(element.getTitle());

            ImageView picView = (ImageView) holder.getView(R.id.pic_iv);
            // A null or empty URL string hides the icon. The picture-URL object itself must not be
            // null.
            if (!TextUtils.isEmpty(element.getNormalPicUrl().getUrl())) {
                picView.setVisibility(View.VISIBLE);
                ImageUrlBuilder.displayImage(picView, element.getNormalPicUrl(), element.getNormalPicUrl().getUrl(), R.drawable.lose_img, ScreenUtil.dipToPx(24), ScreenUtil.dipToPx(24));
            } else {
                picView.setVisibility(View.GONE);
            }
        }

        // The base adapter hands items over untyped.
        @Override
        protected void convert(com.base.adapter.helper.ViewHolderHelper holder, Object element, int position) {
            bindItem(holder, (AppDynamicConfig.DiscoveryItem) element, position);
        }
    }
}
