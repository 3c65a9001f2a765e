/*
 * Shows another user's profile as a pull-to-zoom grid: a profile view and a tab strip form the
 * header, the user's photo wall fills the cells, and a bottom button sends a message or adds the
 * user as a friend. The static starters pack extras into an Intent, getIntentData seeds visitUser
 * with them, findView and bindData build the views, and loadData first shows cached data, then
 * merges fresher data from background tasks and network callbacks. Task results come back through
 * handleMessage by their what codes, and the server profile arrives through onVisitUserLoaded.
 * EventBus handlers, registered in onCreate and unregistered in onDestroy, react to friend-state,
 * remark, login and group-nickname changes.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.browserimages.BrowserLargeImagesActivity;
import com.zallarix.ccplayer.servicemodules.community.activities.ArticleCommentActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.login.models.VisitUser;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.me.gift.CountHolder;
import com.zallarix.ccplayer.servicemodules.photowall.activities.PhotoWallActivity;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.ccplayer.servicemodules.session.activities.GroupArmyMemUpdateNameActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.GroupMemUpdateNameActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.PersonalWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.SysAccountInfoActivity;
import com.zallarix.ccplayer.servicemodules.session.dto.ActivityRefWithRange;
import com.zallarix.ccplayer.servicemodules.session.dto.CodedMessage;
import com.zallarix.ccplayer.servicemodules.session.dto.IdCountName;
import com.zallarix.ccplayer.servicemodules.session.dto.IntPairHead;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.dto.PlaceholderRecord;
import com.zallarix.ccplayer.servicemodules.session.dto.RangeBounds;
import com.zallarix.ccplayer.servicemodules.session.dto.UserHolder;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;
import com.zallarix.ccplayer.servicemodules.trends.activities.PersonalTrendsActivity;
import com.zallarix.ccplayer.socket.protocol.friend.FriendNewProtocol;
import com.zallarix.ccplayer.socket.protocol.friend.FriendRequestProtocol;
import com.zallarix.ccplayer.socket.protocol.friend.FriendStateProtocol;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ShadowDrawableUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.util.cache.AppCache;
import com.zallarix.widget.GridViewWithHeaderAndFooter;
import com.zallarix.widget.ProfileTabLayout;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.TranslucentTitleBar;
import com.zallarix.widget.UserProfileView;
import com.zallarix.widget.popup.ActionPopupMenu;
import com.zallarix.widget.popup.PopupMenuItem;
import com.zallarix.widget.pullzoom.PullToZoomGridView;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VisitUserActivity extends TitleBarActivity implements BaseActivity.HandlerProvider {

    private ProfileTabLayout tabLayout;
    /**
     * Tab items in display order. They are filled by initTabs together with tabTypes, so index i
     * of both lists describes the same tab.
     */
    private List<ProfileTabLayout.ProfileTabItem> tabItems;
    /**
     * Type codes parallel to tabItems: 0 album, 1 article comments, 2 dynamics, 3 posts, 4
     * followed games.
     */
    private List<Integer> tabTypes;

    private View bottomLayout;
    protected Button sendButton;
    private View blankView;
    private GridViewWithHeaderAndFooter gridRoot;
    private PullToZoomGridView zoomGridView;
    private View emptyHeader;
    private View footerView;
    private TextView viewMoreTv;
    private PhotoWallAdapter photoAdapter;
    private ObjectAnimator slideAnimator;

    /**
     * Nickname from the intent. onVisitUserLoaded replaces it with the server value, and
     * openWhisper passes it to the chat screen.
     */
    private String nickname;
    private String avatarUrl;
    private boolean isGroupMaster;
    /**
     * Group id from the "gid" extra, -1 when absent. Group-nickname events and activity results
     * are matched against it.
     */
    private int groupId;
    private String groupNick;
    /**
     * Group type from the "group_type" extra, -1 when absent. A value of 2 routes nickname edits
     * to the army screen.
     */
    private int groupType;
    protected int userId;
    /**
     * Message type from the "msgType" extra. Only the value 10 makes updateBottomButton consult
     * the pending friend request.
     */
    protected int msgType;
    /**
     * Pending friend request for this user. Within this class it is assigned only in
     * updateBottomButton when msgType is 10, and addFriend chooses its path by whether it is set.
     */
    protected FriendNew friendNew;
    private boolean isBackToSession; // 好友状态变化后是否直接关闭页面
    String userRemark = "";//备注名
    ActionPopupMenu actionMenu;

    protected final int typeOne = 1;
    protected final int typeTwo = 2;
    protected final int typeThree = 3;

    /**
     * Never null here: getIntentData seeds it with the uid, name and avatar, and later loads
     * replace it with fuller data.
     */
    protected VisitUser visitUser = new VisitUser();
    UserProfileView profileView;

    /**
     * Reads the photo list cached for the user. It runs on the background thread of
     * LoadPhotoWallTask.
     */
    private List<PhotoWall> loadPhotoWalls(int userId) {
        return AppCache.getUserPhotos(userId);
    }

    /**
     * Requests one page of photos after lastId. The callback receives the result, and
     * showPhotoWalls appends it to the grid.
     */
    private void loadPhotoPage(int lastId, int userId, int pageSize) {
        ApiRequests.fetchPhotoWallList(this, lastId, userId, pageSize,
            new VisitUserPhotoWallCallback(this));
    }

    /**
     * Background load of a cached User by id. The what code given to the base task is how
     * handleMessage tells this result (0) from the photo result (255).
     */
    private static class LoadUserTask extends BaseActivity.TaskRunnable {

        int id;

        LoadUserTask(int userId, int what, VisitUserActivity activity) {
            super(what, activity);
            id = userId;
        }

        protected User loadUser() {
            return CommonData.getInstance().getUser(id);
        }

        @Override
        protected Object executeTask() {
            return loadUser();
        }
    }

    /**
     * Background load of the cached photo wall. It reaches the activity through getRef, and
     * handleMessage receives the list under what code 255.
     */
    private static class LoadPhotoWallTask extends BaseActivity.TaskRunnable {

        private int userId;

        LoadPhotoWallTask(int userId, int what, VisitUserActivity activity) {
            super(what, activity);
            this.userId = userId;
        }

        protected List<PhotoWall> loadPhotos() {
            return ((VisitUserActivity) getRef()).loadPhotoWalls(userId);
        }

        @Override
        protected Object executeTask() {
            return loadPhotos();
        }
    }

    class PhotoWallAdapter extends BaseListAdapter<PhotoWall> {
        final VisitUserActivity activity = VisitUserActivity.this;
        /**
         * Gap around photo cells, in pixels. It is used both for the cell size and for the column
         * shift in initView.
         */
        private int photoMargin = ScreenUtil.dipToPx(7.5f);
        private int photoSize;


        PhotoWallAdapter(Context context, List<PhotoWall> list) {
            super(context, list);
            // Three square cells fit into the short screen edge after four margins. With a
            // 1080-pixel edge and a 22-pixel margin, (1080 - 88) / 3 = 330 pixels per side.
            photoSize = (ScreenUtil.getMinScreenSize() - photoMargin * 4) / 3;
        }

        private PhotoWall getPhotoWall(int position) {
            return list.get(position);
        }

        private void clearPhotos() {
            list.clear();
            notifyDataSetChanged();
        }

        /**
         * Null or empty pages are ignored, so the adapter is not notified when nothing changed.
         */
        private void appendPhotos(List<PhotoWall> photos) {
            if (photos != null && !photos.isEmpty()) {
                list.addAll(photos);
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            PhotoViewHolder holder;
            // New cells get a holder that builds the image view once. Recycled cells reuse their
            // holder, and only bindPhoto runs again.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_user_photo,
                    parent, false);
                holder = new PhotoViewHolder();
                holder.initView((ViewGroup) view, position);
                view.setTag(holder);
            } else {
                holder = (PhotoViewHolder) convertView.getTag();
                view = convertView;
            }

            holder.bindPhoto(position);

            return view;
        }
        class PhotoViewHolder {
            private ScaleImageView photoView;
            final PhotoWallAdapter adapter = PhotoWallAdapter.this;

            private PhotoViewHolder() {

            }

            /**
             * Binds the photo at this position and sets a click listener that carries the same
             * position. The image URL is chosen for photoSize so the loaded size matches the
             * square cell.
             */
            public void bindPhoto(int position) {
                PhotoWall photo = list.get(position);
                photoView.setOnClickListener(new VisitUserPhotoClickListener(this, position));
                PicUrl picUrl = photo.getPicUrl();
                String str = picUrl.getUrlBySize(photoSize, ImageUrlBuilder.PicType.YELLOW);
                ImageUrlBuilder.displayImage(photoView, picUrl, str,
                    R.drawable.home_default_img01, photoSize, photoSize);
            }

            void initView(ViewGroup vgPhoto, int position) {
                photoView = new ScaleImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(photoSize,photoSize);
                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Column 0 moves right by one margin and column 2 moves left, so the outer columns
                // are pulled toward the middle one. Column 1 stays in place.
                switch (position % 3) {
                    case 0: {
                        vgPhoto.setTranslationX(photoMargin);
                        break;
                    }
                    case 2: {
                        vgPhoto.setTranslationX(-photoMargin);
                    }
                }
                // The top margin spaces the rows. Side spacing comes only from the translation
                // above.
                layoutParams.setMargins(0, photoMargin, 0, 0);
                photoView.setLayoutParams(layoutParams);
                photoView.setPressEnabled(true);
                photoView.setCornerRadius(0);
                // The click listener is set in bindPhoto with the position currently bound.
                vgPhoto.addView(photoView);
            }
        }
    }

    /**
     * Opens the profile with the full set of group and session extras. Optional values are written
     * only when they are non-null, or non-empty for "from", so getIntentData falls back to its
     * defaults. SINGLE_TOP means that if the page is already on top, it is reused through
     * onNewIntent.
     */
    public static void startVisitUser(Activity activity, int userId,String name,String avatar,String from,Integer memberType,Boolean isGroupMaster,Integer groupId,Integer msgType, String groupNick,Integer groupType){
        Intent intent = new Intent(activity, resolveActivityClass(userId));
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("id",userId);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("back", from);
        }
        if (memberType != null) {
            intent.putExtra("memberType", memberType);
        }
        if (isGroupMaster != null) {
            intent.putExtra("isGroupMaster", isGroupMaster);
        }
        if (groupId != null) {
            intent.putExtra("gid", groupId);
        }
        if (msgType != null) {
            intent.putExtra("msgType", msgType);
        }
        if (groupNick != null) {
            intent.putExtra("group_mem_nick", groupNick);
        }
        if (groupType != null) {
            intent.putExtra("group_type", groupType);
        }
        activity.startActivity(intent);
    }

    /**
     * Same extras as the overload above, plus isBackToSessionPage, which makes a friend-state
     * change close the page.
     */
    public static void startVisitUser(Activity activity, int userId,String name,String avatar,String from,Integer memberType,Boolean isGroupMaster,Integer groupId,Integer msgType,String groupNick,Integer groupType,boolean isBackToSession){
        Intent intent = new Intent(activity, resolveActivityClass(userId) );
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("id",userId);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("back", from);
        }
        if (memberType != null) {
            intent.putExtra("memberType", memberType);
        }
        if (isGroupMaster != null) {
            intent.putExtra("isGroupMaster", isGroupMaster);
        }
        if (groupId != null) {
            intent.putExtra("gid", groupId);
        }
        if (msgType != null) {
            intent.putExtra("msgType", msgType);
        }
        if (groupNick != null) {
            intent.putExtra("group_mem_nick", groupNick);
        }
        if (groupType != null) {
            intent.putExtra("group_type", groupType);
        }
        intent.putExtra("isBackToSessionPage",isBackToSession);
        activity.startActivity(intent);
    }

    /**
     * Minimal start with name, avatar and the close-on-friend-change flag. It sets no SINGLE_TOP
     * flag, so each call creates a new instance.
     */
    public static void startVisitUser(Context context, int userId, String nickName, String avatar, boolean isBackToSession) {
        context.startActivity(new Intent(context, resolveActivityClass(userId)).putExtra("id", userId)
            .putExtra("name", nickName).putExtra("avatar", avatar).putExtra("isBackToSessionPage", isBackToSession));
    }

    /**
     * System accounts open their own info screen. Any other id opens this class in debug mode and
     * StrategyVisitUserActivity otherwise, so every starter goes through this choice.
     */
    private static Class resolveActivityClass(int userId) {
        if (WhisperPos.isSystemUser(userId)) {
            return SysAccountInfoActivity.class;
        }

        return AppConstants.isDebugMode() ? VisitUserActivity.class : StrategyVisitUserActivity.class;
    }

    public static void startVisitUser(Context context, int userId) {
        Intent intent = new Intent(context, resolveActivityClass(userId));
        intent.putExtra("id", userId);
        context.startActivity(intent);
    }

    public static void startVisitUser(Context context, int userId, String nickName, String avatar) {
        context.startActivity(new Intent(context, resolveActivityClass(userId)).putExtra("id", userId)
            .putExtra("name", nickName).putExtra("avatar", avatar));
    }

    /**
     * Like the group-aware starter, but without group nickname and group type. Those extras then
     * read as null and -1 in getIntentData.
     */
    public static void startVisitUser(Context context, int userId, String nickName, String avatar, String from, Integer memberType, Boolean isGroupMaster, Integer groupId, Integer msgType, boolean isBackToSession) {
        Intent intent = new Intent(context, resolveActivityClass(userId));
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("id", userId);
        intent.putExtra("name", nickName);
        intent.putExtra("avatar", avatar);
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("back", from);
        }

        if (memberType != null) {
            intent.putExtra("memberType", memberType);
        }

        if (isGroupMaster != null) {
            intent.putExtra("isGroupMaster", isGroupMaster);
        }

        if (groupId != null) {
            intent.putExtra("gid", groupId);
        }

        if (msgType != null) {
            intent.putExtra("msgType", msgType);
        }
        intent.putExtra("isBackToSessionPage",isBackToSession);
        context.startActivity(intent);
    }


    public static void startVisitUser(Context context, int userId, String nickName,String avatar, String from, Integer memberType, Boolean isGroupMaster, Integer groupId, Integer msgType) {
        Intent intent = new Intent(context, resolveActivityClass(userId));
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("id", userId);
        intent.putExtra("name", nickName);
        intent.putExtra("avatar", avatar);
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("back", from);
        }
        if (memberType != null) {
            intent.putExtra("memberType", memberType);
        }
        if (isGroupMaster != null) {
            intent.putExtra("isGroupMaster", isGroupMaster);
        }
        if (groupId != null) {
            intent.putExtra("gid", groupId);
        }
        if (msgType != null) {
            intent.putExtra("msgType", msgType);
        }
        context.startActivity(intent);
    }

    /**
     * Posts a UserHolder only when the avatar or nickname differ from the cached user. It calls
     * equals on newUser's values, so those values must be non-null.
     */
    private void notifyProfileChanged(User newUser,User oldUser) {
        if (!newUser.getAvatar().equals(oldUser.getAvatar()) || !newUser.getNickname().equals(oldUser.getNickname())) {
            EventBus.getDefault().post(UserHolder.of(newUser));
        }
    }

    void showToast(String content) {
        ToastUtils.showToastQuiet(this, content);
    }

    /**
     * setRemarkAndNickname returns the line count of the combined text. If it wraps past one line,
     * the header grows by one line height. Otherwise 0 is passed, which puts the header back to
     * its measured height.
     */
    private void adjustHeaderForRemark(String remark, String nickname) {
        int lineCount = profileView.setRemarkAndNickname(remark, nickname);
        int addHeight = 0;
        if (lineCount > 1) {
            addHeight = profileView.getRemarkAndNicknameTv().getLineHeight();
        }
        updateHeaderHeight(addHeight);
    }

    /**
     * A page of 15 or more (a full page, as requested by loadMorePhotos) shows the view-more
     * footer, and a shorter page hides it. A null or empty page shows the empty header instead of
     * adding cells.
     */
    void showPhotoWalls(List<PhotoWall> photoWalls) {
        if (photoWalls != null && !photoWalls.isEmpty()) {
            if (photoWalls.size() >=15) {
                footerView.setVisibility(View.VISIBLE);
            } else {
                footerView.setVisibility(View.GONE);
            }
            photoAdapter.appendPhotos(photoWalls);
        } else {
            emptyHeader.setVisibility(View.VISIBLE);
        }
    }

    private void refreshViews(boolean needVisitCountAnim) {
        refreshBottomBar();
        bindProfile(needVisitCountAnim);
    }

    /**
     * The zoom header takes the profile view's measured height plus the extra. The header-footer
     * adapter is then refreshed so the grid lays out the header row again. The pull root view must
     * be a GridViewWithHeaderAndFooter with a HeaderFooterAdapter for the casts to hold.
     */
    void updateHeaderHeight(int addHeaderHeight) {
        int gridHeaderHeight = profileView.getMeasuredHeight() + addHeaderHeight;
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", getClassSimpleName() + " headerHeight = " + gridHeaderHeight + " " +  profileView.getHeight());
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, gridHeaderHeight);
        zoomGridView.setHeaderLayoutParams(layoutParams);
        GridViewWithHeaderAndFooter gridView = (GridViewWithHeaderAndFooter) zoomGridView.getPullRootView();
        GridViewWithHeaderAndFooter.HeaderFooterAdapter adapter = (GridViewWithHeaderAndFooter.HeaderFooterAdapter) gridView.getAdapter();
        adapter.refresh();
    }

    /**
     * Opens the page already marked as a friend, so the bottom button reads "send message" before
     * any data loads. The page also closes on a friend-state change.
     */
    public static void startVisitUserFriend(Context context, int userId, String nickName, String avatar) {
        Intent intent = new Intent(context, resolveActivityClass(userId));
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("id", userId);
        intent.putExtra("name", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("isBackToSessionPage", true);
        intent.putExtra("isFriend", true);
        context.startActivity(intent);
    }

    /**
     * Fills the tab counts in the order initTabs built the tabs. With comments enabled on another
     * user's page there are 5 tabs, so counts is [photos, comments, dynamics, posts, games]. Your
     * own page has no games tab and so no games count. The counts array needs at least as many
     * entries as tabItems.
     */
    private void bindProfile(boolean needVisitCountAnim) {
        boolean isArticleCommentEnabled = HomeTabManager.getInstance().isArticleCommentEnabled();
        boolean isMine = visitUser.getUid() == AppContext.getInstance().getAccountUid();
        int[] counts;
        if (isArticleCommentEnabled) {
            counts = isMine ? new int[]{visitUser.getPhotoNum(), visitUser.getArticleComment(), visitUser.getDynamicNum(), visitUser.getPostNum()}
                : new int[]{visitUser.getPhotoNum(), visitUser.getArticleComment(), visitUser.getDynamicNum(), visitUser.getPostNum(),visitUser.getGameNum()};
        } else {
            counts = isMine ? new int[]{visitUser.getPhotoNum(), visitUser.getDynamicNum(), visitUser.getPostNum()}
                : new int[]{visitUser.getPhotoNum(), visitUser.getDynamicNum(), visitUser.getPostNum(),visitUser.getGameNum()};
        }
        for (int i=0;i<tabItems.size();i++) {
            ProfileTabLayout.ProfileTabItem item = tabItems.get(i);
            item.count = counts[i];
        }
        tabLayout.refreshTabs();
        profileView.bindVisitUser(this.visitUser);
        // When requested, a listener waits for the next layout pass of the profile view before it
        // runs.
        if (needVisitCountAnim) {
            profileView.getViewTreeObserver().addOnGlobalLayoutListener(new VisitUserGlobalLayoutListener(this));
        }
    }

    private void initTitleBar() {
        mTitleBar = ((TranslucentTitleBar) findViewById(R.id.titleBar)).getTitleBar();
        // The "more" menu icon appears only on other users' pages. Your own page gets an empty
        // right slot.
        if (userId != AppContext.getInstance().getAccount().getUid()) {
            mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
            mTitleBar.setRightImage(R.drawable.top_icon_more);
        } else {
            mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mTitleBar.setBackground(ShadowDrawableUtil.createShadowDrawable(ContextCompat.getColor(this, R.color.title_bg_color2), 2, Gravity.TOP));
        }
    }

    private void initBottomButton() {
        int radius = ScreenUtil.dipToPx(4f);
        int themeColor = HomeTabManager.getInstance().getThemeColor();
        int darkThemeColor = HomeTabManager.getInstance().getThemeDarkColor();
        int disableColor = ContextCompat.getColor(this, R.color.cl_cc);
        // Sets the button's normal, pressed and disabled backgrounds from the theme colours with
        // 4dp corners. sendButton must already be found.
        DrawableUtil.setBackgroundColorsWithDisabled(sendButton, radius, themeColor, darkThemeColor, disableColor);
    }

    private void initTabs() {
        tabItems = new ArrayList<>();
        tabTypes = new ArrayList<>();
        tabItems.add(new ProfileTabLayout.ProfileTabItem(AppInfoUtil.getString(R.string.photo_album)));
        tabTypes.add(0);
        if (HomeTabManager.getInstance().isArticleCommentEnabled()) {
            tabItems.add(new ProfileTabLayout.ProfileTabItem(AppInfoUtil.getString(R.string.article_comment)));
            tabTypes.add(1);
        }
        tabItems.add(new ProfileTabLayout.ProfileTabItem(AppInfoUtil.getString(R.string.dynamic)));
        tabTypes.add(2);
        tabItems.add(new ProfileTabLayout.ProfileTabItem(AppInfoUtil.getString(R.string.tiezi)));
        tabTypes.add(3);
        // The followed-games tab is added only when visiting someone else. bindProfile drops the
        // games count under the same condition.
        if (userId != AppContext.getInstance().getAccount().getUid()) {
            tabItems.add(new ProfileTabLayout.ProfileTabItem(AppInfoUtil.getString(R.string.follow_games)));
            tabTypes.add(4);
        }
    }

    /**
     * The group nickname header is set first from intent data, then the user and the photos are
     * loaded.
     */
    private void loadData() {
        bindProfileHeader();
        fetchUser();
    }

    /**
     * On a cache hit the user is merged, shown and refreshed from the server at once. On a miss
     * LoadUserTask runs, and handleMessage does the same steps. The photo task starts in both
     * cases and uses the uid that getIntentData seeded.
     */
    private void fetchUser() {
        User user = CommonData.getInstance().getUserById(userId);
        if (user == null) {
            AppContext.getInstance().executeTask(new LoadUserTask(userId, 0, this));
        } else {
            visitUser = visitUser.getUser(user);
            refreshViews(false);
            loadUserExtras();
        }
        AppContext.getInstance().executeTask(new LoadPhotoWallTask(visitUser.getUid(), 255, this));
    }

    private void loadUserExtras() {
        ApiRequests.fetchVisitUser(this, visitUser.getUid(), new VisitUserInfoCallback(this));
    }

    private void loadMorePhotos() {
        // Pages by the id of the last photo held, or 0 when empty, with 15 per page. If 15 photos
        // are held and the last has id 870, the next request asks for photos after 870.
        loadPhotoPage(photoAdapter.getData().isEmpty() ? 0 : photoAdapter.getPhotoWall(photoAdapter.getData().size() - 1).getId(), visitUser.getUid(), 15);
    }

    private void bindProfileHeader() {
        profileView.setGroupNick(visitUser, groupNick, groupType);
    }

    /**
     * The methods below open the screens behind each tab or button, using the uid, sex, avatar and
     * VIP state of visitUser.
     */
    final void openArticleComments() {
        ArticleCommentActivity.startToMe(this, visitUser.getUid(), visitUser.getAvatar(), visitUser.getUserName());
    }

    final void openPhotoWall() {
        PhotoWallActivity.launch(this, visitUser.getUid(), visitUser.getSex(), 0);
    }

    final void openPersonalTrends() {
        // Name and avatar come from visitUser and fall back to the intent values. The VIP flag is
        // true for any non-zero getVip.
        PersonalTrendsActivity.start(
            this,
            userId,
            visitUser != null ? visitUser.getNickname() : (nickname != null ? nickname : null),
            visitUser.getSex(),
            visitUser != null ? visitUser.getAvatar() : (avatarUrl != null ? avatarUrl : null),
            visitUser != null && visitUser.getVip() != 0,
            0);
    }

    final void openTieZi() {
        // Sex is passed as -1 when visitUser is null.
        MyTieZiActivity.startWithArgs(this, userId, visitUser == null ? -1 : visitUser.getSex(),
                visitUser != null && visitUser.getVip() != 0);
    }

    final void openFollowGames() {
        // Does nothing when the user follows no games.
        if (visitUser.getGameNum() != 0) {
            VisitUserFollowsActivity.start(this, userId, visitUser.getSex());
        }
    }

    final void openWhisper() {
        // Posts a CountHolder with count 0 before the private chat with this user opens.
        Intent sessionIntent = PersonalWhisperActivity.createSessionIntent(this, userId, nickname, 3, PersonalWhisperActivity.class);
        CountHolder countHolder = new CountHolder();
        countHolder.count = 0;
        EventBus.getDefault().post(countHolder);
        startActivity(sessionIntent);
    }

    private void reloadProfile() {
        refreshViews(true);
    }

    /**
     * Friends get "send message" and others "add to contacts". When the page came from a
     * new-friend message (msgType 10) and a pending request exists whose result is neither
     * OPERATE_VALI nor OPERATE_ADD_UN, the button reads "pass validation".
     */
    protected void updateBottomButton() {
        sendButton.setText(visitUser.isFriend() ? R.string.send_message : R.string.add_to_contacts);
        if (10 == msgType) {
            friendNew = CommonData.getInstance().getNewFriend(userId);
            if (!visitUser.isFriend()) {
                if (friendNew != null) {
                    if (friendNew.result != FriendNew.ResultType.OPERATE_VALI.getValue()&& friendNew.result != FriendNew.ResultType.OPERATE_ADD_UN.getValue()) {
                        sendButton.setText(R.string.pass_validation);
                    } else {
                        sendButton.setText(R.string.add_to_contacts);
                    }
                } else {
                    sendButton.setText(R.string.add_to_contacts);
                }
            }
        }
    }

    /**
     * Passes the full avatar URL to the viewer, together with the 55dp header URL and an 80dp
     * cache key. If memory holds no bitmap for that key, the bitmap of the tapped view is stored
     * under it, so a lookup by that key finds the picture already on screen. smallImageView must
     * be an ImageView.
     */
    protected void showLargeAvatar(View smallImageView) {
        if (visitUser != null) {
            final ImageInfo imgInfo = new ImageInfo();
            imgInfo.setUrl(visitUser.getAvatar());
            imgInfo.setObjId(userId);

            int width = ScreenUtil.dipToPx(55f);
            PicUrl picUrl = visitUser.getPicUrl();
            String smallUrl = picUrl.getUrlBySize(width, ImageUrlBuilder.PicType.HEADER);
            smallUrl = com.nostra13.universalimageloader.b.StringUtil.toLoadableUrl(smallUrl, 0);

            imgInfo.setSmallUrl(smallUrl);
            String mCacheUrl = com.nostra13.universalimageloader.b.StringUtil.cacheKey(smallUrl, false, ScreenUtil.dipToPx(80f), ScreenUtil.dipToPx(80f));
            imgInfo.setCacheUrl(mCacheUrl);

            Bitmap mCacheBitmap = NetworkManager.getInstance().getBitmap(mCacheUrl);
            if (mCacheBitmap == null) {
                Drawable mCacheDrawable = ((ImageView) smallImageView)
                    .getDrawable();
                if (mCacheDrawable != null
                    && mCacheDrawable instanceof BitmapDrawable) {
                    mCacheBitmap = ((BitmapDrawable) mCacheDrawable)
                        .getBitmap();
                }
                if (mCacheBitmap != null && !mCacheBitmap.isRecycled()) {
                    NetworkManager.getInstance().putBitmap(mCacheUrl,
                        mCacheBitmap);
                }
            }

            ShowImageWindowActivity.startFromSingleView(this, BrowserLargeImagesActivity.class,
                smallImageView, imgInfo);
        }
    }

    /**
     * Merges the server profile. A non-empty remark from the server wins. Otherwise the remark of
     * the cached user is copied in.
     */
    public void onVisitUserLoaded(VisitUser user) {
        visitUser = user;
        nickname = visitUser.getNickname();

        if (!TextUtils.isEmpty(visitUser.getUserRemark())) {
            userRemark = visitUser.getUserRemark();
        } else {
            User cachedUser = CommonData.getInstance().getUsers().get(visitUser.getUid());
            if (cachedUser != null) {
                userRemark = cachedUser.getUserRemark();
                visitUser.setUserRemark(userRemark);
            }
        }

        // The old cached user is read before saveUser overwrites it, so notifyProfileChanged
        // compares against the previous avatar and nickname.
        User oldUser = CommonData.getInstance().getUsers().get(visitUser.getUid());
        CommonData.getInstance().saveUser(visitUser);
        CommonData.getInstance().updateNewFriendInfo(userId, visitUser.getUserName(), visitUser.getAvatar());
        EventBus.getDefault().post(UserHolder.of(visitUser));
        if (oldUser != null) {
            notifyProfileChanged(visitUser,oldUser);
        }
        reloadProfile();
        hideProcessingDialog();
        // Persists the profile so reloadVisitUser can restore it later.
        AppCache.saveVisitUser(visitUser, visitUser.getUid());
    }

    protected void addFriend() {
        // A pending request of any type other than 2 is answered rather than sent again. Up to
        // three whole days after its update it is accepted at once: 259200 seconds gives 3 days
        // and is accepted, while 345600 gives 4 days and shows the expired-request dialog.
        if (friendNew != null && 2 != friendNew.type) {
            long interval = TimeUtil.getServerSeconds() - friendNew.updateTime;
            long days = TimeUnit.SECONDS.toDays((int) interval);
            if (days <= 3) {
                FriendStateProtocol.getInstance().sendState(friendNew.uid, (byte) 0);
                showProcessingDialog(AppInfoUtil.getString(R.string.adding_contacts), false);
                // OPERATE_UN is kept as it is. Any other result becomes OPERATE_ADD, and the
                // request is marked as read in memory and in CommonData.
                FriendNew.ResultType resultType = FriendNew.ResultType.OPERATE_UN.getValue() == friendNew.result ? FriendNew.ResultType.OPERATE_UN : FriendNew.ResultType.OPERATE_ADD;
                friendNew.result = resultType.getValue();
                if (FriendNew.ResultType.DETAIL_YES.getValue() != friendNew.read_detail) {
                    friendNew.read_detail = FriendNew.ResultType.DETAIL_YES.getValue();
                    CommonData.getInstance().setFriendStatus(friendNew.uid, FriendNew.ResultType.DETAIL_YES);
                }
            } else {
                showCommonDialog(AppInfoUtil.getString(R.string.friend_request_is_invalidate_please), null, AppInfoUtil.getString(R.string.cancel), null,"添加",new VisitUserFriendRequestClickListener(this));
            }
        } else {
            // With no pending request, a new friend request is sent and a progress dialog stays up
            // until the result event for this uid hides it.
            showProcessingDialog(AppInfoUtil.getString(R.string.operating), false);
            FriendRequestProtocol.getInstance().sendRequestFromActivity(userId, 0, this);
        }
    }

    /**
     * The adapter starts empty and is attached before loadData, because the task results and
     * callbacks append into it. The profile view becomes the zoom header, and the tab strip, the
     * empty header and the footer become grid header and footer rows. Columns are a third of the
     * short screen edge.
     */
    @Override
    protected void bindData() {
        initTabs();
        tabLayout.setTabs(tabTypes, tabItems);
        int screenSize = ScreenUtil.getMinScreenSize();
        zoomGridView.setRootView(gridRoot);
        zoomGridView.setHeaderView(profileView);
        ((GridViewWithHeaderAndFooter) zoomGridView.getPullRootView()).addHeaderView(tabLayout);
        gridRoot.addHeaderView(emptyHeader);
        ((GridViewWithHeaderAndFooter) zoomGridView.getPullRootView()).addFooterView(footerView);
        ((GridViewWithHeaderAndFooter) zoomGridView.getPullRootView()).setColumnWidth(screenSize / 3);
        photoAdapter = new PhotoWallAdapter(this, new ArrayList<PhotoWall>());
        zoomGridView.setAdapter(photoAdapter);

        refreshBottomBar();
        loadData();
    }

    protected void showMoreMenu() {
        // The menu is rebuilt only when there is none yet or it was built for the other friendship
        // state. Friends get [remark (1), report (2), delete (3)], and others get only report (2).
        int friendFlag = visitUser.isFriend() ? 1 : 0;
        if (actionMenu == null || !actionMenu.isMenuType(friendFlag)) {
            List<PopupMenuItem> items = new ArrayList<>();
            items.add(new PopupMenuItem(2, AppInfoUtil.getString(R.string.report), ContextCompat.getDrawable(this, R.drawable.list_icon_jubao), 0));
            if (visitUser.isFriend()) {
                items.add(0, new PopupMenuItem(1, "设置备注", ContextCompat.getDrawable(this, R.drawable.list_icon_beizhu), 0));
                items.add(new PopupMenuItem(3, AppInfoUtil.getString(R.string.delete), ContextCompat.getDrawable(this, R.drawable.list_icon_del), 0));
            }
            this.actionMenu = new ActionPopupMenu(this, 1);
            this.actionMenu.setMenuType(friendFlag);
            this.actionMenu.setItems(items);
        }
        // The listener is set again on every show, even when the menu is reused.
        this.actionMenu.setOnItemClickListener(new VisitUserMoreMenuListener(this));
        this.actionMenu.showAsDropDown(mTitleBar.getRightView(), -ScreenUtil.dipToPx(7f), 0);
    }

    /**
     * Your own page hides the bottom bar and the blank spacer and drops the grid padding. On other
     * pages the bar slides up by 56dp over 1200 ms the first time it leaves GONE. After that it
     * stays VISIBLE and only the button text is updated.
     */
    protected void refreshBottomBar() {
        if (visitUser.getUid() == AppContext.getInstance().getAccount().getUid()) {
            bottomLayout.setVisibility(View.GONE);
            blankView.setVisibility(View.GONE);
            zoomGridView.setPadding(0, 0, 0, 0);
        } else {
            if (bottomLayout.getVisibility() == View.GONE) {
                bottomLayout.setVisibility(View.VISIBLE);
                int originHeight = ScreenUtil.dipToPx(56f);
                slideAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0f, -originHeight);
                slideAnimator.setDuration(1200);
                slideAnimator.start();
            }
            updateBottomButton();
        }
    }

    /**
     * Visitors are redirected to login first. For adding a friend, the login result comes back as
     * a LoginEvent with REQUEST_ADD_FRIEND, which the LoginEvent handler below picks up.
     */
    protected void onBottomButtonClick() {
        if (visitUser.isFriend()) {
            if (!LoginControlActivity.redirectIfVisitorTo(this, PersonalWhisperActivity.class)) {
                openWhisper();
            }

        } else if (!LoginControlActivity.redirectIfVisitorWithIntent(this, null, LoginEvent.REQUEST_ADD_FRIEND)) {
            addFriend();
        }
    }

    /**
     * Restores the profile that onVisitUserLoaded saved in AppCache, if one exists. The progress
     * dialog is hidden either way.
     */
    public void reloadVisitUser() {
        VisitUser visitFience = AppCache.getVisitUser(visitUser.getUid());
        if (visitFience != null) {
            visitUser = visitFience;
            userRemark = visitUser.getUserRemark();
            reloadProfile();
        }
        hideProcessingDialog();
    }

    @Override
    protected void findView() {
        // The title bar and the button must exist before they are styled. The grid root, profile
        // view, tab strip, empty header and footer are built here in code, so bindData can put
        // them together.
        initTitleBar();
        bottomLayout = findViewById(R.id.bottom_layout);
        sendButton = (Button) findViewById(R.id.bottom_btn);
        blankView = findViewById(R.id.blank_view);
        initBottomButton();

        gridRoot = (GridViewWithHeaderAndFooter) LayoutInflater.from(this).inflate(R.layout.activity_user_details_root_grid_view, null);
        zoomGridView = (PullToZoomGridView) findViewById(R.id.zoom_grid_view);
        profileView = new UserProfileView(this);
        tabLayout = new ProfileTabLayout(this);
        tabLayout.setItemBackgroundResource(R.drawable.session_item_press_bg);
        emptyHeader = LayoutInflater.from(this).inflate(R.layout.grid_view_empty_header, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.activity_user_details_footer_view, null);
        viewMoreTv = (TextView) footerView.findViewById(R.id.view_more_tv);
    }

    @Override
    public String getAnalyticsTitle() {
        return AppInfoUtil.getString(R.string.person_info_page);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        nickname = getIntent().getStringExtra("name");
        avatarUrl = getIntent().getStringExtra("avatar");
        userId = getIntent().getIntExtra("id", -1);
        isGroupMaster = intent.getBooleanExtra("isGroupMaster", false);
        groupId = intent.getIntExtra("gid", -1);
        msgType = intent.getIntExtra("msgType", -1);
        groupNick = intent.getStringExtra("group_mem_nick");
        groupType = intent.getIntExtra("group_type", -1);
        isBackToSession = intent.getBooleanExtra("isBackToSessionPage", false);
        boolean isFriend = intent.getBooleanExtra("isFriend", false);
        visitUser.setNickname(nickname);
        visitUser.setAvatar(avatarUrl);
        visitUser.setUid(userId);
        visitUser.setFriend(isFriend);
    }

    @Override
    protected void handleLeftButtonClicked() {
        super.handleLeftButtonClicked();
        // On leaving a page opened by a group master, the shown group nickname is broadcast with
        // groupId and userId. This happens when it differs from the one passed in or none was
        // passed, and only if it is non-empty.
        if (isGroupMaster) {
            String currentNick = profileView.getGroupOrArmyNickname();
            if (TextUtils.isEmpty(groupNick) || !groupNick.equals(currentNick)) {
                if (!TextUtils.isEmpty(currentNick)) {
                    EventBus.getDefault().post(IdCountName.of(groupId,userId,currentNick));
                }
            }
        }
        finish();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Code 0 is the LoadUserTask result: a found user is merged and shown, and the server
        // profile is fetched either way. Code 255 is the cached photo list: it is appended, then
        // the next page is requested from the server after the last photo held.
        if (msg.what == 0) {
            User user = (User) msg.obj;
            if (user != null) {
                visitUser = visitUser.getUser(user);
                refreshViews(false);
            }
            loadUserExtras();
        } else if (msg.what == 255) {
            if (msg.obj != null) {
                photoAdapter.appendPhotos((List<PhotoWall>) msg.obj);
            }
            loadMorePhotos();
        }
    }

    @Override
    protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
        // Result of a group nickname edit. It is applied only when the returned group and user
        // match this page. data must be non-null for RESULT_OK.
        if (requestCode == 20004 && resultCode == Activity.RESULT_OK) {
            String nickName = data.getStringExtra("nick");
            int resultGroupId = data.getIntExtra("gid", -1);
            int resultUserId = data.getIntExtra("uid", -1);
            if (resultGroupId == groupId && userId == resultUserId) {
                profileView.setGroupNick(visitUser, nickName, groupType);
            }
        }
    }

    @Override
    public void handleOnClick(View v) {
        switch (v.getId()) {
            case R.id.user_head_image: {
                showLargeAvatar(v);
                break;
            }
            case R.id.bottom_btn: {
                onBottomButtonClick();
                break;
            }
            case R.id.view_more_tv: {
                openPhotoWall();
                break;
            }
            case R.id.group_nick_tv: {
                // Group type 2 opens the army nickname editor. Any other type opens the group
                // member nickname editor. Both start from the nickname shown now.
                if (groupType == 2) {
                    GroupArmyMemUpdateNameActivity.start(this, profileView.getGroupOrArmyNickname(), groupId, userId);
                } else {
                    GroupMemUpdateNameActivity.launch(this, userId, groupId, profileView.getGroupOrArmyNickname());
                }
                break;
            }
        }
        super.handleOnClick(v);
    }

    @Override
    protected void handleRightButtonClicked() {
        showMoreMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent so the zoom header can draw
        // behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_visit_user);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running slide animation is cancelled so it stops driving the view after the page is
        // gone.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginEvent loginEvent) {
        if (loginEvent.getRequestCode() == LoginEvent.REQUEST_ADD_FRIEND) {
            // If the login result matches this user, the profile is fetched again. Otherwise a
            // refresh task is posted on the title bar for one second later.
            if (loginEvent.getStatus() == userId) {
                fetchUser();
            } else {
                mTitleBar.postDelayed(new VisitUserRefreshTask(this), 1000L);
            }
        }
    }

    public void onEventMainThread(CodedMessage message) {
        // A successful message for this user carries the new remark. A non-empty remark replaces
        // userRemark and may resize the header.
        if (message.isSuccess()) {
            if (message.getType() == userId) {
                String msg = message.getMessage();
                if (!TextUtils.isEmpty(msg)) {
                    userRemark = msg;
                    adjustHeaderForRemark(userRemark, visitUser.getNickname());
                }
            }
        }
    }

    public void onEventMainThread(ItemSlotSpec errorMessage) {
        // Level 6 events carry a group id in kind and an error code in slot. A toast shows only
        // for this page's group and a non-zero code. The local groupId shadows the field.
        if (errorMessage.getLevel() == 6) {
            int errorKind = errorMessage.getSlot();
            int groupId = errorMessage.getKind();
            String msg = errorMessage.getLabel();
            if (groupId == this.groupId && errorKind != 0) {
                ToastUtils.showToast(msg);
            }
        }
    }

    public void onEventMainThread(IntPairHead intPairHead) {
        int uid = intPairHead.getFirst();
        // Applies to the pending request's user only. The record is read again, the new-friend
        // list is requested, and if the user is now in the friend map the request is marked
        // OPERATE_ADD and YES. Then the page closes.
        if (friendNew != null && uid == friendNew.uid) {
            FriendNew friendNew = CommonData.getInstance().getNewFriend(uid);
            if (friendNew != null) {
                FriendNewProtocol.getInstance().requestNewFriends();
                boolean isAdd = CommonData.getInstance().getGoodFriendMap() != null && CommonData.getInstance().getGoodFriendMap().get(friendNew.uid) != null;
                if (isAdd) {
                    CommonData.getInstance().setFriendResults(friendNew.uid, FriendNew.ResultType.OPERATE_ADD, FriendNew.ResultType.YES);
                }
                finish();
            }
        }
    }

    public void onEventMainThread(RangeBounds friendState) {
        hideProcessingDialog();
        int max = friendState.getMax();
        int min = friendState.getMin();
        // max 0 or 2 closes pages opened with isBackToSession, for any user. Otherwise those
        // states refresh the bar only when min is this user. For example, max 2 with min equal to
        // userId and the flag false refreshes the button.
        if (max == 0 || max == 2) {
            if (isBackToSession) {
                finish();
                return;
            }
        }

        if (min == userId) {
            if (max == 0 || max == 2) {
                refreshBottomBar();
            }
        }
    }

    public void onEventMainThread(ActivityRefWithRange result) {
        // code holds the uid and end holds the result of a friend request. 0 succeeds and posts a
        // PlaceholderRecord, 1 and 4 show errors, and 2 shows an error and closes the page. Any
        // other result only hides the dialog.
        int uid = result.getCode();
        int resultCode = result.getEnd();
        if (uid == userId) {
            hideProcessingDialog();
            if (0 == resultCode) {
                ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_suc), this, R.drawable.tieba_sccg);
                EventBus.getDefault().post(PlaceholderRecord.create());
            } else if (1 == resultCode) {
                ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_err1), this, R.drawable.chat_popup_tishi);
            } else if (2 == resultCode) {
                ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_err2), this, R.drawable.chat_popup_tishi);
                finish();
            } else if (4 == resultCode) {
                ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_err4), this, R.drawable.chat_popup_tishi);
            }
        }
    }

    public void onEventMainThread(PlaceholderRecord record) {
        if (record != null) {
            Account account = AppContext.getInstance().getAccount();
            if (!account.isVisitor()) {
                // Counts friend adds per account under "addFriendTime" plus the uid, starting at
                // 1. The value read decides the prompt, and the value plus one is stored. The
                // first add reads 1 and prompts, and the 15th reads 15 and prompts again, but only
                // when the account has neither phone nor mail.
                int addFriendTime = AppSettings.getIntOrDefault(String.format(Locale.getDefault(), "addFriendTime%d", account.getUid()), 1);
                AppSettings.setIntSetting(String.format(Locale.getDefault(), "addFriendTime%d", account.getUid()), addFriendTime + 1);
                if (addFriendTime == 1 || addFriendTime % 15 == 0) {
                    if ((account.getPhone() == null || account.getPhone().isEmpty()) && (account.getMail() == null || account.getMail().isEmpty())) {
                        showCommonDialog(AppInfoUtil.getString(R.string.hint_account_safe), AppInfoUtil.getString(R.string.hint_account_safe_detail),
                                AppInfoUtil.getString(R.string.cancel), null, AppInfoUtil.getString(R.string.bind), new VisitUserSettingClickListener(this));
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent runs first so getIntentData reads the new extras. The old photos are cleared
        // so the new user's pages do not append to them.
        setIntent(intent);
        getIntentData(intent);
        photoAdapter.clearPhotos();
        loadData();
    }

    @Override
    protected void setListener() {
        super.setListener();
        mTitleBar.setBackgroundResource(R.color.transparent);
        profileView.getInvisibleHeadImage().getViewTreeObserver().addOnPreDrawListener(new VisitUserPreDrawListener(this));
        // The portrait, group nickname, view-more link and send button all go to handleOnClick.
        // Tab clicks and the pre-draw pass of the invisible head image have their own listeners.
        zoomGridView.setOnItemClickListener(this);
        profileView.getPortraitView().setOnClickListener(this);
        profileView.getGroupNickTv().setOnClickListener(this);
        tabLayout.setOnTabClickListener(new VisitUserTabSelectListener(this));
        viewMoreTv.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    protected void setStatusBar() {
    }
}
