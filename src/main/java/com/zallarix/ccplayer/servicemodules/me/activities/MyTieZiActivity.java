/*
 * Shows the topics and replies of either the signed-in user or another user as two tabs in a
 * WebTabPagerWithBlank. start passes the user's own uid, while startWithArgs packs uid, otherSex
 * and vip into the intent. getIntentData reads these back, and bindData uses the uid to decide
 * whether the page is the user's own before setting the title, right icon and tab titles, building
 * the fragments and handing them to the pager. Each new fragment receives otherUid, otherSex and
 * otherVip as arguments, and the selected tab index survives recreation under the "currentIndex"
 * key.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.community.activities.MyMessageActivity;
import com.zallarix.ccplayer.servicemodules.me.fragments.MyReplyFragment;
import com.zallarix.ccplayer.servicemodules.me.fragments.MyThemeFragment;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.tabbar.WebTabPagerWithBlank;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 我的发帖
 */
public class MyTieZiActivity extends TitleBarActivity {
    /**
     * Holds the two fragments in tab order, topics then replies, and is cleared and refilled on
     * every initFragments call.
     */
    protected List<Fragment> fragments = new ArrayList<>();
    WebTabPagerWithBlank tabPager;
    /**
     * Tab index restored from saved state; it stays 0 on a fresh start.
     */
    int currentIndex = 0;
    private int otherSex;
    private String returnText;
    private int otherUid;
    public boolean otherVip;
    private List<String> tabTitles = new ArrayList<>();
    private boolean isSelf = true;

    public static void start(Context context) {
        startWithArgs(context, AppContext.getInstance().getAccount().getUid(), 0, false);
    }

    /**
     * The extras set here use the keys that getIntentData reads: "uid", "vip" and "otherSex".
     */
    public static void startWithArgs(Context context, int youxinId, int otherSex, boolean isVip) {
        Intent intent = new Intent(context, MyTieZiActivity.class);
        intent.putExtra("uid", youxinId);
        intent.putExtra("vip", isVip);
        intent.putExtra("otherSex", otherSex);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("currentIndex");
        }
        setContentView(R.layout.activity_my_tiezi);
        // Removes the window background, so only the layout paints the screen.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void findView() {
        super.findView();
        tabPager = (WebTabPagerWithBlank) findViewById(R.id.pagerview);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        this.returnText = getIntent().getStringExtra("return");
        otherUid = getIntent().getIntExtra("uid", 0);
        // A missing "otherSex" becomes -1, which is not 0, so the titles then use the 他 form.
        otherSex = getIntent().getIntExtra("otherSex", -1);
        otherVip = getIntent().getBooleanExtra("vip", false);
    }

    @Override
    protected void handleOnSaveInstanceState(Bundle outState) {
        super.handleOnSaveInstanceState(outState);
        // Saves the pager's live tab rather than the currentIndex field, so tab switches made
        // since creation are kept.
        outState.putInt("currentIndex", tabPager.getCurrentTabIndex());
    }

    @Override
    protected void handleOnRestoreInstanceState(Bundle savedInstanceState) {
        super.handleOnRestoreInstanceState(savedInstanceState);
        currentIndex = savedInstanceState.getInt("currentIndex");
    }

    @Override
    protected void bindData() {
        // A uid of 0, which is the default when the extra is missing, also counts as the user's
        // own page.
        this.isSelf = ((otherUid == 0) || otherUid == AppContext.getInstance().getAccount().getUid());
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        // The whose_posts_format string is filled with 我 for the user's own page, 她 when otherSex
        // is 0, and 他 for any other value.
        setTitleBarTitle(String.format(Locale.getDefault()
                , AppInfoUtil.getString(R.string.whose_posts_format), isSelf ? "我" : (otherSex == 0 ? "她" : "他")));
        // The right icon, which opens MyMessageActivity, is shown only on the user's own page.
        if (!isSelf) {
            mTitleBar.hideRightImage();
        } else {
            mTitleBar.showRightImage();
            mTitleBar.setRightImage(R.drawable.top_icon_news);
        }
        // Titles are built before setupTabs reads tabTitles, and both lists must hold two entries
        // in the same order.
        initTabTitles();
        initFragments();
        setupTabs(tabTitles);
        // Posting to the pager runs MyTieZiRefreshRunnable after the current pass on the main
        // thread rather than inside bindData.
        tabPager.post(new MyTieZiRefreshRunnable(this));
    }

    private void initTabTitles() {
        tabTitles.add(isSelf ? "我的主题" : (otherSex == 0 ? "她的主题" : "他的主题"));
        tabTitles.add(isSelf ? "我的回复" : (otherSex == 0 ? "她的回复" : "他的回复"));
    }

    @SuppressLint("CommitTransaction")
    public void initFragments() {
        // When the fragment manager already holds exactly two fragments, as after recreation,
        // those are reused in their stored order. Any other count creates fresh topic and reply
        // fragments.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        fragments.clear();
        if (list != null && list.size() == 2) {
            for (int i = 0; i < list.size(); i++) {
                Fragment fragment = list.get(i);
                if (fragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().detach(fragment);
                }
                fragments.add(fragment);
            }
        } else {
            MyThemeFragment myThemeFragment = new MyThemeFragment();
            fragments.add(myThemeFragment);
            bindArguments(myThemeFragment);
            MyReplyFragment myReplyFragment = new MyReplyFragment();
            fragments.add(myReplyFragment);
            bindArguments(myReplyFragment);
        }
        tabPager.setFragments(getSupportFragmentManager(), fragments);
    }

    /**
     * 传入参数  fragment
     */
    private void bindArguments(Fragment fragment) {
        // The fragments read these three keys; otherUid is passed even when it is 0 for the user's
        // own page.
        Bundle args = new Bundle();
        args.putInt("otherUid", otherUid);
        args.putInt("otherSex", otherSex);
        args.putBoolean("otherVip", otherVip);
        fragment.setArguments(args);
    }

    public void setupTabs(List<String> mDatas) {
        tabPager.setTabDatas(mDatas);
        tabPager.showTabs(R.color.search_view_bgcorlor,
                R.color.white,
                mDatas);
        tabPager.onTabScrolled(R.style.a31d, R.style.a31b);
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void handleRightButtonClicked() {
        super.handleRightButtonClicked();
        MyMessageActivity.startToMe(getContext(), 0);
    }

    @Override
    protected void handleTitleClicked() {
        super.handleTitleClicked();
    }

}
