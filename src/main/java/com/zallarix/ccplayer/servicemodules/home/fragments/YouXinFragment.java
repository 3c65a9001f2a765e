/*
 * Holds a ViewPager with one YouXinPageFragment per category, plus a horizontal tab strip and a
 * popup grid built from the same categories list, and pageFragments is kept index-aligned with
 * that list. On the first resume, loadIfNeeded requests categories. onCategoriesLoaded appends
 * them, selects the first tab and builds the pages. onCategoriesReceived merges a later list by
 * id: it drops categories that are missing and appends new ones, flagged as new. A red dot shows
 * while any category is flagged new. A lazily inflated empty view shows either a pooled loading
 * GIF or a network-off message. The current page index is saved with the instance state and
 * restored into savedIndex.
 */
package com.zallarix.ccplayer.servicemodules.home.fragments;

import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.home.models.YXCategory;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ListUtil;
import com.zallarix.widget.DragGridView.CategoryAdapter;
import com.zallarix.widget.DragGridView.DragGridView;
import com.zallarix.widget.YouXinTabView;
import com.zallarix.widget.util.ToastUtils;
import com.zallarix.widget.xlistview.DrawablePool;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Fragment with a tab strip of categories, a popup grid of the same categories
 * and a ViewPager holding one page per category.
 */
public class YouXinFragment extends BaseFragment implements BaseActivity.HandlerProvider {

    /**
     * Index-aligned with categories: populatePages and mergeCategories add pages, and remove them,
     * at the same positions as their categories.
     */
    public ArrayList<YouXinPageFragment> pageFragments = new ArrayList<>();

    private LinearLayout emptyLayout;

    protected View tabContainer;
    protected View titleView;
    protected YouXinTabView tabView;
    protected ViewPager viewPager;
    private View rootView;
    private GifImageView loadingGif;
    private ImageView downArrow;

    /**
     * Passed to the tab view and to the grid adapter when the popup is first built;
     * mergeCategories replaces entries in place by id.
     */
    ArrayList<YXCategory> categories = new ArrayList<>();
    private DragGridView gridView;
    private CategoryAdapter gridAdapter;
    PopupWindow siftPopup;
    /**
     * Page index restored from saved state, 0 otherwise. It is used as the initial pager position
     * and decides which newly created page gets true as newInstance's second argument.
     */
    private int savedIndex;
    /**
     * -1 means no pending choice; restoreTabs hands it to applyPendingSelection and then resets it
     * to -1.
     */
    int pendingTabIndex = -1;
    /**
     * Compared with categories.hashCode() in applyPendingSelection: when they are equal, the pages
     * are not reordered.
     */
    int lastCategoriesHash;
    boolean popupShowing = false;
    boolean scrolling = false;
    /**
     * True until the first loadIfNeeded, so categories are requested once per instance.
     */
    protected boolean pendingLoad = true;

    ObjectAnimator arrowExpandAnimator;
    ObjectAnimator arrowCollapseAnimator;

    private View normalView;
    private View redPoint;
    private View extendsLayout;
    private boolean firstLoad = true;

    @Override
    protected void findView(View view) {
        super.findView(view);
        viewPager = view.findViewById(R.id.viewpager);
        bindTabView(view.findViewById(R.id.titleBar));
    }

    public void refreshCurrentPage() {
        // Does nothing before findView has set the pager, or when ListUtil.getItem yields no
        // fragment for the current index.
        if (viewPager != null) {
            YouXinPageFragment fragment = ListUtil.getItem(pageFragments, viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.scrollToTopAndRefresh();
            }
        }
    }

    /**
     * Requests the category list.
     */
    public void requestCategories(int pageType) {
        // The response goes to a CategoryCallback that holds this fragment and pageType.
        ApiRequests.fetchYXCategories(this, new CategoryCallback(this, pageType));
    }

