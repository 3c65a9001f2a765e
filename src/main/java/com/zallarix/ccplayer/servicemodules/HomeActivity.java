/*
 * Builds the home screen in stages. findView makes the tab bar; bindData creates the tab fragments
 * and pager and picks the starting tab, then starts the network receiver, the socket reconnect,
 * the poll timer and the ban-info and forum-count requests; onDestroy undoes the registrations.
 * The static start methods route notification, splash and in-app launches, and their type and r_id
 * extras come back through handleTabIntent in bindData or onNewIntent. selectTab,
 * getCurrentFragment and the badge updates depend on the fragments list and tab bar set in those
 * stages, while chat events and forum-count replies keep the session and me tab badges current.
 */
package com.zallarix.ccplayer.servicemodules;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.push.PushNews;
import com.zallarix.ccplayer.servicemodules.community.models.TiebaCounts;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig.HomeTabBarItem;
import com.zallarix.ccplayer.servicemodules.home.fragments.YouXinFragment;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.me.activities.WebActivity;
import com.zallarix.ccplayer.servicemodules.me.fragments.WTDiscoverFragment;
import com.zallarix.ccplayer.servicemodules.session.activities.BaseWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.GroupWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.PersonalWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.dto.WhisperPosSnapshot;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;
import com.zallarix.ccplayer.socket.core.SocketConnectManager;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.util.ToastUtils;
import com.zallarix.widget.EditCommunityView;
import com.zallarix.widget.MainTabBarView;
import com.zallarix.widget.NoScrollViewPager;
import com.zallarix.widget.RelativeLayoutThatDetectsSoftKeyboard;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;

/**
 * 主页: the tab fragments from HomeTabManager in a pager, switched by the MainTabBarView below it.
 * While shown it polls the user timeline, keeps the socket up on network changes and shows badges.
 */
public class HomeActivity extends BaseActivity {

    /**
     * A tab fragment that wants the back key first (a web page going back in its history).
     */
    public interface BackPressHandler {
        /**
         * True when the fragment consumed the press; false lets onBackPressed go on to the
         * double-press exit check.
         */
        boolean handleBackPressed();
    }

    /**
     * The intent extra that names a tab by its HomeTabManager type key; handleTabIntent turns it
     * into an index.
     */
    private static final String EXTRA_TYPE = "type";

    /**
     * Replaced on LoginEvent; read for the session badge and for the stored chat position when a
     * notified chat is opened.
     */
    Account account;
    NoScrollViewPager viewPager;
    View bottomLayout;
    ImageView animImageView;
    View topDarkView;
    /**
     * setTabBarHidden returns early when a request matches this state.
     */
    boolean barHidden;
    int pendingIndex;
    /**
     * Holds one "tab_" plus type string per tab bar item, in the bar's order, filled in bindData.
     */
    String[] tabTags;
    /**
     * Set by showTopDarkView; while the dark view is visible, back dismisses the editor through it
     * instead of leaving.
     */
    EditCommunityView.ViewDismissListener communityListener;
    /**
     * The task of the current poll timer, replaced each time schedulePoll runs.
     */
    PollingTimerTask pollTask;

    private MainTabBarView tabBar;
    private List<Fragment> fragments;
    /**
     * A daemon timer, so it does not keep the process alive; it is cancelled on reschedule and in
     * onDestroy.
     */
    private Timer pollTimer;
    private NetworkChangeReceiver networkReceiver;
    /**
     * The time of the last back press that showed the exit toast; it starts at zero, so the first
     * press always shows the toast.
     */
    private long lastBackTime;

    /**
     * From a notification: a running app opens home on the notified tab; otherwise the app starts
     * from the splash screen, which carries the extras on to home.
     */
    public static void startHomeOrSplash(Context context, Intent intent, boolean isAppInBackground) {
        // All the notification's extras are copied, so its type and r_id reach handleTabIntent
        // either directly or after the splash screen.
        Intent target = new Intent(context, isAppInBackground ? SplashActivity.class : HomeActivity.class);
        target.putExtras(intent);
        // NEW_TASK lets a non-activity context such as a receiver start it; CLEAR_TOP with
        // SINGLE_TOP brings an existing HomeActivity forward and delivers the intent to
        // onNewIntent instead of creating a second instance.
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(target);
    }

