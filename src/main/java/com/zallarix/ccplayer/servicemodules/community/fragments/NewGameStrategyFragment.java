/*
 * Strategy screen for one game, with one StrategyFragment page per category tag sent by the
 * server. bindData clears the page list and requests the first screen of data. On success,
 * showTags makes sure a tag with id 0 ("全部") comes first, builds one page and one column entry per
 * tag, and gives only that first page the preloaded strategies. The column strip and the pager
 * keep each other in step through the listeners set in setListener. The right title button opens
 * strategy search for gid.
 */
package com.zallarix.ccplayer.servicemodules.community.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.TitleBarFragment;
import com.zallarix.ccplayer.servicemodules.community.models.NewGameStrategy;
import com.zallarix.ccplayer.servicemodules.community.models.StrategyTag;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.search.views.SearchStrategyActivity;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.NewColumnHorizontalScrollView;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 游戏攻略：服务器给出的攻略分类各一页 StrategyFragment，第一页（tagId 0，全部）带上首屏文章。
 */
public class NewGameStrategyFragment extends TitleBarFragment {

    private int gid;
    private boolean showBack;
    private NewColumnHorizontalScrollView columnView;
    private ViewPager viewPager;
    private final List<StrategyTag> tags = new ArrayList<>();
    private final List<StrategyFragment> fragments = new ArrayList<>();

    /**
     * Arguments should come through this factory, because onCreate reads getArguments() with no
     * null check.
     */
    public static NewGameStrategyFragment createFragment(int gid, String title, boolean showBack) {
        NewGameStrategyFragment fragment = new NewGameStrategyFragment();
        Bundle args = new Bundle();
        args.putInt("gid", gid);
        args.putString("title", title);
        args.putBoolean("showBack", showBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gid = getArguments().getInt("gid");
        showBack = getArguments().getBoolean("showBack");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_game_strategy, container, false);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        columnView = (NewColumnHorizontalScrollView) view.findViewById(R.id.mColumnHorizontalScrollView);
        viewPager = (ViewPager) view.findViewById(R.id.mViewPager);
    }

    @Override
    protected void bindData() {
        super.bindData();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        setTitleBarTitle(HomeTabManager.getInstance().getTabTitle(this));
        mTitleBar.setLeftImageVisible(showBack ? View.VISIBLE : View.GONE);
        mTitleBar.setRightImage(R.drawable.top_icon_search);
        // The list is emptied so showTags can build the pages again for a recreated view. showTags
        // does nothing while this list still holds fragments.
        fragments.clear();
        // A failed request leaves the screen with no tags and no pages, and nothing retries until
        // bindData runs again.
        ApiRequests.fetchArticleV2(this, true, gid, 0, 0, 0, 20, 0,
                new JsonCallback<LzyResponse<NewGameStrategy>>() {
                    @Override
                    public void onSuccess(LzyResponse<NewGameStrategy> response, Call call, Response raw) {
                        showTags(response.getData());
                    }

                    @Override
                    public void onFailure(LzyResponse<NewGameStrategy> response, Call call, Response raw) {
                    }
                });
    }

    @Override
    protected void setListener() {
        super.setListener();
        // A column click moves the pager. The page-change listener then selects the same column,
        // so both paths leave the strip and the pager in agreement.
        columnView.setOnClumnItemClick(new NewColumnHorizontalScrollView.OnColumnClickListener() {
            @Override
            public void onClcik(int index) {
                viewPager.setCurrentItem(index);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                columnView.setSelection(position);
            }
        });
    }

    /** 搜索本游戏的攻略 */
    @Override
    public void handleRightButtonClicked() {
        SearchStrategyActivity.start(getContext(), gid);
    }

    final void showTags(NewGameStrategy data) {
        // Returns without changes when the view is gone, when there is no data, or when pages
        // already exist, for example after a second response for the same view.
        if (getView() == null || data == null || !fragments.isEmpty()) {
            return;
        }
        tags.clear();
        if (data.getStrategyTags() != null) {
            tags.addAll(data.getStrategyTags());
        }
        // For server tags with ids [5, 7] the list becomes [0 "全部", 5, 7]. A list that already
        // starts with id 0 is left as it is. An empty or null tag list ends up as a single "全部"
        // page.
        if (tags.isEmpty() || tags.get(0).getId() != 0) {
            tags.add(0, new StrategyTag(0, "全部", 0));
        }
        for (int i = 0; i < tags.size(); i++) {
            Bundle args = new Bundle();
            args.putInt("gid", gid);
            args.putInt("tagId", tags.get(i).getId());
            args.putInt("level", tags.get(i).getLevel());
            // Only the tag-0 page receives the preloaded strategy list. The other pages get just
            // gid, tagId and level.
            if (tags.get(i).getId() == 0) {
                args.putSerializable("strategyList", data.getGameStrategies());
            }
            StrategyFragment fragment = new StrategyFragment();
            fragment.setArguments(args);
            fragments.add(fragment);
            // Column index i is the same as pager position i, which both sync listeners depend on.
            columnView.addCategory(tags.get(i), i);
        }
        columnView.setCurrentIndex(-1);
        columnView.setSelection(0);
        // The adapter is set only after every fragment is in the list, so getCount matches the
        // number of columns.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }
}