    /**
     * Binds the tab view (titleBar) and sets up its listeners and theme.
     */
    public void bindTabView(View view) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", getClassSimpleName() + " setTab");
        }
        this.tabContainer = view;
        tabView = view.findViewById(R.id.mColumnHorizontalScrollView);
        tabView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        downArrow = view.findViewById(R.id.down_arrow);
        titleView = view.findViewById(R.id.title_view);
        redPoint = view.findViewById(R.id.red_point);
        extendsLayout = view.findViewById(R.id.extends_ll);
        // Listener setup and applyTheme both use the views just looked up, so they must run after
        // the lookups.
        setupTabListeners();
        applyTheme();
    }

    /**
     * Does nothing if no tab container is bound. Otherwise it wires the arrow and the tab taps to
     * their listeners and builds 200 ms arrow rotations: 0 to 180 degrees to expand, 180 to 0 to
     * collapse.
     */
    private void setupTabListeners() {
        if (tabContainer != null) {
            tabView.disableIndicators();
            downArrow.setOnClickListener(new TabClickListener(this));

            // Horizontal tab click
            tabView.setOnClumnItemClick(new TabSelectListener(this));

            arrowExpandAnimator = ObjectAnimator.ofFloat(downArrow, "rotation", 0F, 180F);
            arrowExpandAnimator.setDuration(200);

            arrowCollapseAnimator = ObjectAnimator.ofFloat(downArrow, "rotation", 180F, 0F);
            arrowCollapseAnimator.setDuration(200);
        }
    }

    private void showSiftPopup() {
        // The popup and its grid are built once and then reused; every call refreshes the grid
        // from categories before showing it.
        if (siftPopup == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.youxin_pop_window, null);
            view.setOnClickListener(new PopupConfirmListener(this));
            gridView = (DragGridView) view.findViewById(R.id.gridview);
            gridView.setAdapter(gridAdapter = new CategoryAdapter(getActivity(), categories));
            gridView.setOnItemClickListener(new CategoryItemClickListener(this));
            siftPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            siftPopup.setAnimationStyle(R.style.sift_animstyle);
            siftPopup.setOutsideTouchable(true);
            // Giving the popup a non-null background lets the outside-touchable setting dismiss it
            // on taps outside.
            siftPopup.setBackgroundDrawable(new ColorDrawable());
            siftPopup.setFocusable(true);
            siftPopup.setTouchable(true);
            siftPopup.setOnDismissListener(new PopupDismissListener(this));
        }
        gridAdapter.notifyDataSetChanged();
        int sdkInt = Build.VERSION.SDK_INT;
        // From API 24 on, the popup is placed at an absolute y equal to the bar's screen top plus
        // its height: a top of 80 and a height of 120 put it at y 200. Older versions anchor it
        // with showAsDropDown.
        if (sdkInt >= 24) {
            // Place the popup right below the tab bar
            int[] location = new int[2];
            tabContainer.getLocationOnScreen(location);
            int popupTop = location[1] + tabContainer.getHeight();
            if (sdkInt == 25) {
                // On API 25 only, the height becomes getMaxScreenSize minus popupTop, e.g. 1920 -
                // 200 = 1720.
                siftPopup.setHeight(ScreenUtil.getMaxScreenSize() - popupTop);
            }
            siftPopup.showAtLocation(tabContainer, Gravity.NO_GRAVITY, 0, popupTop);
        } else {
            siftPopup.showAsDropDown(tabContainer);
        }
    }

    // Lets the listener classes of this package reach the private members below.
    static void openSiftPopup(YouXinFragment fragment) {
        fragment.showSiftPopup();
    }

    static void selectTabFor(YouXinFragment fragment, int position) {
        fragment.selectTab(position);
    }


    public void onCategoriesLoaded(LzyResponse<List<YXCategory>> response) {
        if (response.getData() != null) {
            // The received categories are appended to any already held, and populatePages then
            // appends one page per category.
            categories.addAll(response.getData());
        }
        if (!categories.isEmpty()) {
            // firstLoad is cleared only once some category exists; after that, mergeCategories
            // flags categories that newly arrive.
            firstLoad = false;
            setEmptyState(2, View.GONE);
            updateRedPoint();
        }

        if (tabView != null) {
            tabView.setColumns(categories);
            // Marks the first category as selected and highlights its tab.
            selectTab(0);
        }
        populatePages();
    }


    public void onLoadFailed(String msg) {
        // The error view shows only while nothing has loaded; once categories exist, the empty
        // view is hidden and only the toast appears.
        if (categories.isEmpty()) {
            setEmptyState(2, View.VISIBLE);
        } else {
            setEmptyState(2, View.GONE);
        }
        // The toast needs an attached activity, so it is skipped after the fragment is detached.
        if (getActivity() != null) {
            ToastUtils.showToast(getActivity(), msg);
        }
    }

    /**
     * A non-empty payload is merged into the current tabs; an empty or null one shows the
     * network-off view and leaves categories unchanged.
     */
    public void onCategoriesReceived(List<YXCategory> payload) {
        // A null payload is taken as an empty list.
        if (payload != null && !payload.isEmpty()) {
            setEmptyState(2, View.GONE);
            mergeCategories(payload);
        } else {
            setEmptyState(2, View.VISIBLE);
        }
    }

    /**
     * Matches categories by id. Each held category is replaced in place by the first payload entry
     * with the same id, which keeps the old isNew flag and is removed from the working copy. A
     * held category with no match is removed together with the page at the same index, and i steps
     * back so the next entry is not skipped. Whatever stays in the copy is appended, each with a
     * new page. Example: held ids [1,2,3] and payload [3,1,4] give [1,3,4]; page 2 is dropped and
     * a page for 4 is added.
     */
    private void mergeCategories(List<YXCategory> resultData) {
        // The current page is remembered by identity, so the selection can follow it once pages
        // are removed or added.
        YouXinPageFragment currentFragment = null;
        if (viewPager.getCurrentItem() < pageFragments.size()) {
            currentFragment = pageFragments.get(viewPager.getCurrentItem());
        }
        // 在剩下的数据即为新增的标签
        List<YXCategory> resultList = new ArrayList<>(resultData);
        for (int i = 0; i < categories.size(); i++) {
            boolean remove = true;
            YXCategory category = categories.get(i);
            for (int j = 0; j < resultList.size(); j++) {
                YXCategory newCategory = resultList.get(j);
                if (category.getId() == newCategory.getId()) {
                    // 更新本地标签数据
                    newCategory = resultList.remove(j);
                    newCategory.setNew(category.isNew());
                    categories.set(i, newCategory);
                    remove = false;
                    break;
                }
            }
            if (remove) {
                categories.remove(i);
                pageFragments.remove(i);
                i--;
            }
        }
        if(!firstLoad) {
            // Leftover categories are flagged new only after an earlier load produced categories,
            // so the first set never lights the red dot.
            for (int i = 0; i < resultList.size(); i++) {
                resultList.get(i).setNew(true);
            }
        }
        categories.addAll(resultList);
        for (int i = 0; i < resultList.size(); i++) {
            // A new page gets true as its second argument when its index equals savedIndex; the
            // category id is also set on it directly.
            YouXinPageFragment newFragment = YouXinPageFragment.newInstance(resultList.get(i).getId(), pageFragments.size() == savedIndex);
            newFragment.setCategoryId(resultList.get(i).getId());
            pageFragments.add(newFragment);
        }
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(savedIndex);
        if (tabView != null) {
            tabView.setColumns(categories);
        }
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
        // currentIndex becomes the old current page's new position: -1 if that page was removed, 0
        // if there was no page.
        int currentIndex = 0;
        if (currentFragment != null) {
            currentIndex = pageFragments.indexOf(currentFragment);
        }
        // If the pager already shows that position, only the tab highlight moves. Otherwise the
        // pager jumps there, using 0 in place of -1; e.g. a page at 2 with page 1 removed now sits
        // at 1.
        if (currentIndex == viewPager.getCurrentItem()) {
            selectTab(currentIndex);
        } else {
            setPage(currentIndex >= 0 ? currentIndex : 0);
        }

        updateRedPoint();
    }

    /**
     * When the hash still matches lastCategoriesHash, it only scrolls to the tab. Otherwise it
     * walks categories from index 1, relabels each tab, and swaps pages so the page with each id
     * sits at that category's index, tracking where the current page lands; index 0 is not
     * touched. Example: categories [A,C,B], pages [A,B,C] with B current: C swaps into index 1,
     * then B is found at 2, so selectIndex becomes 2.
     */
    private void applyPendingSelection(int pendingTabIndex) {
        int selectIndex = viewPager.getCurrentItem();
        if (categories.hashCode() == this.lastCategoriesHash) {

            scrollToTab(selectIndex, pendingTabIndex);
        } else {
            YouXinPageFragment currentFragment = pageFragments.get(selectIndex);
            for (int i = 1; i < categories.size(); i++) {
                YXCategory category = categories.get(i);
                tabView.setItemText(i, category.getName());
                for (int j = 0; j < pageFragments.size(); j++) {
                    if (pageFragments.get(j).getCategoryId() == category.getId()) {
                        if (i != j) {
                            Collections.swap(pageFragments, i, j);
                        }
                        if (currentFragment.getCategoryId() == category.getId()) {
                            selectIndex = i;
                        }
                        break;
                    }
                }
            }
            viewPager.getAdapter().notifyDataSetChanged();


            scrollToTab(selectIndex, pendingTabIndex);
        }
    }

    private void scrollToTab(int selectIndex, int pendingTabIndex) {
        // Nothing happens when the pending index equals the selected one; -1 falls back to
        // selectIndex. With selectIndex 2, a pending -1 posts 2, and a pending 2 posts nothing.
        if(pendingTabIndex != selectIndex){
            if(pendingTabIndex==-1){
                pendingTabIndex = selectIndex;
            }
            final int index = pendingTabIndex;
            // The selection is posted to run later from the tab view's message queue, not during
            // this call.
            tabView.post(new DelayedSelectRunnable(this,index));
        }
    }



    public void loadIfNeeded() {
        // The flag is cleared before the request, so later resumes never repeat it; the loading
        // GIF shows only while no categories are held.
        if (pendingLoad) {
            pendingLoad = false;
            if (categories.isEmpty()) {
                setEmptyState(1, View.VISIBLE);
            }
            requestCategories(0);
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Keeps one page alive on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new YouXinPagerAdapter(this, getChildFragmentManager()));
    }

    public void restoreTabs() {
        // Switches the bar back from the title to the tab strip and applies the pending tab
        // choice, then clears it so it is not applied a second time.
        titleView.setVisibility(View.GONE);
        tabView.setVisibility(View.VISIBLE);
        downArrow.setImageResource(R.drawable.youxin_arrow_down);
        applyPendingSelection(pendingTabIndex);
        pendingTabIndex = -1;
    }

    protected void populatePages() {
        final List<YXCategory> items = categories;
        int totalItems = items.size();
        // Adds one page per category, in order. The page at savedIndex is created with true as its
        // second argument, and the pager then moves to savedIndex.
        for (int index = 0; index < totalItems; index++) {
            int categoryId = items.get(index).getId();
            pageFragments.add(YouXinPageFragment.newInstance(categoryId, index == savedIndex));
        }
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(savedIndex);
    }

    public void onPageSelected() {
    }

    public void updateRedPoint() {
        // Shows the dot as soon as any category is flagged new and hides it when none is,
        // including when the list is empty.
        for (int i = 0; i < categories.size(); i++) {
            if(categories.get(i).isNew()){
                redPoint.setVisibility(View.VISIBLE);
                return;
            }
        }
        redPoint.setVisibility(View.GONE);
    }

    /**
     * Keeps at most one category flagged selected: a position past the end clears every flag and
     * selects none.
     */
    private void selectTab(int position) {
        if (tabView != null) {
            tabView.setSelection(position);
            for (int i = 0; i < categories.size(); i++) {
                categories.get(i).setSelected(false);
            }
            if (categories.size() > position) {
                categories.get(position).setSelected(true);
            }
        }
    }

    @Override
    protected void startTrace() {
    }


    @Override
    protected void pauseTrace() {
    }

    @Override
    protected void handleOnSaveInstanceState(Bundle outState) {
        super.handleOnSaveInstanceState(outState);
        // This key is read back in onCreate as savedIndex.
        outState.putInt("currentIndex", viewPager.getCurrentItem());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without saved state, savedIndex stays 0.
        if (savedInstanceState != null) {
            savedIndex = savedInstanceState.getInt("currentIndex");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_you_xin, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading waits until resume, and pendingLoad limits it to the first resume.
        loadIfNeeded();
    }

    /**
     * Applies theme colors to the tab view components.
     */
    protected void applyTheme() {
        int navBgColor = HomeTabManager.getInstance().getNavigationBgColor();
        int indicatorColor = HomeTabManager.getInstance().getThemeColor();

        // Set background color on tab container and components
        tabContainer.setBackgroundColor(navBgColor);
        tabView.setBackgroundColor(navBgColor);
        titleView.setBackgroundColor(navBgColor);
        ((TextView) tabContainer.findViewById(R.id.title_text)).setTextColor(indicatorColor);
        tabContainer.findViewById(R.id.title_color_block).setBackgroundColor(indicatorColor);

        View translationRegion = tabContainer.findViewById(R.id.translation_region);
        GradientDrawable gradient = new GradientDrawable();
        // 0x00FFFFFF & navBgColor keeps the RGB and zeroes the alpha, so the region fades left to
        // right from transparent to the bar color; 0xFF3366CC gives 0x003366CC.
        gradient.setColors(new int[]{0x00FFFFFF & navBgColor, navBgColor});
        gradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        translationRegion.setBackground(gradient);
    }

    final void setPage(int position) {
        // false switches pages without the slide animation.
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Sets empty-state visibility and toggles the loading GIF indicator.
     * Lazily inflates the empty view stub on first call.
     *
     * @param emptyType 1 = loading indicator, 2 = error / no-network
     * @param visibility {@link View#VISIBLE} or {@link View#GONE}
     */
    final void setEmptyState(int emptyType, int visibility) {
        // Has no effect until onCreateView has set rootView. After that, the stub is inflated once
        // and its views are kept in fields.
        if (emptyLayout == null) {
            if (rootView == null) {
                return;
            }
            emptyLayout = (LinearLayout) ((ViewStub) rootView.findViewById(R.id.empty_view)).inflate();
            // Adds a GIF view 100 dp square, centered horizontally, to the empty layout.
            int size = ScreenUtil.dipToPx(100.0F);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            loadingGif = new GifImageView(getActivity());
            emptyLayout.addView(loadingGif, layoutParams);
            normalView = emptyLayout.findViewById(R.id.normal_view);
            TextView title = emptyLayout.findViewById(R.id.tv_detail);
            title.setText(R.string.network_off);
            emptyLayout.setOnClickListener(new RetryClickListener(this));
        }
        emptyLayout.setVisibility(visibility);
        // Showing the loader takes a drawable from the pool and keeps it in the GIF view;
        // every other path stops the one in the view and hands it back.
        GifDrawable walkingDrawable;
        if (emptyType == 1 && visibility == View.VISIBLE) {
            walkingDrawable = (GifDrawable) DrawablePool.obtainWalkingDrawable();
        } else {
            // Only a GifDrawable held by the view is stopped and recycled below.
            walkingDrawable = loadingGif.getDrawable() instanceof GifDrawable
                    ? (GifDrawable) loadingGif.getDrawable() : null;
        }
        // Type 1 toggles the loader against the normal view; any other type hides the loader and
        // gives normalView the requested visibility.
        if (emptyType == 1) {
            loadingGif.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                if (walkingDrawable != null) {
                    loadingGif.setImageDrawable(walkingDrawable);
                    walkingDrawable.start();
                }
                normalView.setVisibility(View.GONE);
            } else {
                if (walkingDrawable != null) {
                    walkingDrawable.stop();
                    loadingGif.setImageDrawable(null);
                    DrawablePool.recycleWalkingDrawable(walkingDrawable);
                }
                normalView.setVisibility(View.VISIBLE);
            }
        } else {
            if (walkingDrawable != null) {
                walkingDrawable.stop();
                loadingGif.setImageDrawable(null);
                DrawablePool.recycleWalkingDrawable(walkingDrawable);
            }
            loadingGif.setVisibility(View.GONE);
            normalView.setVisibility(visibility);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Page changes go to a PageChangeListener that holds this fragment.
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
    }


}