    /**
     * A link notification: home, then the link on top. In the background the splash screen comes
     * first (ACTION 6) and calls back here.
     */
    public static void startYouxinHome(Context context, Intent intent, boolean isAppInBackground) {
        if (isAppInBackground) {
            Intent splash = new Intent(context, SplashActivity.class);
            splash.putExtras(intent);
            // The link extra youxinUrl travels in the copied extras, so the splash screen can pass
            // the same intent back here.
            splash.putExtra("ACTION", 6);
            splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(splash);
            return;
        }
        // Home starts first and the web page after it, both in new-task mode, so the page ends up
        // above home.
        startHome(context);
        String url = intent.getStringExtra("youxinUrl");
        // A notification without a link only brings home forward.
        if (!TextUtils.isEmpty(url)) {
            Intent web = new Intent(context, WebActivity.class);
            web.putExtra("url", url);
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }

    /**
     * From the splash screen: home replaces the task; the push (if any) and its tab extras go
     * along.
     */
    public static void startHomeFromPush(Context context, Intent intent, PushNews pushNews) {
        Intent home = new Intent(context, HomeActivity.class);
        // A null intent, or one without extras, adds nothing, so only the push may be attached.
        if (intent != null && intent.getExtras() != null) {
            home.putExtras(intent);
        }
        if (pushNews != null) {
            // PushNews is Serializable, which lets the whole object travel as an extra, including
            // a CountPushNews with its list of news.
            home.putExtra("PUSH_NEWS", pushNews);
        }
        // CLEAR_TASK with NEW_TASK drops the splash screen and anything else in the task, so back
        // from home does not return to it.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(home);
    }

    /**
     * Home on the community tab, for the given game.
     */
    public static void startHomeAtIndex(Context context, int gameId) {
        Intent home = new Intent(context, HomeActivity.class);
        // handleTabIntent reads r_id as a chat id only when the type is the session key.
        home.putExtra(EXTRA_TYPE, HomeTabManager.getCommunityKey());
        home.putExtra("r_id", gameId);
        // Without NEW_TASK, this launch needs an activity context.
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(home);
    }

    public static void startHome(Context context) {
        Intent home = new Intent(context, HomeActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(home);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = AppContext.getInstance().getAccount();
        setContentView(R.layout.activity_home);
        // Registered here and unregistered in onDestroy, so both onEventMainThread handlers run on
        // the main thread for the life of the activity.
        EventBus.getDefault().register(this);
    }

    /**
     * A chat message came or was read: the session tab shows the account's unread count.
     */
    public void onEventMainThread(WhisperPosSnapshot snapshot) {
        tabBar.setUnreadCount(HomeTabManager.getInstance().getSessionTabIndex(), account.getUnReadMessageNum());
    }

    /**
     * Signed in while home is shown: the ban info and the forum counts of the current account.
     */
    public void onEventMainThread(LoginEvent event) {
        // The account is read again because a new login replaces the one cached in onCreate.
        account = AppContext.getInstance().getAccount();
        ApiRequests.fetchBanInfo(this, new MessageCallback(this));
        ApiRequests.fetchTiebaCounts(this, new TiebaCountsCallback(this));
    }

    @Override
    protected void findView() {
        super.findView();
        viewPager = (NoScrollViewPager) findViewById(R.id.home_view_pager);
        bottomLayout = findViewById(R.id.home_bottom_layout);
        animImageView = (ImageView) findViewById(R.id.home_anim_iv);
        topDarkView = findViewById(R.id.home_top_dark_view);
        // The tab bar is built in code and added to the container, not inflated from the layout.
        tabBar = HomeTabManager.getInstance().createTabBarView(this);
        ((FrameLayout) findViewById(R.id.home_tab_bar_container)).addView(tabBar);
    }

    @Override
    protected void bindData() {
        super.bindData();
        fragments = HomeTabManager.getInstance().createTabFragments();
        List<HomeTabBarItem> items = HomeTabManager.getInstance().getTabBarItems();
        tabTags = new String[items.size()];
        for (int i = 0; i < tabTags.length; i++) {
            tabTags[i] = "tab_" + items.get(i).getType();
        }
        // Swiping is off, so pages change only through selectTab.
        viewPager.setNoScroll(true);
        // A limit equal to the page count keeps every tab fragment alive while another is shown
        // (for example, 4 tabs gives a limit of 4); the max keeps the limit at least 1 for an
        // empty list.
        viewPager.setOffscreenPageLimit(Math.max(1, fragments.size()));
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Tab 0 is selected first so that a notification's type extra, handled next, can override
        // it.
        selectTab(0);
        handleTabIntent(getIntent());

        networkReceiver = new NetworkChangeReceiver(this);
        // Unregistered in onDestroy; otherwise the receiver would leak with the activity.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        SocketConnectManager.getInstance().reconnect();

        // The configured period is in seconds and is raised to at least 1, so 0 or a negative
        // value polls every 1000 ms, while 30 gives 30000 ms for both the first delay and the
        // period.
        schedulePoll(Math.max(1, HomeTabManager.getInstance().getPollInterval()) * 1000L);
        ApiRequests.fetchBanInfo(this, new MessageCallback(this));
        ApiRequests.fetchTiebaCounts(this, new TiebaCountsCallback(this));
    }

    /** Starts the timeline poll anew at this period, in place of any running one. */
    void schedulePoll(long interval) {
        // Cancelling the old timer keeps a single poll running; a cancelled Timer cannot schedule
        // again, so a new one is made.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        pollTask = new PollingTimerTask(this);
        pollTimer = new Timer("home-poll", true);
        // The first run waits one full period, not zero.
        pollTimer.schedule(pollTask, interval, interval);
    }

    @Override
    protected void setListener() {
        super.setListener();
        tabBar.setMainTabbarListener(this);
        topDarkView.setOnClickListener(new DismissClickListener(this));
        ((RelativeLayoutThatDetectsSoftKeyboard) findViewById(R.id.home_root)).setListener(new SoftKeyboardListener(this));
    }

    @Override
    protected void handleOnClick(View v) {
        // Only views tagged with an Integer index change tabs; other clicks are ignored here.
        if (v.getTag() instanceof Integer) {
            selectTab((Integer) v.getTag());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest launch intent rather than the one that
        // created the activity.
        setIntent(intent);
        handleTabIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppContext.getInstance().executeTask(new ProfileSignInTask(this));
        // The session badge is refreshed on every return, so it reflects messages read while
        // another screen was in front.
        tabBar.setUnreadCount(HomeTabManager.getInstance().getSessionTabIndex(), account.getUnReadMessageNum());
    }

    @Override
    protected void onDestroy() {
        // Each registration from onCreate and bindData is undone before the superclass teardown;
        // the null checks cover a destroy that happens before bindData ran.
        EventBus.getDefault().unregister(this);
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With the community editor's dark overlay showing, back only dismisses the editor.
        if (communityListener != null && topDarkView.getVisibility() == View.VISIBLE) {
            communityListener.onViewDismiss();
            return;
        }
        Fragment current = getCurrentFragment();
        if (current instanceof BackPressHandler && ((BackPressHandler) current).handleBackPressed()) {
            return;
        }
        // A second back within two seconds leaves the app.
        long now = System.currentTimeMillis();
        // For example, a press at 5000 ms after one at 3500 ms is 1500 ms apart, so the app goes
        // to the background; a press at 6000 ms after one at 3500 ms is 2500 ms apart, so the
        // toast shows again. A gap of exactly 2000 ms also exits.
        if (now - lastBackTime > 2000L) {
            lastBackTime = now;
            ToastUtils.showToast(this, "再按一次退出程序");
            return;
        }
        // The task moves to the background; the activity is not finished.
        moveTaskToBack(true);
    }

    private void handleTabIntent(Intent intent) {
        // A null intent or a missing type leaves the current tab as it is.
        String type = intent == null ? null : intent.getStringExtra(EXTRA_TYPE);
        if (!TextUtils.isEmpty(type)) {
            int index = HomeTabManager.getInstance().getTabIndex(type);
            // An unknown type (a negative index) skips the switch, but a session-key type still
            // opens its chat.
            if (index >= 0) {
                selectTab(index);
            }
            if (HomeTabManager.getSessionKey().equals(type)) {
                openNotifiedSession(intent);
            }
        }
    }

    /**
     * A chat notification (r_id) opens its chat, marked as coming from a notification (from 7).
     */
    private void openNotifiedSession(Intent intent) {
        int rId = intent.getIntExtra("r_id", 0);
        // An r_id of 0 means there is no chat id, so nothing opens.
        if (rId == 0) {
            return;
        }
        // -1 marks a missing sessionType. The account's stored position for that chat supplies it,
        // and when neither is known the personal chat screen is used; for example, a stored sType
        // of 2 opens the group screen.
        int sessionType = intent.getIntExtra("sessionType", -1);
        WhisperPos pos = account.getWhisperPos(rId);
        if (sessionType == -1 && pos != null) {
            sessionType = pos.sType;
        }
        Class<?> target = sessionType == 2 ? GroupWhisperActivity.class : PersonalWhisperActivity.class;
        // 7 marks the notification origin; the -1 and the unreadNum extra (0 when absent) are
        // passed on as they are.
        BaseWhisperActivity.startSessionWithUnread(this, target, rId, intent.getStringExtra("name"), 7, -1,
                intent.getIntExtra("unreadNum", 0));
    }

    public int getCurrentTab() {
        return viewPager.getCurrentItem();
    }

    public void selectTab(int index) {
        // Out-of-range indexes are ignored, so a stale tag or index cannot reach the pager.
        if (index < 0 || index >= fragments.size()) {
            return;
        }
        // false switches pages without the scroll animation.
        viewPager.setCurrentItem(index, false);
        tabBar.setSelection(index);
        // Posted to the handler, so the stat event runs after this call returns.
        getHandler().post(new StatEventRunnable(this, index));
        if (index == HomeTabManager.getInstance().getDiscoveryTabIndex()) {
            Fragment fragment = findFragment(WTDiscoverFragment.class);
            if (fragment != null) {
                // A cached option is posted to the discover fragment; otherwise it is fetched, and
                // DiscoverOptCallback handles the reply.
                if (HomeTabManager.getInstance().getDiscoverOpt() != null) {
                    getHandler().post(new DiscoverOptRunnable(this, (WTDiscoverFragment) fragment,
                            HomeTabManager.getInstance().getDiscoverOpt()));
                } else {
                    ApiRequests.fetchDiscoverOpt(this, new DiscoverOptCallback(this));
                }
            }
        }
    }

    Fragment getCurrentFragment() {
        // Null before bindData fills the list or when there are no tabs.
        return fragments == null || fragments.isEmpty() ? null : fragments.get(viewPager.getCurrentItem());
    }

    /**
     * The first tab fragment of the given class, or null when no tab holds one.
     */
    public Fragment findFragment(Class<?> cls) {
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // isInstance also matches subclasses, so the first tab whose fragment is the class
                // or extends it is returned.
                if (cls.isInstance(fragment)) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * The forum timeline changed: the feed page (banner and list) is reloaded.
     */
    void loadBanner() {
        // The cast cannot fail, because findFragment only returns an instance of the class asked
        // for.
        YouXinFragment fragment = (YouXinFragment) findFragment(YouXinFragment.class);
        if (fragment != null) {
            fragment.refreshCurrentPage();
        }
    }

    void updateTiebaCounts(List<TiebaCounts> counts) {
        // The sum of every board's unread count; a null list gives 0. For example, counts of 3, 0
        // and 2 give 5.
        int total = 0;
        if (counts != null) {
            for (TiebaCounts count : counts) {
                total += count.getCounts();
            }
        }
        // The same total is both saved and passed to the me tab's red dot.
        AppSettings.setUnreadTiebaMsgCount(total);
        tabBar.setRedDotVisibility(HomeTabManager.getInstance().getMeTabIndex(), total);
    }

    void onUpdateFail(String desc) {
        // A failed count fetch only logs, and the badge keeps its last value.
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo("HomeActivity", "tieba counts failed: " + desc);
        }
    }

    public void showDefaultTabBar() {
        tabBar.setBackgroundColor(Color.WHITE);
    }

    public void showThemedTabBar() {
        tabBar.setBackgroundColor(HomeTabManager.getInstance().getThemeColor());
    }

    /**
     * Darkens the screen above the community editor; a tap on the dark part dismisses it.
     */
    public void showTopDarkView(EditCommunityView.ViewDismissListener listener) {
        // Kept for onBackPressed, which dismisses the editor through this listener while the dark
        // view is visible.
        communityListener = listener;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new AlphaUpdateListener(this));
        animator.addListener(new ShowViewListener(this));
        animator.start();
    }

    public void hideTopDarkView() {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.addUpdateListener(new HeaderAlphaListener(this));
        animator.addListener(new HideViewListener(this));
        animator.start();
    }

    /**
     * Slides the tab bar out below the screen (hide) or back in (show).
     */
    public void setTabBarHidden(boolean hide) {
        // A repeat request for the current state does nothing, so a running slide is not
        // restarted.
        if (hide == barHidden) {
            return;
        }
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        // The measured height is read now; before layout it is 0, and the slide then has no
        // distance.
        int height = bottomLayout.getHeight();
        // For example, a 150 px bar slides its bottom margin from 0 to -150 to hide and from -150
        // back to 0 to show; a negative margin pushes it below the parent's bottom.
        ValueAnimator animator = hide ? ValueAnimator.ofInt(0, -height) : ValueAnimator.ofInt(-height, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the margin and reapplies the params, which requests a new
                // layout.
                params.bottomMargin = (Integer) animation.getAnimatedValue();
                bottomLayout.setLayoutParams(params);
            }
        });
        // The end listener depends on the direction; both listeners are given the activity.
        animator.addListener(hide ? new ExpandAnimatorListener(this) : new CollapseAnimatorListener(this));
        animator.start();
    }
}
