/*
 * Shows strategy and post search results in a tab pager. onInitView finds the pager and loading
 * container, and showResults makes one tab per result model, hands the models to the pager, and
 * shows the tab bar only for two or more results. The key-tip, empty-prompt and network overrides
 * switch between the pager and a walking GIF loading indicator taken from DrawablePool.
 * hideEmptyPrompt rebuilds the tab titles with counts capped at 99+, and it needs showResults to
 * have run first, because refreshTabTitles iterates searchResults, which is null until then.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.zallarix.ccplayer.servicemodules.search.models.SearchStrategyAndTieziModel;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.BaseSearchView;
import com.zallarix.widget.tabbar.MyTabPagerView;
import com.zallarix.widget.tabbar.TabPagerView;
import com.zallarix.widget.xlistview.DrawablePool;
import com.zallarix.widget.xlistview.XListView;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * <p/>
 * 搜素view
 */
public class MultipleSearchView extends BaseSearchView {
    private TabPagerView tabPager;
    private FrameLayout loadingLayout;
    private GifImageView loadingGif;
    private Context context;
    /**
     * Kept in parallel with the results: index i holds the event id and title for results.get(i).
     */
    private List<String> eventIds = new ArrayList<>();
    private List<String> eventTitles = new ArrayList<>();
    private List<SearchStrategyAndTieziModel> searchResults;
    /**
     * Reset to 0 by showResults and reselected by refreshTabTitles.
     */
    int currentTab = 0;

    public MultipleSearchView(Context context) {
        super(context);
        this.context = context;
    }

