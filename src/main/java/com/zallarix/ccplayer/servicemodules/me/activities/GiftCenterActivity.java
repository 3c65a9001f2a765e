/*
 * Gift center screen with three tabs of gift lists. Each tab is a GiftCenterFragment that gets a
 * gift type in its arguments, and only the first tab receives the flag to load on creation.
 * bindData builds the tabs and relies on findView having already located the pager. The first
 * right title-bar image opens the user's gifts, sending visitors to login first, and the second
 * opens gift search.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.me.fragments.GiftCenterFragment;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.tabbar.TabPagerWithBlank;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包中心
 *
 */
public class GiftCenterActivity extends TitleBarActivity {
    /** 标签页 **/
    private TabPagerWithBlank tabPager;
    /** 标签下的Fragment **/
    List<Fragment> fragments;

    /*
     * 初始化标签页
     */
    private void initTabs() {
        // 标签选中样式
        tabPager.onTabScrolled(R.style.a30c, R.style.a30a);
        // 标签页数目
        tabPager.setMaxPage(3);
        // 初始化各个标签页
        initFragments();
        // 初始化标签页标题
        initTabTitles();
        // 标签页切换监听
        tabPager.setOnTabPageChangeListener(new GiftCenterPageChangeListener(this));
    }

    /**
     * Starts the screen with an empty string as the title extra.
     */
    public static void start(Context context) {
        start(context, "");
    }

    /**
     * Puts from into the intent under the title key.
     */
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, GiftCenterActivity.class);
        intent.putExtra("title", from);
        context.startActivity(intent);
    }

    /*
     * 初始化各礼包类型的分页
     */
    private void initFragments() {
        // The type codes pair by index with the titles in initTabTitles: 0 is the latest tab, 3
        // the privilege tab and 2 the newcomer tab. Only index 0 is given init_with_load_data.
        fragments = new ArrayList<>();
        int[] giftType = {0, 3, 2};
        for (int i = 0; i < giftType.length; i++) {
            GiftCenterFragment fragment = new GiftCenterFragment();
            Bundle args = new Bundle();
            args.putInt("gift_type", giftType[i]);
            if (i == 0 ) {
                args.putBoolean("init_with_load_data", true);
            }
            fragment.setArguments(args);
            fragments.add(fragment);
        }

        tabPager.setFragments(getSupportFragmentManager(), fragments);
    }

    /*
     * 初始化标签页标题
     */
    private void initTabTitles() {
        // The title order must match the fragment order built in initFragments.
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("最新礼包");
        tabTitles.add("特权礼包");
        tabTitles.add("新手礼包");
        tabPager.showTabs(R.color.title_bg_color, R.color.pure_white, tabTitles);
    }

    @Override
    protected void bindData() {
        super.bindData();
        initTabs();
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_TWO_PICS);
        setTitleBarTitle(AppInfoUtil.getString(R.string.gift_center));
        mTitleBar.setRightImage(R.drawable.icon_my_gift);
        mTitleBar.setRightImageView2Resource(R.drawable.top_icon_search);
        // 主内容区
        tabPager = (TabPagerWithBlank) findViewById(R.id.tab_pager_view);
    }

    @Override
    protected void handleRightButtonClicked() {
        // Visitors are redirected to login with MyGameGiftActivity as the target; logged-in users
        // open it directly, with 1 passed to createIntent.
        if (!LoginControlActivity.redirectIfVisitorTo(this, MyGameGiftActivity.class)) {
            startActivity(MyGameGiftActivity.createIntent(this, 1));
        }
    }

    @Override
    protected void handleRightImageView2Clicked() {
        SearchGiftActivity.start(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_center);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
