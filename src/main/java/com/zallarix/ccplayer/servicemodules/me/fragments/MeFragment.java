/*
 * Builds the user's own profile page: a zoomable header with the account's details, a row of count
 * tabs, and a sectioned settings-style menu beneath them. findView assembles the scroll view,
 * header and content, and bindData then builds the tabs, binds the account and registers the
 * fragment with EventBus; onDestroy unregisters it. Counts live in the shared Account's
 * AccountNum; they are changed by server data or by events, saved, and then pushed to the tab
 * labels. A scroll listener fades the title bar and status bar from transparent to opaque as the
 * page scrolls up.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.AppUpdateManager;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.community.activities.ArticleCommentActivity;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBArticleComment;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.home.events.PageState;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.VisitUser;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.login.result.LoginFlag;
import com.zallarix.ccplayer.servicemodules.login.result.LoginInfo;
import com.zallarix.ccplayer.servicemodules.me.activities.MyCurrencyActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.MyDownloadActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.MyShoucangActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.MyTieZiActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.SettingSelectAdapter;
import com.zallarix.ccplayer.servicemodules.me.models.UpdateModel;
import com.zallarix.ccplayer.servicemodules.me.views.InvitationCodeActivity;
import com.zallarix.ccplayer.servicemodules.photowall.activities.PhotoWallActivity;
import com.zallarix.ccplayer.servicemodules.session.dto.PlainMarker;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingFeedbackActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo.PersonalInfoActivity;
import com.zallarix.ccplayer.servicemodules.setting.data.SettingEvent;
import com.zallarix.ccplayer.servicemodules.trends.activities.PersonalTrendsActivity;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.NewsCountEvent;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.ListViewWithoutScroll;
import com.zallarix.widget.ProfileTabLayout;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.TranslucentTitleBar;
import com.zallarix.widget.UserProfileView;
import com.zallarix.widget.pullzoom.PullToZoomScrollView;
import com.zallarix.widget.pullzoom.ScrollViewEx;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * 个人页面
 */
public class MeFragment extends BaseSettingFragment {

    /**
     * Icons indexed by the raw menu position, so they must line up with the main_me_settings
     * string array and the POS_ constants; a string array longer than five entries would overrun
     * this array in initItems.
     */
    private final int[] menuIcons = new int[]{ //
            R.drawable.list_me_xiangce,
            R.drawable.list_me_xiazai,
            R.drawable.yx_coin_entry,
            R.drawable.invite_code,
            R.drawable.icon_feedback
    };

    /**
     * Captured when the fragment is constructed and replaced only by the PlainMarker handler;
     * several methods instead re-read the account from AppContext each time.
     */
    protected Account account = AppContext.getInstance().getAccount();
    protected PullToZoomScrollView contentScrollView;
    protected TranslucentTitleBar translucentTitleBar;
    protected UserProfileView profileView;
    protected ProfileTabLayout profileTabs;
    protected List<ProfileTabLayout.ProfileTabItem> tabItems;
    /**
     * Forwarded to PersonalTrendsActivity when the trends tab is opened.
     */
    public int currentPosition = 0;
    private View rootView;
    /**
     * Tab ids parallel to tabItems; each id is the value dispatchTabClick switches on, so a tab
     * keeps its action even when the article-comment tab is left out.
     */
    protected List<Integer> tabIds;