    public MultipleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MultipleSearchView(Context context, boolean hasfooterView) {
        super(context, hasfooterView);
        this.context = context;
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.multiple_search_view, this, false);
    }

    @Override
    public void showKeyTip(int type, String keyWord) {
        if (!TextUtils.isEmpty(keyWord)) {
            // With a keyword, the pager shows only when the tip type is GONE; e.g. type GONE with
            // "abc" shows it, while any other type or an empty keyword hides it.
            tabPager.setVisibility(type == View.GONE ? View.VISIBLE : View.GONE);
        } else {
            tabPager.setVisibility(View.GONE);
        }
        super.showKeyTip(type,keyWord);
    }

    @Override
    public void showEmptyPrompt(String text) {
        // Stops and hides the loading GIF before the empty prompt appears.
        hideLoading();
        super.showEmptyPrompt(text);
    }

    public void setTabData(List<SearchStrategyAndTieziModel> tabData) {
        ((MyTabPagerView) tabPager).mergeSearchResults(tabData);

    }

    /**
     * 显示搜索结果
     *
     * @param results 经过组装的数据
     */
    public void showResults(List<SearchStrategyAndTieziModel> results, FragmentManager fragmentManager) {
        searchResults = results;
        eventIds.clear();
        eventTitles.clear();
        // Result type 1 gets id "1" and every other type gets "2"; e.g. types [1, 3] give ids
        // ["1", "2"], and each title comes from getEventTitle.
        for (SearchStrategyAndTieziModel model : results) {
            if (model.getResultType() == 1) {
                String eventId = String.valueOf(1);
                String eventTitle = model.getEventTitle();
                eventIds.add(eventId);
                eventTitles.add(eventTitle);
            }else{
                String eventId = String.valueOf(2);
                String eventTitle = model.getEventTitle();
                eventIds.add(eventId);
                eventTitles.add(eventTitle);
            }
        }
        ((MyTabPagerView) tabPager).setSearchResults(fragmentManager, results);
        tabPager.setEventId(eventIds);
        tabPager.setTabTitles(0, eventTitles);
        currentTab = 0;
        tabPager.setOnTabPageChangeListener(new TabSwitchListener(this));
        // A single result hides the tab bar but keeps its page.
        setViewPagerTabBarVisibility(results.size()>1?VISIBLE:GONE);
    }

    @Override
    protected void onInitView() {
        tabPager = (TabPagerView) findViewById(R.id.search_result_pager);
        // Hidden until key tip or empty prompt handling shows it.
        tabPager.setVisibility(View.GONE);

        tabPager.setTabBarBg(R.color.title_bg_color);
        tabPager.resetTabSelection(R.style.a30c, R.style.a30a);
        loadingLayout = (FrameLayout) findViewById(R.id.searching_ly);
    }

    @Override
    public void hideKeyTip() {
        super.hideKeyTip();
        tabPager.setVisibility(View.GONE);
        // Hiding the key tip means a search is running, so the loading GIF is shown.
        showLoading();
    }

    @Override
    public void hideEmptyPrompt() {
        super.hideEmptyPrompt();
        hideLoading();
        tabPager.setVisibility(View.VISIBLE);
        // Needs searchResults set by showResults, since iterating a null list throws
        // NullPointerException.
        refreshTabTitles();
    }

    @Override
    public void showNetworkState() {
        super.showNetworkState();

        hideLoading();
    }


    public void showLoading() {
        // The GifImageView is created and added only on the first call, and later calls reuse it.
        if (loadingGif == null) {
            loadingGif = new GifImageView(context);
            loadingLayout.addView(loadingGif);
            ViewGroup.LayoutParams viewLP = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loadingGif.setLayoutParams(viewLP);
        }
        // A walking drawable is taken from the pool and started on each call.
        GifDrawable walkingDrawable = (GifDrawable) DrawablePool.obtainWalkingDrawable();
        loadingGif.setImageDrawable(walkingDrawable);
        walkingDrawable.start();
        loadingLayout.setVisibility(View.VISIBLE);

    }

    public void refreshTabTitles(){
        eventTitles.clear();
        for (SearchStrategyAndTieziModel model : searchResults) {
            String eventTitle = "";
            int count;
            if (model.getResultType() == 1) {
               count = model.getCount();
                eventTitle = AppInfoUtil.getString(R.string.strategy);
            }else{
                count = model.getCount();
                eventTitle = AppInfoUtil.getString(R.string.tiezi);
            }
            // Counts above 99 show as 99+; e.g. 150 gives "(99+)" after the label and 42 gives
            // "(42)".
            eventTitle = eventTitle + "("+ (count>99?"99+":""+count) +")";
            eventTitles.add(eventTitle);
        }
        tabPager.updateTabTitles(eventTitles);
        // Reselects the remembered tab after the titles change.
        tabPager.selectPage(currentTab, false);
    }

    public void hideLoading() {
        GifDrawable walkingDrawable = (GifDrawable) DrawablePool.obtainWalkingDrawable();
        // The loading layout is hidden only when the pool returns a drawable; on null it stays as
        // it is.
        if (walkingDrawable != null) {
            walkingDrawable.stop();
            DrawablePool.recycleWalkingDrawable(walkingDrawable);
            loadingLayout.setVisibility(View.GONE);
        }

    }

    public void setEmptyTipsForNoData(String tips) {
        // The ViewStub is inflated once; footerView is kept, so later calls reuse the inflated
        // view.
        if (footerView == null) {
            footerView = ((ViewStub)findViewById(R.id.empty_view_vs)).inflate();
        }
        // A null or empty tips string falls back to the default no-data text.
        tips = TextUtils.isEmpty(tips) ? AppInfoUtil.getString(R.string.default_no_data_empty_tips) : tips;
        setEmptyViewVisible(View.VISIBLE);
        XListView.bindEmptyContent(footerView, 0, R.drawable.default_empty_view,
                tips, "", null);
    }

    public void setEmptyViewVisible(int visibility) {
        // Does nothing until setEmptyTipsForNoData has inflated the footer.
        if (footerView != null) {
            footerView.setVisibility(visibility);
        }
    }

    public void setViewPagerTabBarVisibility(int vi){
        tabPager.setTabBarVisibility(vi);
    }

}
