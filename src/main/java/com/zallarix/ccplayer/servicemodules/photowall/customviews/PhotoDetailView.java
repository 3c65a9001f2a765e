/*
 * Shows one photo wall post as a header above a pull-to-refresh comment list, with a send bar. The
 * header holds the avatar, the clickable name, the photo, the text, the favor avatars and the
 * favor icon. setData stores the wall, binds it at once and then queues LoadPhotoWallTask, which
 * prefers the copy cached in PhotoWallDao. reloadWall and loadComments send requests whose
 * callbacks hold this view, and setupPhotoWall and updateComments merge fetched walls and comment
 * pages into the bound wall. Comment paging uses lastCommentId as a cursor, and favor changes are
 * applied locally and announced on EventBus before the request goes out.
 */
package com.zallarix.ccplayer.servicemodules.photowall.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BanDialogs;
import com.zallarix.ccplayer.base.DialogManager;
import com.zallarix.ccplayer.cache.ValidationSettings;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.browserimages.BrowserLargeImagesActivity;
import com.zallarix.ccplayer.servicemodules.dao.PhotoWallDao;
import com.zallarix.ccplayer.servicemodules.home.models.BanInfo;
import com.zallarix.ccplayer.servicemodules.photowall.adapter.CommentAdapter;
import com.zallarix.ccplayer.servicemodules.photowall.event.WallFavorEvent;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.ccplayer.servicemodules.photowall.models.PwComment;
import com.zallarix.ccplayer.servicemodules.photowall.models.PwFavor;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowActivity;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.PostSpanUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.PwZanLayout;
import com.zallarix.widget.RelativeLayoutThatDetectsSoftKeyboard;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.SendView;
import com.zallarix.widget.util.ToastUtils;
import com.zallarix.widget.xlistview.XListView;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * photoWall must be set through setData before refreshView, setupPhotoWall, updateComments or any
 * favor or comment method runs, because they all dereference it.
 */
public class PhotoDetailView extends FrameLayout implements BaseActivity.HandlerProvider {
    XListView listView;
    SendView sendView;
    View headerView;
    RelativeLayoutThatDetectsSoftKeyboard rootView;

    CommentAdapter adapter;
    PhotoWall photoWall;
    LayoutInflater inflater;

    /**
     * Set by CommentActionListener when another user's comment is tapped, together with replyView,
     * the row that was tapped.
     */
    PwComment replyComment;
    View replyView;

    DialogManager dialogManager;

    /**
     * 要显示的列表
     */
    ArrayList<String> menuItems;

    /**
     * Cursor for the next comment page. A value of 0 means no page is requested, and loadComments
     * then only stops the refresh spinner.
     */
    private int lastCommentId = 0;

    /**
     * Comments kept apart from the server pages. updateComments lifts them out of photoWall and
     * puts them back after each fetched page, and deleteComment and onEmptyResult remove them from
     * both places.
     */
    ArrayList<PwComment> comments = new ArrayList<>();

    /**
     * A single listener instance, installed on the adapter again by every refreshView.
     */
    private CommentAdapter.CommentItemListener adapterListener = new CommentActionListener(this);

    public PhotoDetailView(Context context) {
        super(context);
        initView(context);
    }