    /**
     * 头部内容布局完成后, 重新计算并设置头部高度
     *
     * @param topOffsetExtra 额外增加的头部高度
     */
    private void addHeaderLayoutListener(final int topOffsetExtra) {
        // Each call registers one more global layout listener on the header content, so the header
        // height is recalculated after the new text has been laid out.
        this.profileView.getHeaderContentView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new HeaderLayoutListener(this, topOffsetExtra));
    }

    /**
     * @param topOffsetExtra 额外增加的头部高度
     */
    final void setHeaderHeight(final int topOffsetExtra) {
        // 加上 HeaderView 高度与额外高度
        final int headerHeight = profileView.getHeaderContentViewHeight() + topOffsetExtra;
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity",
                    getClassSimpleName() + " headerHeight = " + headerHeight + " " + profileView.getHeight());
        }
        // The header gets full width and a height such as 300 px of measured content plus 40 px
        // extra, giving 340 px.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
        contentScrollView.setHeaderLayoutParams(params);
    }

    private View createContentView() {
        // Inflating comes before initViews because initViews looks up profileTabs and the list
        // inside this view.
        View view = inflateContentView(contentScrollView);
        initViews(view);
        return view;
    }

    private void loadAccountInfo() {
        ApiRequests.fetchVisitUser(this, account.getUid(), new UserInfoCallback(this));
    }

    /**
     * 刷新界面所有的内容: 标签计数, 账号信息, 设置项, 列表
     */
    final void refreshAll() {
        // Counts are refreshed first, then the profile header, then the menu is rebuilt and its
        // adapter redrawn.
        refreshTabCounts();
        refreshAccountInfo();
        refreshMenuAndTabs();
        refreshAdapter();
    }

    protected View inflateContentView(ViewGroup container) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.content_view_me_fragment, container, false);
    }

    // 我的相册
    private static final int POS_MY_SPACE = 0;
    // 我的下载
    private static final int POS_MY_DOWNLOAD = 1;
    // 我的货币
    private static final int POS_MY_GRADE = 2;
    // 邀请码
    private static final int POS_MY_INVITATION = 3;
    // 意见反馈
    private static final int POS_FEEDBACK = 4;

    /**
     * Rebuilds the menu from scratch. The coin entry (index 2) is added only when the account has
     * coins, the invitation entry (index 3) only for part-time accounts, and every other index
     * always; tag keeps the raw index even when earlier entries are skipped.
     */
    @Override
    protected void initItems() {
        items.clear();

        final String[] menus = getResources().getStringArray(R.array.main_me_settings);
        final int length = menus.length;
        for (int i = 0; i < length; i++) {
            // Read fresh on each pass, so the visibility checks use the account currently held by
            // AppContext rather than the field.
            final Account account = AppContext.getInstance().getAccount();

            // 货币项和邀请码项只在账号具备相应条件时显示
            if ((account.hasCoin() && i == POS_MY_GRADE)
                    || (account.getPartTime() && i == POS_MY_INVITATION)
                    || ((i != POS_MY_GRADE) &&
                    (i != POS_MY_INVITATION))) {
                SettingSelectAdapter.SettingItem item = new SettingSelectAdapter.SettingItem();
                item.leftText = menus[i];
                item.leftIconRes = menuIcons[i];

                // 我的下载和我的相册红点显示
                if ((i == POS_MY_DOWNLOAD && AppSettings.getBooleanOrDefault(
                        "hasdownload", false)) ||
                        (i == POS_MY_SPACE &&
                                CommonData.getInstance().getNoticeCount() > 0)) {
                    // Red point on downloads while the stored "hasdownload" flag is true, and on
                    // the album while the notice count is positive; otherwise -1 is stored.
                    item.leftSecondIconRes = R.drawable.message_small_red_point_tip;
                } else {
                    item.leftSecondIconRes = -1;
                }

                item.rightIconRes = R.drawable.arrow_right;
                item.flags = 0;
                item.tag = i;
                items.add(item);
            }
        }
    }

    /**
     * Launches the screen for the chosen entry. Opening downloads clears the "hasdownload" flag,
     * so the next initItems drops its red point.
     */
    @Override
    protected void onItemSelected(final int position) {
        super.onItemSelected(position);

        switch (position) {
            case POS_MY_SPACE: // 我的相册
                PhotoWallActivity.launch(getActivity(), account.getUid(), account.getSex(), CommonData.getInstance().getNoticeCount());
                break;
            case POS_MY_DOWNLOAD: // 我的下载
                AppSettings.setBooleanSetting("hasdownload", false);
                MyDownloadActivity.start(getActivity());
                break;
            case POS_MY_GRADE: // 我的货币
                MyCurrencyActivity.start(getActivity());
                break;
            case POS_MY_INVITATION: // 邀请码
                // 清空红点
                items.get(position).leftSecondIconRes = -1;
                refreshAdapter();

                InvitationCodeActivity.start(getActivity());
                break;
            case POS_FEEDBACK: // 意见反馈
                SettingFeedbackActivity.start(getActivity(), 0);
                break;
        }
    }

    /**
     * The list is assigned only when this layout contains one, so refreshMenuAndTabs does nothing
     * to the menu for layouts without a list.
     */
    protected void initViews(View view) {
        profileTabs = (ProfileTabLayout) view.findViewById(R.id.profile_table_layout);
        profileTabs.setItemBackgroundResource(R.drawable.session_item_press_bg);
        profileTabs.initTabs();

        if (view.findViewById(R.id.list_view) != null) {
            listView = (ListViewWithoutScroll) view.findViewById(R.id.list_view);
        }
    }

    /**
     * Copies the server's counts into the shared account, saves them, and redraws the tab numbers.
     * The circles count is taken from the dynamic count.
     */
    public void updateVisitStats(VisitUser visitUser) {
        Account.AccountNum accountNum = account.getAccountNum();

        accountNum.setFriends(visitUser.getFriendNum());
        accountNum.setPosts(visitUser.getPostNum());
        accountNum.setPhotos(visitUser.getPhotoNum());
        accountNum.setCollections(visitUser.getCollections());
        accountNum.setGames(visitUser.getGameNum());
        accountNum.setCircles(visitUser.getDynamicNum());
        accountNum.setArtComment(visitUser.getArticleComment());
        account.saveAccountNum();

        refreshTabCounts();
    }

    public void setRightIconVisible(boolean bNeedShow) {
        this.mTitleBar.setRightImageView3Visible(bNeedShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Section sizes must add up to the number of items initItems produced. Neither extra gives
     * {2,1} for three items; coins only gives {2,1,1} for four; both give {2,2,1} for five.
     */
    @Override
    protected void initHeaders() {
        final Account account = AppContext.getInstance().getAccount();

        /*
         * 没有货币和邀请码时只有两个分组
         */
        if (!account.hasCoin() && !account.getPartTime()) {
            this.sectionDividers = new Integer[]{
                    2,
                    1
            };
        } else {
            this.sectionDividers = new Integer[]{
                    2,
                    // 两项都显示时第二组包含两项, 否则只有一项
                    (account.hasCoin() && account.getPartTime()) ? 2 : 1,
                    1
            };
        }
    }

    /**
     * Maps a tab id from loadTabs to its screen: 0 opens article comments, 1 posts, 2 trends and 3
     * collections.
     */
    protected void dispatchTabClick(final int index) {
        switch (index) {
            case 1:
                openMyPosts();
                break;
            case 2:
                openTrends();
                break;
            case 3:
                openCollections();
                break;
            case 0:
                openArticleComments();
                break;
        }
    }

    /**
     * Tabs are built before the base binding and then handed to profileTabs, and the fragment
     * registers for the onEventMainThread handlers below; onDestroy undoes the registration.
     */
    @Override
    protected void bindData() {
        loadTabs();
        super.bindData();
        refreshAccountInfo();

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "EventBus.getDefault().register");
        }
        EventBus.getDefault().register(this);

        profileTabs.setTabs(tabIds, tabItems);
        updateRedPoint();
    }

    public void setCurrentPosition(int i) {
        this.currentPosition = i;
    }

    /**
     * Labels and counts come from one of two parallel sets, chosen by whether the article-comment
     * tab is enabled: four tabs with ids 0 to 3, or three with ids 1 to 3. The label array must
     * not be longer than its counts array.
     */
    protected void loadTabs() {
        tabItems = new ArrayList<>();
        final String[] labels;
        final int[] counts;
        final Integer[] ids;
        final boolean showArticleComment = HomeTabManager.getInstance().isArticleCommentEnabled();
        final Account.AccountNum accountNum = account.getAccountNum();
        if (showArticleComment) {
            labels = getStringArray(R.array.yx_me_tab_item);
            counts = new int[] {
                    accountNum.getArtComment(),
                    accountNum.getPosts(),
                    accountNum.getCircles(),
                    accountNum.getCollections()
            };
            ids = new Integer[] { 0, 1, 2, 3 };
        } else {
            labels = getStringArray(R.array.yx_me_tab_item_without_comment);
            counts = new int[] {
                    accountNum.getPosts(),
                    accountNum.getCircles(),
                    accountNum.getCollections()
            };
            ids = new Integer[] { 1, 2, 3 };
        }
        tabIds = Arrays.asList(ids);
        final int size = labels.length;
        for (int i = 0; i < size; i++) {
            tabItems.add(new ProfileTabLayout.ProfileTabItem(labels[i], counts[i]));
        }
    }

    /**
     * Writes counts by position into the existing tabItems, so it assumes they were built by
     * loadTabs under the same article-comment setting; with four items and only three counts it
     * would index past the end.
     */
    protected void refreshTabCounts() {
        final Account.AccountNum accountNum = account.getAccountNum();
        final boolean showArticleComment = HomeTabManager.getInstance().isArticleCommentEnabled();
        final int[] counts = showArticleComment ? new int[] {
                accountNum.getArtComment(),
                accountNum.getPosts(),
                accountNum.getCircles(),
                accountNum.getCollections()
        } : new int[] {
                accountNum.getPosts(),
                accountNum.getCircles(),
                accountNum.getCollections()
        };
        for (int i = 0; i < tabItems.size(); i++) {
            tabItems.get(i).count = counts[i];
        }
        profileTabs.notifyCountChanged();
    }

    public void refreshMenuAndTabs() {
        // Skipped when the fragment is not attached, because initItems reads resources, which
        // requires an attached fragment.
        if (!isAdded()) {
            return;
        }

        if (listView != null) {
            initItems();
            initHeaders();
            // Section sizes are set again after the items, because the set of visible entries may
            // have changed.
            listView.setSectionCounts(sectionDividers);
            refreshAdapter();

            profileView.setAvatar(account.getAvatar());
        }
    }

    /**
     * Sets up the title bar and then composes the scroll view: the profile header, a zoom view
     * whose first child becomes the blurred background image, and the inflated content with tabs
     * and menu.
     */
    @Override
    protected void findView(View view) {
        this.rootView = view;
        contentScrollView = (PullToZoomScrollView) view.findViewById(R.id.content_view);

        translucentTitleBar = (TranslucentTitleBar) view.findViewById(R.id.titleBar);
        translucentTitleBar.hidePlaceholder();
        mTitleBar = translucentTitleBar.getTitleBar();
        mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_TEXT, TitleBar.TitleBarViewType.RIGHT_IMAGE_REDPOINT);
        mTitleBar.setRightImage(R.drawable.top_icon_setup);
        mTitleBar.setLeftBtnTxt(getStringIfAdded(R.string.me));
        // This color has a zero alpha channel, so the title text starts fully transparent until
        // ScrollListener fades it in.
        mTitleBar.getLeftTv().setTextColor(0xffffff);

        // 标题栏向下留出状态栏高度的边距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The top margin for the status bar is added only on KitKat or later, inside
            // HomeActivity, and only when a community tab index is present.
            if (getActivity() instanceof HomeActivity) {
                if (HomeTabManager.getInstance().getCommunityTabIndex() >= 0) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) translucentTitleBar.getLayoutParams();
                    layoutParams.topMargin = com.jaeger.library.StatusBarUtil.getStatusBarHeight(getContext());
                    translucentTitleBar.setLayoutParams(layoutParams);
                }
            }
        }

        View contentView = createContentView();

        profileView = new UserProfileView(getActivity());

        profileView.offsetForStatusBar();

        FrameLayout headerZoom = (FrameLayout) View.inflate(getActivity(), R.layout.group_army_create_zoom_view, null);
        profileView.detachBlurredImage();
        ImageView imageView = (ImageView) headerZoom.getChildAt(0);
        profileView.setBlurredImage(imageView);
        contentScrollView.setHeaderView(profileView);
        contentScrollView.setZoomView(headerZoom);
        contentScrollView.setScrollContentView(contentView);
    }

    protected void requestLayoutIfNeeded() {
        if (rootView != null) {
            rootView.requestLayout();
        }
    }

    /**
     * Avatar, edit icon and login text all lead to the same handling: PersonalInfoActivity opens
     * only when redirectIfVisitor returns false.
     */
    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        switch (v.getId()) {
            case R.id.user_head_image:
            case R.id.gender_or_edit_icon: //编辑资料
            case R.id.login_or_register_tv:
                if (!LoginControlActivity.redirectIfVisitor(getActivity())) {
                    PersonalInfoActivity.start(getActivity());
                }
                break;
        }
    }

    @Override
    public void handleRightButtonClicked() {
        SettingActivity.launch(getActivity());
    }

    /**
     * The red point sits on the settings button at the right of the title bar.
     */
    protected void updateRedPoint() {
        // 设置按钮上的红点
        if (Account.isNeedShowMeRedPoint()) {
            mTitleBar.setRightImageView3Visible(View.VISIBLE);
        } else {
            mTitleBar.setRightImageView3Visible(View.GONE);
        }
    }

    /**
     * 根据未读动态数更新第一个标签的红点
     */
    public void updateMessageBadge() {
        // Index 0 is the first visible tab: article comments when that tab is enabled, otherwise
        // posts.
        if (CommonData.getInstance().getMsgCount() > 0) {
            profileTabs.showRedPoint(0);
        } else {
            profileTabs.hideRedPoint(0);
        }
    }

    /**
     * Visitor accounts skip the server request entirely.
     */
    public void refreshAccountIfLoggedIn() {
        final AppContext app = AppContext.getInstance();
        if (!app.getAccount().isVisitor()) {
            loadAccountInfo();
        }
    }

    protected void openArticleComments() {
        if (!LoginControlActivity.redirectIfVisitor(getActivity())) {
            final Account account = AppContext.getInstance().getAccount();
            ArticleCommentActivity.startToMe(getActivity(), account.getUid(), account.getAvatar(), account.getUserName());
        }
    }

    protected void openMyPosts() {
        if (!LoginControlActivity.redirectIfVisitor(getActivity())) {
            MyTieZiActivity.start(getActivity());
        }
    }

    /**
     * Unlike posts and comments, trends and collections open without the visitor check.
     */
    protected void openTrends() {
        PersonalTrendsActivity.start(getActivity(), account.getUid(), account.getNickname(),//
                account.getSex(), account.getAvatar(), false, currentPosition);
    }

    protected void openCollections() {
        MyShoucangActivity.start(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_view_me, container, false);
    }

    @Override
    public void onDestroy() {
        // Unregisters in pairs with the registration made in bindData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only action 1 is handled: it lowers the article-comment count by one, saves it and redraws
     * the tabs; other actions are ignored.
     */
    public void onEventMainThread(EBArticleComment event) {
        switch (event.mAction) {
            case 1:
                final Account.AccountNum accountNum = account.getAccountNum();
                accountNum.setArtComment(accountNum.getArtComment() - 1);
                account.saveAccountNum();

                refreshTabCounts();
                break;
        }
    }

    /**
     * A refreshing event raises the collection count by one and any other lowers it by one; the
     * new count is saved before the tabs are redrawn.
     */
    public void onEventMainThread(PageState event) {
        if (event == null || account == null) return;

        final Account.AccountNum accountNum = account.getAccountNum();
        if (event.refreshing) {
            accountNum.setCollections(accountNum.getCollections() + 1);
        } else {
            accountNum.setCollections(accountNum.getCollections() - 1);
        }
        account.saveAccountNum();
        refreshTabCounts();
    }

    /**
     * The token names which profile field changed. Text fields change the header's height, so it
     * is measured again; the manifesto setter returns the extra height to add, and an avatar
     * change needs no re-measure.
     */
    public void onEventMainThread(LoginInfo loginInfo) {
        final Account account = AppContext.getInstance().getAccount();
        switch (loginInfo.getToken()) {
            case "nickname": // 昵称
                profileView.setRemarkAndNickname("", account.getNickname());
                addHeaderLayoutListener(0);
                break;
            case "wjacct": // 玩家号
                profileView.setWjAcct("玩家号：" + account.getWjacct());
                addHeaderLayoutListener(0);
                break;
            case "province": // 省份
                profileView.setLocation(account.getProvince(), account.getCity());
                addHeaderLayoutListener(0);
                break;
            case "photo": // 头像
                profileView.setAvatar(account.getAvatar());
                break;
            case "manifesto": // 宣言
                addHeaderLayoutListener(profileView.setManifesto(account.getManifesto()));
                break;
            case "phone":
                // For "phone", the settings icon is hidden only when no newer version is known;
                // otherwise its current state is left alone.
                final UpdateModel updateModel = AppUpdateManager.getInstance().getMUpdateModel();
                final boolean hasUpdates = updateModel != null && updateModel.hasNewVersion();
                if (!hasUpdates) {
                    setRightIconVisible(false);
                }
                break;
        }
    }

    /**
     * The header refresh is posted to the title bar's queue, the login-state work runs one second
     * later, and logged-in accounts reload their details from the server at once.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        mTitleBar.post(new HeaderRefreshRunnable(this));
        profileView.postDelayed(new LoginStateRunnable(this, loginEvent), 1000);
        refreshAccountIfLoggedIn();
    }

    public void onEventMainThread(LoginFlag loginFlag) {
        if (loginFlag != null) {
            mTitleBar.post(new HeaderUpdateRunnable(this));
        }
    }

    public void onEventMainThread(PlainMarker event) {
        // Replaces the cached account, so later handlers and openers that use the field see the
        // current one.
        this.account = AppContext.getInstance().getAccount();
        refreshAccountInfo();
    }

    public void onEventMainThread(SettingEvent event) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", " onEventMainThread(EBByte ebByte) = " + event.code);
        }
        // Codes 1 and 3 both show the settings icon; any other code changes nothing.
        if (event.code == 1) {
            setRightIconVisible(true);
        } else if (event.code == 3) {
            setRightIconVisible(true);
        }
    }

    public void onEventMainThread(NewsCountEvent event) {
        // Rebuilds the menu so its red points reflect the new counts.
        refreshMenuAndTabs();
    }

    /**
     * 纯粹的页面刷新工作
     */
    @Override
    public void onResume() {
        // Redraws only from local state and issues no server request.
        super.onResume();
        updateRedPoint();
        updateMessageBadge();
        requestLayoutIfNeeded();
    }

    /**
     * Uses the account held by AppContext, not the field, and clears the group nickname before
     * re-measuring the header.
     */
    public void refreshAccountInfo() {
        final Account account = AppContext.getInstance().getAccount();

        profileView.bindAccount(account);
        profileView.setGroupNick(null, null, -1);
        addHeaderLayoutListener(0);
    }

    @Override
    protected void pauseTrace() {
    }

    public void reloadTabs() {
        loadTabs();
        profileTabs.setTabs(tabIds, tabItems);
    }

    /**
     * The fragment is the click listener for avatar, edit and login, so those clicks reach
     * handleOnClick. Tab clicks, the header's layout pass and scrolling each get their own
     * listener, and the left title text is made non-clickable.
     */
    @Override
    protected void setListener() {
        super.setListener();

        mTitleBar.setBackgroundResource(R.color.transparent);

        profileView.setHeaderImageViewClickListener(this);
        profileView.setEditClickListener(this);
        profileView.setLoginClickListener(this);
        profileTabs.setOnTabClickListener(new ProfileTabListener(this));

        profileView.getViewTreeObserver().addOnGlobalLayoutListener(new PortraitLayoutListener(this));
        ((ScrollViewEx) contentScrollView.getPullRootView()).setOnScrollListener(new ScrollListener());
        mTitleBar.getLeftView().setClickable(false);
    }

    @Override
    protected void startTrace() {
    }

    /**
     * Scroll distance over which the title bar fades in; positions at or below it map linearly to
     * an alpha from 0 to 1.
     */
    int maxScrollOffset = 0;

    /**
     * Blends the title bar from transparent to the navigation color as the page scrolls, and sets
     * the status bar translucency to match.
     */
    private class ScrollListener implements ScrollViewEx.OnScrollListener {
        /**
         * White RGB with no alpha bits, so an alpha can be OR-ed into the top byte.
         */
        private int titleTextColor = 0xFFFFFF;
        /**
         * Opaque white, used once the bar is fully shown.
         */
        private int defaultTextColor = 0xFFFFFFFF;
        private int titleBarColor = HomeTabManager.getInstance().getNavigationBgColor();
        /**
         * Keeps the navigation color's RGB so that only its alpha byte changes while fading.
         */
        private int titleBarColorRgb = titleBarColor & 0xFFFFFF;

        public ScrollListener() {
        }

        /**
         * Linear interpolation of one channel. For example, alpha 0.5 from 0 to 255 gives
         * (int)(127.5) + 0 = 127.
         */
        private int blendChannel(float alpha, int src, int target) {
            return (int) ((target - src) * alpha) + src;
        }

        private void setTitleAlpha(float alpha) {
            if (alpha < 1.0f) {
                // At alpha 0.5 with a fully opaque navigation color, both the background and the
                // text get alpha 127 on their own RGB.
                final int backgrounColor = (blendChannel(alpha, 0, (titleBarColor >> 24) & 0xFF) << 24) | titleBarColorRgb;
                mTitleBar.setBackgroundColor(backgrounColor);
                final int textColor = (blendChannel(alpha, 0, 0xFF) << 24) | titleTextColor;
                mTitleBar.getLeftTv().setTextColor(textColor);
            } else {
                // At full opacity the colors are reset only when they differ, which avoids
                // redundant redraws during further scrolling.
                if (mTitleBar.getBackgroundColorInt() != titleBarColor) {
                    mTitleBar.setBackgroundColor(titleBarColor);
                }
                if (mTitleBar.getLeftTv().getCurrentTextColor() != defaultTextColor) {
                    mTitleBar.getLeftTv().setTextColor(defaultTextColor);
                }
            }
            // Status bar alpha runs from 50 at the top to 255 when fully scrolled; at 0.5 it is 50
            // + 102 = 152.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getActivity() instanceof HomeActivity) {
                if (HomeTabManager.getInstance().getCommunityTabIndex() >= 0) {
                    com.jaeger.library.StatusBarUtil.setTranslucentForImageView(getActivity(), 50 + (int)(205.0f * alpha), null);
                }
            }
        }

        @Override
        public void onScrolled(int scrollY) {
            // For example, with maxScrollOffset 200, a scrollY of 50 gives alpha 0.25; anything
            // beyond 200 is clamped to 1.
            if(scrollY <= maxScrollOffset) {
                setTitleAlpha(scrollY * 1.0f / maxScrollOffset);
            } else {
                setTitleAlpha(1.0f);
            }
        }
    }

}
