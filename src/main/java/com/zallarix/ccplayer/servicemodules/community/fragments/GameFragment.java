/*
 * Community screen with two pages for one game: all posts and elite posts. onCreate picks the game
 * id and registers on EventBus. bindData requests the community while no pages exist. The
 * EBGetCommunityResult handler stores gName and isAdmin and builds both child pages once, handing
 * the "all" page the data that just arrived. After that, new-post and posted events go to the
 * "all" page. The bottom refresh bar is shared by both pages, and a click on it is routed to
 * whichever page is showing. The title bar buttons open the publish and search screens for gId.
 */
package com.zallarix.ccplayer.servicemodules.community.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.TitleBarFragment;
import com.zallarix.ccplayer.servicemodules.community.activities.WebTiebaPublishActivity;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBGetCommunityResult;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBTieziPosted;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBTieziSend;
import com.zallarix.ccplayer.servicemodules.community.models.Community;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.home.fragments.ListToTopable;
import com.zallarix.ccplayer.servicemodules.search.views.SearchStrategyAndTieziActivity;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

/**
 * 社区页：一个游戏的帖子，分"全部"(AllTieziFragment) 与"精华"(EliteGoodArticleFragment) 两页。
 */
public class GameFragment extends TitleBarFragment implements ListToTopable {

    /** Display mode handed to the post adapters: 0 detailed, anything else brief. */
    public static int swiftMode = 0;
    /** Pull-to-refresh of the elite lists is off while this is 0. */
    public static int status = 0;
    /** Set while the edit-community view animates. */
    public static boolean isAnimating = false;

    protected int gId;
    protected String gName;
    private boolean isAdmin;

    private ViewPager viewPager;
    private TextView[] tabs;
    private View bottomRefreshLy;
    private AllTieziFragment allTieziFragment;
    private EliteGoodArticleFragment eliteFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With arguments, gId is read from the "gId" key, and Bundle.getInt gives 0 if that key is
        // absent. With no arguments at all, the game id comes from the home tab manager instead.
        gId = bundle != null ? bundle.getInt("gId") : HomeTabManager.getInstance().getGid();
        // The onEventMainThread handlers below receive events only while the fragment is
        // registered, from here until the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game, container, false);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        viewPager = (ViewPager) view.findViewById(R.id.game_view_pager);
        // Array order matches the pager positions: index 0 is the "all" tab and index 1 is the
        // elite tab. The tab listeners use the array index as the page number.
        tabs = new TextView[]{(TextView) view.findViewById(R.id.game_tab_all),
                (TextView) view.findViewById(R.id.game_tab_elite)};
        bottomRefreshLy = view.findViewById(R.id.bottom_refresh_ly);
    }

    @Override
    protected void bindData() {
        super.bindData();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_TWO_PICS);
        setTitleBarTitle(HomeTabManager.getInstance().getTabTitle(this));
        mTitleBar.setRightImage(R.drawable.shequ_icon_editgame);
        mTitleBar.setRightImageView2Resource(R.drawable.top_icon_search);
        // allTieziFragment is only assigned once a community result has been handled. A rebind
        // after the pages exist therefore sends no new request, while a bind after a failed or
        // dropped result asks again.
        if (allTieziFragment == null) {
            getData(0);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        for (int i = 0; i < tabs.length; i++) {
            // The loop index is copied into a final local so each anonymous listener captures its
            // own page number.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                    // The refresh bar is hidden on a tab switch, so a bar raised by one page is
                    // not left showing over the other.
                    hideBottomRefreshLy();
                }
            });
        }
        bottomRefreshLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBottomRefreshLy();
                // The bar belongs to neither page. Position 0 sends the refresh to the "all" page
                // and any other position sends it to the elite page.
                if (viewPager.getCurrentItem() == 0) {
                    allTieziFragment.clickBottomRefresh();
                } else {
                    eliteFragment.clickBottomRefresh();
                }
            }
        });
    }

    /**
     * Fetches the first page of the community; the result comes back as EBGetCommunityResult.
     */
    public void getData(int pageIndex) {
        // Requests from offset 0 with REFRESH_LOAD_MAX_NUM items. The sixth argument is 2 when the
        // account's getShowPlugin() is 0, and 0 otherwise.
        ApiRequests.fetchTieziList(this, gId, null, 0, AllTieziFragment.REFRESH_LOAD_MAX_NUM,
                AppContext.getInstance().getAccount().getShowPlugin() == 0 ? 2 : 0, 12, 0);
    }

    /**
     * 发帖
     */
    @Override
    public void handleRightButtonClicked() {
        // gName is only filled by the first community result, so a tap before that passes null as
        // the name.
        WebTiebaPublishActivity.startToMe(getContext(), gId, gName, -1, 0, 0, 0, 0);
    }

    /** 搜索本游戏的帖子与攻略 */
    @Override
    public void handleRightImageView2Clicked() {
        SearchStrategyAndTieziActivity.start(getContext(), gId);
    }

    public void onEventMainThread(EBGetCommunityResult result) {
        Community community = result.getResult();
        // The result is dropped if it failed, carries no community, or the fragment's view is
        // already gone. This keeps initPages from touching views that no longer exist.
        if (!result.isSuccess() || community == null || getView() == null) {
            return;
        }
        // These fields are refreshed on every result. Pages that already exist keep the values
        // copied into their arguments when they were built.
        gName = community.getGName();
        isAdmin = community.isAdmin();
        // Later pages of the list come to AllTieziFragment itself (EBGetTieziListResult).
        if (allTieziFragment == null) {
            initPages(community);
        }
    }

    private void initPages(Community community) {
        // The "all" page gets gId, gName and the first-page community so it can show without
        // another request. The elite page gets gId and isAdmin instead.
        Bundle args = new Bundle();
        args.putInt("gId", gId);
        args.putString("gName", gName);
        allTieziFragment = new AllTieziFragment();
        allTieziFragment.setArguments(args);
        allTieziFragment.setInitData(community);

        Bundle eliteArgs = new Bundle();
        eliteArgs.putInt("gId", gId);
        eliteArgs.putBoolean("isAdmin", isAdmin);
        eliteFragment = new EliteGoodArticleFragment();
        eliteFragment.setArguments(eliteArgs);

        // The child fragment manager is used because these pages are nested inside this fragment.
        // Count is fixed at 2, and position 0 maps to the "all" page while position 1 maps to
        // elite.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? allTieziFragment : eliteFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }

    /**
     * 发帖页发出的新帖加到"全部"列表并上传
     */
    public void onEventMainThread(EBTieziSend event) {
        // Events that arrive before the pages are built are ignored.
        if (allTieziFragment != null) {
            allTieziFragment.createTiezi(event.getPost());
        }
    }

    public void onEventMainThread(EBTieziPosted event) {
        if (allTieziFragment != null) {
            allTieziFragment.postedTiezi(event);
        }
    }

    public void showBottomRefreshLy() {
        // The view is only found in findView. Calls made before that, or after the view is gone,
        // do nothing.
        if (bottomRefreshLy != null) {
            bottomRefreshLy.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomRefreshLy() {
        if (bottomRefreshLy != null) {
            bottomRefreshLy.setVisibility(View.GONE);
        }
    }

    @Override
    public void listToTop() {
        // Both pages are created in the same initPages call, so this one null check also covers
        // the elite page.
        if (allTieziFragment != null) {
            allTieziFragment.listToTop();
            eliteFragment.listToTop();
        }
    }
}