    public PhotoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PhotoDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors run this, so dialogManager, the inflated layout, the header holder
     * and the adapter exist once construction ends.
     */
    private void initView(Context context) {
        dialogManager = new DialogManager(context);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_photo_detail, this, true);
        initViews();
    }

    void updateComments(ArrayList<PwComment> newComments) {
        stopRefreshing();


        if (listView != null && listView.getListView() != null) {
            // A page of 20 or more comments enables pulling from the end for the next page. A
            // shorter page, such as 7 comments, disables pulling.
            if (newComments.size() >= 20) {
                listView.getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                listView.getListView().setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }

        // The kept comments are taken out so the fetched page is added while they are absent, and
        // the loop below puts them back after it.
        photoWall.removeComments(comments);

        photoWall.addComment(newComments);

        // Read before the kept comments go back, so the cursor follows the fetched page.
        lastCommentId = photoWall.getLastCommentId();

        for (PwComment comment : comments) {
            photoWall.addComment(comment);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the comments and favors of the bound photoWall with those of newWall while keeping
     * the photoWall object itself. The kept comment list is emptied.
     */
    void setupPhotoWall(PhotoWall newWall) {
        stopRefreshing();
        comments.clear();

        photoWall.clearComment();
        photoWall.addComment(newWall.getPwComments());

        photoWall.clearFavor();
        photoWall.addFavor(newWall.getPwFavors());

        // Only a first page of 20 or more turns on pulling from the end. A shorter page leaves the
        // mode as it was, which is DISABLED after initViews.
        if (newWall.getPwComments().size() >= 20 && listView != null && listView.getListView() != null) {
            listView.getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }

        lastCommentId = photoWall.getLastCommentId();

        refreshView();
    }

    /**
     * Removes the comment locally and refreshes the list before the server call. The request
     * passes a null callback, so its outcome is not seen here.
     */
    void deleteComment(PwComment comment) {
        photoWall.removeComment(comment);
        comments.remove(comment);
        adapter.notifyDataSetChanged();
        ApiRequests.deleteCommentById(this, comment.getId(), null);
    }

    private void initViews() {
        rootView = (RelativeLayoutThatDetectsSoftKeyboard) findViewById(R.id.root_view);
        listView = (XListView) findViewById(R.id.refreshListView);
        sendView = (SendView) findViewById(R.id.sendview);
        // Inflated with sendView only to resolve layout attributes, and not attached to it. As a
        // list header it then needs AbsListView layout params, which are set next.
        headerView = inflater.inflate(R.layout.photo_wall_head_view, sendView, false);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);
        listView.addHeader(headerView);
        listView.setCircleImageViewBgColor(R.color.pure_white);
        listView.getListView().setVerticalScrollBarEnabled(false);
        listView.getListView().setOverScrollMode(AbsListView.OVER_SCROLL_IF_CONTENT_SCROLLS);

        // The holder is stored as the header's tag, and refreshView reads it back from there.
        PhotoWallViewHolder viewHolder = new PhotoWallViewHolder();
        viewHolder.bindHeader(headerView);
        headerView.setTag(viewHolder);
        // The adapter starts empty, and paging stays DISABLED until a wall's comments arrive.
        adapter = new CommentAdapter(inflater.getContext(), new ArrayList<>());
        listView.getListView().setAdapter(adapter);
        listView.getListView().setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnTouchListener(new CommentBarTouchListener(this));
        listView.getListView().setOnTouchListener(new PhotoBarTouchListener(this));

        sendView.setHintOrText("评论", "");

    }

    final void reloadWall() {
        ApiRequests.fetchPhotoWallInfo(this, photoWall.getId(), new PhotoWallCallback(this));
    }

    final void loadComments() {
        // With a cursor of 0 nothing is fetched and the spinner is stopped. Otherwise a page is
        // requested from lastCommentId with the constant 1.
        if (lastCommentId == 0) {
            stopRefreshing();
        } else {
            ApiRequests.fetchComments(this, photoWall.getId(), 1, lastCommentId, new CommentListCallback(this));
        }
    }

    final void onRefreshDone() {
        stopRefreshing();
    }

    final void onLoadMoreDone() {
        stopRefreshing();
    }

    /**
     * Ends the pull spinner and both the load-more and refresh states of the inner list, skipping
     * whichever part is null.
     */
    private void stopRefreshing() {
        if (listView != null) {
            listView.setRefreshing(false);
            if (listView.getListView() != null) {
                listView.getListView().stopLoadMore();
                listView.getListView().stopRefresh();
            }
        }
    }

    /**
     * Rebinds the header and the comment list from photoWall and installs the send, item, refresh
     * and keyboard listeners again on every call. addFavor and removeFavor call it to show a
     * change at once.
     */
    public void refreshView() {
        PhotoWallViewHolder viewHolder = (PhotoWallViewHolder) headerView.getTag();
        viewHolder.bindData(photoWall);

        adapter.setComments(photoWall.getPwComments());
        sendView.setSendListenter(new CommentSubmitClickListener(this));

        adapter.setItemListener(adapterListener);
        listView.getListView().setOnRefreshListener(new XListViewRefreshListener(this));
        rootView.setListener(new SoftKeyboardStateListener(this));
    }

    public void loadPhotoWall(PhotoWall wall) {
        // Queues LoadPhotoWallTask, task type 1, on the app's task executor instead of reading the
        // cache here.
        AppContext.getInstance().executeTask(new LoadPhotoWallTask(1, this, wall));
    }

    public void sendComment(PwComment comment) {
        // All request fields come from the comment itself, and CommentPostCallback keeps the
        // comment object for handling the reply.
        ApiRequests.createComment(this, 1,  comment.getPid(), comment.getToUid(), comment.getToId(), comment.getContent(), comment.getKey(), new CommentPostCallback(this, comment));
    }

    public void showCommentSuccess() {
        ToastUtils.showToast(getContext(), "评论成功");
    }

    /**
     * Removes the comment from both the wall and the kept list, refreshes the list and shows desc
     * as a toast.
     */
    public void onEmptyResult(PwComment comment, String desc) {
        photoWall.removeComment(comment);
        comments.remove(comment);
        adapter.notifyDataSetChanged();
        ToastUtils.showToast(getContext(), desc);
    }

    public void addFavor() {
        // Builds the current user's favor locally. Its id is the negated wall id, so wall 42 gives
        // -42.
        PwFavor favor = new PwFavor();
        favor.setPid(photoWall.getId());
        favor.setAvatar(AppContext.getInstance().getAccount().getAvatar());
        favor.setUid(AppContext.getInstance().getAccount().getUid());
        favor.setId(-photoWall.getId());
        // The favored flag and the header change even when addFavor returns false. Only a true
        // result posts the event and sends the request.
        photoWall.setFavor(true);
        boolean success = photoWall.addFavor(favor);
        refreshView();

        if (success) {
            EventBus.getDefault().post(new WallFavorEvent(photoWall.getId(), true));
            ApiRequests.createFavor(this, favor.getPid(), 1, new FavorPostCallback(this, favor));
        }
    }

    public void removeFavor() {
        // photoWall.removeFavor chooses which favor to drop. A null result means there was none,
        // and then nothing changes and no request goes out.
        PwFavor favor = photoWall.removeFavor();
        if (favor != null) {
            favor.setPid(photoWall.getId());
            photoWall.setFavor(false);
            refreshView();
            EventBus.getDefault().post(new WallFavorEvent(photoWall.getId(), false));
            ApiRequests.deleteFavor(this, favor.getPid(), 1, new FavorDeleteCallback(this, favor));
        }
    }

    protected boolean checkBanned() {
        boolean banned = false;
        // A nonzero flag in ValidationSettings marks the current user as banned, and the ban
        // details are read as JSON from the same settings.
        if (ValidationSettings.getCurrUserBan() != 0) {
            String jsonBanInfo = ValidationSettings.getCurrUserBanInfo();
            BanInfo mBanInfo = new BanInfo(jsonBanInfo);
            if (!com.nostra13.universalimageloader.b.StringUtil.isBlank(jsonBanInfo)) {
                // A ban time of -1 shows the dialog with no time check. Otherwise the dialog is
                // set only while time remains, but the method returns true whenever the flag is
                // nonzero and isBlank(jsonBanInfo) is false.
                if (mBanInfo.mBanTime == -1) {
                    dialogManager.setDialog(BanDialogs.createBanDialog(getContext(), mBanInfo.mBanTime));
                } else {
                    long curTime = TimeUtil.getServerMillis();
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("禁言时间查", "curTime=" + curTime);
                    }
                    // For example, a create time of 1000, a ban length of 5000 and a server time
                    // of 3000 give 2000 elapsed. That is under 5000, so the dialog gets the
                    // remaining 5000 − 2000 = 3000.
                    if (curTime - mBanInfo.mCreateTime < mBanInfo.mBanTime) {
                        long banTime = mBanInfo.mBanTime - (curTime - mBanInfo.mCreateTime);
                        if (AppLogger.isDebugEnabled()) {
                            AppLogger.logDebug("禁言时间查", mBanInfo.mBanTime + "   " + curTime + "   " + mBanInfo.mCreateTime);
                            AppLogger.logDebug("禁言时间查", banTime);
                        }

                        dialogManager.setDialog(BanDialogs.createBanDialog(getContext(), banTime));
                    }
                }
                banned = true;
            }
        }
        return banned;
    }

    /**
     * Exposed through BaseActivity.HandlerProvider, with one PhotoWallHandler per view that holds
     * this view.
     */
    private Handler handler = new PhotoWallHandler(this);

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * photoWall must be stored before refreshView binds it. The cached copy is loaded only after
     * the passed wall is already on screen.
     */
    public void setData(PhotoWall photoWall) {
        this.photoWall = photoWall;
        refreshView();
        loadPhotoWall(photoWall);
    }

    /**
     * 载入数据
     */
    private static class LoadPhotoWallTask extends BaseActivity.TaskRunnable {
        private PhotoWall photoWall;

        LoadPhotoWallTask(int taskType, PhotoDetailView activity, PhotoWall photoWall) {
            super(taskType, activity);
            this.photoWall = photoWall;
        }

        /**
         * Looks the wall up in PhotoWallDao by id and falls back to the wall passed in when no
         * cached copy exists, so a wall is always returned.
         */
        protected PhotoWall loadWall() {
            PhotoWall wall = PhotoWallDao.getById(photoWall.getId());

            if (wall == null) {
                wall = photoWall;
            }
            return wall;
        }

        @Override
        protected Object executeTask() {
            return loadWall();
        }
    }

    /**
     * Holds the header's views. bindHeader must run once before bindData or showImage.
     */
    class PhotoWallViewHolder {

        // Owning view, reached by the listener classes of this package
        final PhotoDetailView detailView = PhotoDetailView.this;

        ScaleImageView headImage;
        ImageView photoImage;
        TextView nameText;
        TextView contentText;
        ImageView zanIcon;
        PwZanLayout zanLayout;

        private PhotoWallViewHolder() {}

        private void bindHeader(View view) {
            this.headImage = (ScaleImageView) view.findViewById(R.id.head_iv);
            headImage.setPressEnabled(true);
            this.photoImage = (ImageView) view.findViewById(R.id.photo_iv);
            this.nameText = (TextView) view.findViewById(R.id.name_tv);
            this.contentText = (TextView) view.findViewById(R.id.content_tv);
            this.zanLayout = (PwZanLayout) view.findViewById(R.id.zan_list);
            this.zanIcon = (ImageView) view.findViewById(R.id.zan_iv);
        }

        /**
         * Prepares an ImageInfo from the wall's PicUrl and opens the large image viewer from view
         * v. v must be an ImageView, because its drawable is read below.
         */
        final void showImage(View v, PhotoWall wall) {
            ImageInfo mImageInfo = new ImageInfo();
            mImageInfo.setUrl(wall.getUrl());
            mImageInfo.setObjId(wall.getUid());
            mImageInfo.setIsOrigin(wall.getIsOrigin());
            PicUrl mPicUrl = wall.getPicUrl();

            // The small url is the screen-size url made loadable, and it also feeds the cache key
            // below.
            String mSmallUrl = com.nostra13.universalimageloader.b.StringUtil.toLoadableUrl(wall.getPicUrl().getUrlByScreenSize(true, false), 0);
            mImageInfo.setSmallUrl(mSmallUrl);
            mImageInfo.setCompressImageUrl(wall.getUrl());
            mImageInfo.setFileSize(mPicUrl.getFileSize());

            if(mImageInfo.getIsOrigin() == 1){
                String imageUrl = mImageInfo.getUrl();
                if(!TextUtils.isEmpty(mPicUrl.getLocalImagePath())){
                    imageUrl = "file://" + mPicUrl.getLocalImagePath();
                }
                File imageFile = NetworkManager.getInstance().getFileFromDiskCache(imageUrl);
                // A cached file is used directly. Its length fills a zero file size, which is also
                // written back to mPicUrl. The original view is not offered, and the viewer gets
                // the local path or else the cache file's path.
                if(imageFile != null && imageFile.exists()){
                    if(mImageInfo.getFileSize() == 0){
                        mImageInfo.setFileSize(imageFile.length());
                        mPicUrl.setFileSize(mImageInfo.getFileSize());
                    }
                    mImageInfo.setShowOriginalView(false);
                    if(!TextUtils.isEmpty(mPicUrl.getLocalImagePath())){
                        mImageInfo.setCompressImageUrl(mPicUrl.getLocalImagePath());
                    }else{
                        mImageInfo.setCompressImageUrl(imageFile.getAbsolutePath());
                    }
                }else{
                    // Without a cached file, the size may still come from the local file. The
                    // original view is offered unless that local file exists; if it does, the
                    // viewer uses it directly, and otherwise the screen-size url.
                    if(!TextUtils.isEmpty(mPicUrl.getLocalImagePath()) && mPicUrl.getFileSize() == 0){
                        File imageTmpFile = new File(mPicUrl.getLocalImagePath());
                        if(imageTmpFile.exists()){
                            mImageInfo.setFileSize(imageTmpFile.length());
                            mPicUrl.setFileSize(mImageInfo.getFileSize());
                        }
                    }
                    mImageInfo.setShowOriginalView(true);
                    File localFile = null;
                    if(!TextUtils.isEmpty(mPicUrl.getLocalImagePath())){
                        localFile = new File(mPicUrl.getLocalImagePath());
                    }
                    if(localFile != null && localFile.exists()){
                        mImageInfo.setCompressImageUrl(mPicUrl.getLocalImagePath());
                        mImageInfo.setShowOriginalView(false);
                    }else{
                        mImageInfo.setCompressImageUrl(mPicUrl.getUrlByScreenSize(true, false));
                    }
                }
            }else{
                // A non-original image never offers the original view and always uses the
                // screen-size url.
                mImageInfo.setShowOriginalView(false);
                mImageInfo.setCompressImageUrl(mPicUrl.getUrlByScreenSize(true, false));
            }

            // The cache key combines the small url with the big width and height. If the memory
            // cache has no bitmap for that key, the bitmap already shown in v is stored under it,
            // and non-bitmap drawables and recycled bitmaps are skipped.
            String mCacheUrl = com.nostra13.universalimageloader.b.StringUtil.cacheKey(mSmallUrl, false, wall.getBigWidth(), wall.getBigHeight());
            mImageInfo.setCacheUrl(mCacheUrl);
            Bitmap mBitmap = NetworkManager.getInstance().getBitmap(mCacheUrl);
            if (mBitmap == null) {
                Drawable drawable = ((ImageView) v).getDrawable();
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    mBitmap = ((BitmapDrawable) drawable).getBitmap();
                }

                if (mBitmap != null && !mBitmap.isRecycled()) {
                    NetworkManager.getInstance().putBitmap(mCacheUrl, mBitmap);
                }
            }
            ShowImageWindowActivity.startFromSingleView(inflater.getContext(), BrowserLargeImagesActivity.class, v, mImageInfo);
        }

        private void bindData(final PhotoWall wall) {
            // The user span covers the whole nickname. LinkMovementMethod is needed for a click to
            // reach the span.
            SpannableString ss = new SpannableString(String.format("%s", wall.getNickname()));
            ss.setSpan(new PostSpanUtil.VisitUserSpan(inflater.getContext(), wall.getUid(), wall.getNickname(), wall.getAvatar()), 0, wall.getNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            nameText.setText(ss);
            nameText.setMovementMethod(LinkMovementMethod.getInstance());
            ImageUrlBuilder.displayRoundedImage(headImage, wall.getHeadUrl(), wall.getHeadUrl().getUrlBySize(ScreenUtil.dipToPx(41.0f),
                    ImageUrlBuilder.PicType.HEADER), R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(41.0f), ScreenUtil.dipToPx(41.0f), ScreenUtil.dipToPx(7.0f));

            // The photo view is sized to the wall's big width and height, in pixels, before the
            // image loads.
            photoImage.getLayoutParams().width = wall.getBigWidth();
            photoImage.getLayoutParams().height = wall.getBigHeight();
            photoImage.requestLayout();


            zanLayout.setFavorList(wall.getPwFavors(), wall.getFavorCount());
            String displayUrl = wall.getPicUrl().getUrlByScreenSize(true, false);
            // An isOrigin of 0 shows the full url, and any other value uses the screen-size url.
            if(wall.getIsOrigin() == 0){
                displayUrl = wall.getPicUrl().getUrl();
            }
            PicUrl mPicUrl = PicUrl.newPicUrl(wall.getPicUrl().getUrl());
            ImageUrlBuilder.displayImageAnimated(photoImage, mPicUrl, displayUrl, R.drawable.lose_img, wall.getBigWidth(), wall.getBigHeight(), false);

            // Null or empty content hides the text view with GONE, so it takes no space.
            if (wall.getContent() == null || wall.getContent().length() == 0) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);

                contentText.setText(wall.getContent());
            }

            if (wall.isFavor()) {
                zanIcon.setImageResource(R.drawable.photo_wall_icon_zan_s);
            } else {
                zanIcon.setImageResource(R.drawable.photo_wall_icon_zan_x);
            }

            // One PhotoWallClickListener serves the avatar, the photo and the favor icon, and the
            // favor avatars get their own FavorItemClickListener. New listeners are made on every
            // bind, so they act on the wall bound last.
            PhotoWallClickListener listener = new PhotoWallClickListener(this, wall);
            zanLayout.setOnItemClickListener(new FavorItemClickListener(this, wall));
            headImage.setOnClickListener(listener);
            photoImage.setOnClickListener(listener);
            zanIcon.setOnClickListener(listener);
        }


    }
}
