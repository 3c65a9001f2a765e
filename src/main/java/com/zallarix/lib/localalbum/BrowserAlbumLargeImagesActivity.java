/*
 * Shows local album images full-screen in a pager, opened by launch from a thumbnail grid with the
 * thumbnail's screen rectangle, selection limit and folder id packed into the intent.
 * getIntentData unpacks those extras, findView picks the views based on whether a grid origin
 * exists, and bindData wires the pager, starts the grow-in transition from the thumbnail when
 * there is one, then requests storage permission. Selected images, the album cursor and file sizes
 * are read from and written to NetworkManager, which the pager and both title bars share. Back
 * first hides the bars, then shrinks the current image back to its grid cell, and finish always
 * returns the original-image flag to the caller.
 */
package com.zallarix.lib.localalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.lib.imageloader.ImageLoader;
import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.lib.permission.PermissionRequest;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowView;
import com.zallarix.lib.showlargeimage.showimage.SmoothImageView;
import com.zallarix.lib.showlargeimage.util.ImageDecodeUtil;
import com.zallarix.lib.showlargeimage.util.ImageUtils;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.DrawableUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class BrowserAlbumLargeImagesActivity extends BaseActivity {

    /*顶部工具条*/
    protected TitleBar topTitleBar;

    protected ShowImageWindowView imageWindowView;
    protected SmoothImageView smoothImageView;
    protected LargeImagePagerAdapter pagerAdapter;

    /**
     * Thumbnail position and size on screen; locationY is made window-relative in getIntentData
     * and both coordinates are shifted in place by updateLocationOffset before the exit
     * transition.
     */
    protected int locationX;
    protected int locationY;
    protected int imageWidth;
    protected int imageHeight;

    /*底部工具条*/
    protected TitleBar bottomTitleBar;

    boolean isSourceImage;
    private AttachImageItem imageInfo;

    /**
     * Pager index the activity opened at; updateLocationOffset measures row and column shifts
     * against it.
     */
    public int initialPosition;
    int currentIndex;
    /**
     * Upper limit on selected images; toggleSelectImage refuses to add once the shared selected
     * list reaches this size.
     */
    int totalCount;
    ViewPager viewPager;
    /**
     * Set from NetworkManager only when setupPager finds the album cursor open, and 0 until then.
     */
    int folderImageCount;

    private String bucketId;
    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * Original-image button state as of the last updateOriginalButton call, returned as "isSrc" by
     * finish.
     */
    private boolean originalSelected = false;
    /**
     * Keeps the grid offset from being added to locationX and locationY more than once.
     */
    private boolean locationOffsetApplied = false;
    private static final String EXTRA_ITEM = "imageInfo";

    /**
     * @param context         上下文
     * @param fromView        大图对应的缩略图视图
     * @param item            图片对于的查询列表项
     * @param position        当前图片位置
     * @param totalCount      最多选择多少图片
     * @param selectCount     已经选择图片的数量
     * @param bucketId        图片存储的文件夹id
     * @param isSourceImage   是否原图发送
     * @param selectImageCode 从大图列表选择图片的code
     */
    public static void launch(Context context, View fromView, AttachImageItem item, int position, int totalCount, int selectCount, String bucketId, boolean isSourceImage, int selectImageCode) {
        // The context must be an Activity because it is cast to start for a result; the extra keys
        // here must match those read in getIntentData.
        Intent intent = new Intent(context, BrowserAlbumLargeImagesActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("count", totalCount);
        intent.putExtra("selectedCount", selectCount);
        intent.putExtra("bucketId", bucketId);
        intent.putExtra("isSrc", isSourceImage);
        intent.putExtra(EXTRA_ITEM, item);
        // Without a source view no location or "cols" extras are written, so columnCount reads 0
        // and both the enter and exit transitions are skipped.
        if (null != fromView) {// 网格视图打开大图时
            int[] location = new int[2];
            fromView.getLocationOnScreen(location);
            intent.putExtra("locationX", location[0]);
            intent.putExtra("locationY", location[1]);
            // updateLocationOffset assumes 3 columns and 6dp spacing when it works out where
            // another page sits in the grid.
            intent.putExtra("cols", 3);
            intent.putExtra("width", fromView.getWidth());
            intent.putExtra("height", fromView.getHeight());
            intent.putExtra("horizontalSpacing", ScreenUtil.dipToPx(6.0F));
            intent.putExtra("verticalSpacing", ScreenUtil.dipToPx(6.0F));
        }

        ((Activity) context).startActivityForResult(intent, selectImageCode);
        ((Activity) context).overridePendingTransition(0, R.anim.not_change_anim);
    }

    /**
     * 0 means opened without a grid origin; findView and onBackPressed use it to skip the animated
     * paths.
     */
    private int columnCount;

    /**
     * When true, finish adds a "finish" extra to the result.
     */
    boolean finishOnResult;

    /**
     * Tints the original-image selector gray when unselected and with the theme color when
     * selected.
     */
    void applyImageStyle(ImageView imageview) {
        int selectedBgColor = HomeTabManager.getInstance().getThemeColor();
        DrawableUtil.setImageTintWithSelected(this, imageview, R.drawable.selector_src_, ContextCompat.getColor(this, R.color.cl_e2), null, null, selectedBgColor);
    }

    void applyTextStyle(TextView textView) {
        int normalTextColor = ContextCompat.getColor(this, R.color.gray_light);
        int selectedTextColor = HomeTabManager.getInstance().getThemeColor();
        DrawableUtil.setTextColorsFull(textView, normalTextColor, null, null, selectedTextColor);

    }

    /**
     * Only pages the pager currently holds are children, so a position that is not held is
     * silently skipped; the loop stops at the first layout tagged with pos.
     */
    void resetZoomForPosition(int pos) {
        final int size = viewPager.getChildCount();
        for (int i = 0; i < size; i++) {
            FrameLayout layout = (FrameLayout) viewPager.getChildAt(i);
            View childAt = layout.getChildAt(0);

            // Each page layout must carry its position as an Integer tag, with the image view as
            // its first child.
            if ((Integer) layout.getTag() == pos) {
                if (childAt instanceof SubsamplingScaleImageView) {
                    SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) childAt;

                    // The image's bounds are decoded from the album cursor row to decide whether a
                    // zoom reset is allowed.
                    Cursor cursor = NetworkManager.getInstance().getSystemAlbumGridViewCursor();
                    if (cursor != null && !cursor.isClosed()) {
                        if (cursor.moveToPosition(pos)) {
                            String path = AttachImageItem.getUrl(cursor);
                            BitmapFactory.Options options = ImageDecodeUtil.decodeBounds(path);
                            int width = options.outWidth;
                            int height = options.outHeight;
                            float imaageAspectRatio = width * 1.0f / height;
                            float finalAspectRatio;
                            // Produces width/height when that exceeds 3, otherwise height/width:
                            // 4000x1000 gives 4 and keeps its zoom, 1000x2000 gives 2 and is
                            // reset, 1000x5000 gives 5 and keeps its zoom.
                            if (imaageAspectRatio > 3) {
                                finalAspectRatio = width * 1.0f / height;
                            } else {
                                finalAspectRatio = height * 1.0f / width;
                            }
                            // 宽高比不超过3时才重置缩放
                            if (finalAspectRatio <= 3.0f) {
                                imageView.resetScaleAndCenter();
                            }
                        }
                    } else {
                        // With no open cursor the album is reloaded instead and this call resets
                        // nothing.
                        startLoader();
                    }
                } else if (childAt instanceof PhotoView) {
                    ((PhotoView) childAt).setScale(1.0f, true);
                }
                break;
            }
        }
    }

    void applyChooseImageStyle(ImageView imageView) {
        int selectedBgColor = HomeTabManager.getInstance().getThemeColor();
        DrawableUtil.setImageTintWithSelected(this, imageView, R.drawable.choose_image_selector, ContextCompat.getColor(this, R.color.cl_cc), null, null, selectedBgColor);
    }

    /**
     * 开始加载图片集
     */
    public void startLoader() {
        if (loaderCallbacks == null) {
            loaderCallbacks = new AlbumCursorLoaderCallbacks(this, bucketId);
            loaderCallbacks.setListener(albumLoadListener);
        }
        getSupportLoaderManager().restartLoader(0, null, loaderCallbacks);
    }


    private AlbumCursorLoaderCallbacks.OnCursorListener albumLoadListener = new AlbumLoadListener(this);

    protected void updateCounts(int selectedCount, int currentIndex, int totalCount) {
        imageWindowView.updateIndicatorSelection(selectedCount, currentIndex, totalCount);
    }


    /**
     * Tries the memory cache keyed by the full-screen URL, then the grid thumbnail at
     * ImageGridAdapter.IMAGE_SIZE, and falls back to the lose_img placeholder; a null item also
     * brings up the pager at once.
     */
    protected void loadLargeImage(final AttachImageItem item) {

        Bitmap bitmap = null;
        if (null == item) {
            showPager();
            smoothImageView.setImageResource(R.drawable.lose_img);
        } else {
            String url = ImageUtils.getImageUrl(item.getImagePath(), 1);
            String memoryCacheKey = ImageUtils.getCacheKey(url, true, ScreenUtil.getMinScreenSize(), ScreenUtil.getMaxScreenSize());
            bitmap = NetworkManager.getInstance().getBitmap(memoryCacheKey);
            if (bitmap == null || bitmap.isRecycled()) {
                // initCacheUrl is called before asking for the square cache URL that the bitmap is
                // loaded from.
                if (item.getCacheUrl(imageWidth, imageHeight) != null) {
                    int size = ImageGridAdapter.IMAGE_SIZE;
                    item.initCacheUrl();
                    bitmap = ImageLoader.getBitmap(item.getCacheUrl(size, size));
                }
            }

            if (bitmap != null && !bitmap.isRecycled()) {//内存或本地有图片
                smoothImageView.setImageBitmap(bitmap);
            } else {
                smoothImageView.setImageResource(R.drawable.lose_img);
            }
        }

    }

    /**
     * Swaps the transition image for the pager, attaches the adapter and jumps to initialPosition.
     */
    protected void showPager() {
        smoothImageView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initialPosition);
        imageWindowView.updateIndicatorSelection(initialPosition, currentIndex, folderImageCount);
    }

    Animation scaleTopInAnim;//顶部显示动画
    private Animation scaleTopOutAnim;//顶部隐藏动画
    Animation scaleBottomInAnim;//底部显示动画
    private Animation scaleBottomOutAnim;//底部隐藏动画
    private AlbumCursorLoaderCallbacks loaderCallbacks;//相册cursor加载

    /**
     * Only the two "in" animations get listeners here; toggleOverlay reads all four fields and
     * sets listeners on each before starting, so this must run first.
     */
    final void loadAnimations() {
        scaleTopInAnim = AnimationUtils.loadAnimation(this, R.anim.scale_top_in);
        scaleTopOutAnim = AnimationUtils.loadAnimation(this, R.anim.scale_top_out);

        scaleBottomInAnim = AnimationUtils.loadAnimation(this, R.anim.scale_bottom_in);
        scaleBottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.scale_bottom_out);

        scaleTopInAnim.setAnimationListener(scaleTopAnimListener);
        scaleBottomInAnim.setAnimationListener(scaleBottomAnimListener);
    }

    private Animation.AnimationListener scaleTopAnimListener = new ScaleTopAnimationListener(this);

    private Animation.AnimationListener scaleBottomAnimListener = new ScaleBottomAnimationListener(this);

    /**
     * Legacy devices or a missing grid origin finish at once; otherwise nothing happens until
     * topTitleBar is set.
     */
    @Override
    public void onBackPressed() {
        if (ImageUtils.isLegacyDevice() || 0 == columnCount) {
            finish();
            return;
        }
        if (null == topTitleBar) {
            return;
        }

        // First press hides both bars and posts BackPressTask to the top bar; a press with the
        // bars hidden runs the exit transition.
        if (topTitleBar.getVisibility() == View.VISIBLE) {
            topTitleBar.setVisibility(View.GONE);
            bottomTitleBar.setVisibility(View.GONE);
            topTitleBar.post(new BackPressTask(this));
        } else {
            exitWithAnimation();
        }
    }

    /**
     * 切换原图发送
     */
    public void toggleOriginal() {
        boolean isSrc = bottomTitleBar.getLeftIv().isSelected();
        if (!isSrc || !hasSelectedGif()) {//判断是否点击原图取消操作与对应的Gif图片是否存在
            bottomTitleBar.getLeftIv().setSelected(!isSrc);

            updateOriginalButton();

            // The new state is written to the shared selection for the current page.
            NetworkManager.getInstance().updateSelectedImages(bottomTitleBar.getLeftIv().isSelected(), currentIndex);
        }
    }

    /**
     * The check mark is selected exactly when NetworkManager returns an item for this index.
     */
    public void updateSelectState(int currentIndex) {
        if (topTitleBar == null) {
            return;
        }
        AttachImageItem item = NetworkManager.getInstance().getAttachImageItem(currentIndex);
        if (null == item) {
            topTitleBar.getRightImage().setSelected(false);
        } else {
            topTitleBar.getRightImage().setSelected(true);
        }
    }

    /**
     * 已选图片中是否包含GIF
     */
    private boolean hasSelectedGif() {
        boolean hastGif = false;
        ArrayList<AttachImageItem> localList = NetworkManager.getInstance().getSelectedImages();
        if (null == localList || localList.isEmpty()) {
            return hastGif;
        }
        for (int i = 0; i < localList.size(); i++) {
            AttachImageItem item = localList.get(i);
            if (null == item) {
                continue;
            }
            if (item.isGif()) {
                hastGif = true;
                break;
            }
        }
        return hastGif;
    }

    /**
     * If the cursor is not open the loader is restarted and folderImageCount keeps its previous
     * value for the indicator.
     */
    final void setupPager() {
        Cursor cursor = NetworkManager.getInstance().getSystemAlbumGridViewCursor();
        if (cursor != null && !cursor.isClosed()) {
            folderImageCount = NetworkManager.getInstance().getImagesCountOfFolder();
        } else {
            startLoader();
        }
        imageWindowView.updateIndicatorSelection(initialPosition, currentIndex, folderImageCount);
        viewPager.setCurrentItem(initialPosition);
        pagerAdapter.setViewPager(viewPager);
        /*延迟1秒执行*/
        imageWindowView.postDelayed(new ActionBarSetupTask(this), 1000L);

    }

    // 更新原图按钮，如果原图标识为选中，且有图片Size不为空
    // 则在原图后面贴上size，否则不贴size
    final void updateOriginalButton() {
        originalSelected = bottomTitleBar.getLeftIv().isSelected();
        if (originalSelected) {
            String imageSize = NetworkManager.getInstance().getFileSize();
            if (TextUtils.isEmpty(imageSize)) {
                bottomTitleBar.setLeftBtnTxt(AppInfoUtil.getString(R.string.original_image));
            } else {
                bottomTitleBar.setLeftBtnTxt("原图（" + imageSize + "）");
            }
        } else {
            bottomTitleBar.setLeftBtnTxt(AppInfoUtil.getString(R.string.original_image));
        }
    }

    /**
     * A selected check mark means remove; otherwise add, unless the list is already at the limit,
     * e.g. totalCount 9 with 9 selected shows a toast and returns with nothing changed.
     */
    final void toggleSelectImage() {

        ArrayList<AttachImageItem> lastData = NetworkManager.getInstance().getSelectedImages();
        AttachImageItem item;
        /*添加或删除*/
        if (topTitleBar.getRightImage().isSelected()) {//移除
            topTitleBar.getRightImage().setSelected(false);
            item = NetworkManager.getInstance().removeSelectedImage(currentIndex);
        } else {
            if (lastData != null && lastData.size() == totalCount) {
                ToastUtils.showToastQuiet(this,"本次选择，最多选择"+totalCount+"张图片");
                return;
            }
            //添加
            topTitleBar.getRightImage().setSelected(true);
            item = NetworkManager.getInstance().addSelectedImage(currentIndex);
        }
        // After either add or remove, a returned GIF forces original on, and the item's origin
        // flag and the button are both set to match.
        if (null != item) {//当选中的图片为gif格式图片时，应该自动默认选中原图发送
            boolean original = item.isGif() || bottomTitleBar.getLeftIv().isSelected();
            item.setIsOrigin(original ? 1 : 0);
            bottomTitleBar.getLeftIv().setSelected(original);
        }
        ArrayList<AttachImageItem> arrayList = NetworkManager.getInstance().getSelectedImages();
        //添加或取消之后要更新右侧
        bottomTitleBar.setRightBtnTxt("确定(" + arrayList.size() + ")");

        /*更新已选显示*/
        if (NetworkManager.getInstance().getSelectedImages() != null && NetworkManager.getInstance().getSelectedImages().size() > 0) {
            bottomTitleBar.setRightBtnTxt("确定(" + arrayList.size() + ")");
            bottomTitleBar.getRightTv().setSelected(true);
        } else {
            bottomTitleBar.setRightBtnTxt(AppInfoUtil.getString(R.string.confirm));
            bottomTitleBar.getRightTv().setSelected(false);
        }
        /*更新原图按钮*/
        updateOriginalButton();

    }

    /**
     * 初始化相关视图
     */
    @Override
    protected void findView() {
        super.findView();
        if (!ImageUtils.isLegacyDevice() && 0 != columnCount) {
            imageWindowView.initViews();
        } else {
            imageWindowView.showPager();
        }
        smoothImageView = imageWindowView.getSmoothImageView();
        viewPager = imageWindowView.getViewPagerFixed();
        showWindowInfo();
    }

    protected void showWindowInfo() {
        imageWindowView.setIndicator(1, initialPosition, folderImageCount);
    }

    /**
     * Missing extras default to 0, false or null, which is how a launch without a source view ends
     * up with columnCount 0.
     */
    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        initialPosition = intent.getIntExtra("position", 0);
        currentIndex = initialPosition;
        totalCount = intent.getIntExtra("count", 0);
        // Falls back to the field's current value, 0 on a fresh instance.
        selectedCount = intent.getIntExtra("selectedCount", selectedCount);
        bucketId = intent.getStringExtra("bucketId");
        isSourceImage = intent.getBooleanExtra("isSrc", false);
        imageInfo = (AttachImageItem) intent.getSerializableExtra(EXTRA_ITEM);
        locationX = intent.getIntExtra("locationX", 0);
        locationY = intent.getIntExtra("locationY", 0);
        // getLocationOnScreen includes the status bar, so it is subtracted to place the transition
        // image in the window.
        locationY = locationY - ScreenUtil.getStatusBarHeight(this);
        imageWidth = intent.getIntExtra("width", 0);
        imageHeight = intent.getIntExtra("height", 0);
        columnCount = intent.getIntExtra("cols", 0);
        horizontalSpacing = intent.getIntExtra("horizontalSpacing", 0);
        verticalSpacing = intent.getIntExtra("verticalSpacing", 0);
    }

    int selectedCount;

    /*通过动画退出大图页*/
    protected void exitWithAnimation() {
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //设置状态栏与标题栏一致
            com.jaeger.library.StatusBarUtil.setColor(this, ContextCompat.getColor(getContext(), R.color.title_bg_color), 0);
            Cursor cursor = NetworkManager.getInstance().getSystemAlbumGridViewCursor();
            // With no open cursor there is no item to animate, so the default back handling runs.
            if (null == cursor || cursor.isClosed()) {
                super.onBackPressed();
                return;
            }
            // The shared cursor's position is saved and restored so reading the current row leaves
            // it where it was.
            int index = cursor.getPosition();

            cursor.moveToPosition(currentIndex);
            AttachImageItem item = AttachImageItem.createImageItem(cursor);
            cursor.moveToPosition(index);
            loadLargeImage(item);

            // Only a BitmapDrawable left in the view by loadLargeImage is animated; any other
            // drawable finishes without a transition.
            boolean showSnapshot = !(smoothImageView.getDrawable() != null && (smoothImageView.getDrawable() instanceof BitmapDrawable));
            if (showSnapshot) {
                finish();
            } else {
                // 缩回到网格中当前图片的位置
                updateLocationOffset();
                viewPager.setVisibility(View.GONE);
                smoothImageView.prepareTransformOut(imageWidth, imageHeight, locationX, locationY);
                smoothImageView.setVisibility(View.VISIBLE);
                smoothImageView.transformOut();
            }
        } catch (Throwable e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void bindData() {
        super.bindData();

        // The adapter is created and given its click listener before being attached to the pager.
        pagerAdapter = new LargeImagePagerAdapter(this);
        pagerAdapter.setClickListener(new ImageClickListener(this));

        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        viewPager.setEnabled(false);//默认不允许滑动
        // The enter transition and the first image load start before the storage permission
        // request. Without a grid origin findView made no image view, and the pager shows at once.
        if (0 != columnCount) {
            smoothImageView.setOnTransformListener(new ImageTransformListener(this));
            startEnterAnimation();
        }

        // The permission request comes last, after any enter transition has begun.
        requestStoragePermission();
    }

    /**
     * The pager is made INVISIBLE rather than GONE, so it keeps its layout while the image grows
     * from the thumbnail rectangle; the tapped image is set after transformIn starts.
     */
    protected void startEnterAnimation() {
        viewPager.setVisibility(View.INVISIBLE);
        smoothImageView.setVisibility(View.VISIBLE);
        smoothImageView.prepareTransformIn(imageWidth, imageHeight, locationX, locationY);
        smoothImageView.transformIn();

        loadInitialImage();
    }

    protected void loadInitialImage() {
        loadLargeImage(imageInfo);
    }

    /**
     * Every exit path goes through here, so the caller always gets RESULT_OK with "isSrc", plus
     * "finish" only when finishOnResult is set.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        if (finishOnResult) {
            data.putExtra("finish", true);
        }
        data.putExtra("isSrc", originalSelected);
        setResult(Activity.RESULT_OK, data);
        super.finish();
    }

    /**
     * Works on the window view's own title bars, not the activity's topTitleBar and bottomTitleBar
     * fields, and returns if either is missing.
     */
    final void toggleOverlay() {
        if (null == imageWindowView.topTitleBar || null == imageWindowView.bottomTitleBar) {
            return;
        }
        //顶部是否显示
        if (imageWindowView.topTitleBar.getVisibility() == View.GONE) {
            // Listeners are set again before each start because in and out animations share the
            // same two listeners.
            imageWindowView.topTitleBar.setAnimation(scaleTopInAnim);
            scaleTopInAnim.setAnimationListener(scaleTopAnimListener);
            scaleTopInAnim.start();

            imageWindowView.bottomTitleBar.setAnimation(scaleBottomInAnim);
            scaleBottomInAnim.setAnimationListener(scaleBottomAnimListener);
            scaleBottomInAnim.start();

            //显示Titlebar
            imageWindowView.topTitleBar.setVisibility(View.VISIBLE);
            imageWindowView.bottomTitleBar.setVisibility(View.VISIBLE);

        } else {
            //隐藏Titlebar
            imageWindowView.topTitleBar.setAnimation(scaleTopOutAnim);
            scaleTopOutAnim.setAnimationListener(scaleTopAnimListener);
            scaleTopOutAnim.start();

            imageWindowView.bottomTitleBar.setAnimation(scaleBottomOutAnim);
            scaleBottomOutAnim.setAnimationListener(scaleBottomAnimListener);
            scaleBottomOutAnim.start();

            imageWindowView.topTitleBar.setVisibility(View.GONE);
            imageWindowView.bottomTitleBar.setVisibility(View.GONE);

        }

    }

    /**
     * 根据当前页与初始页在网格中的行列差，更新退出动画的目标位置
     */
    private void updateLocationOffset() {
        // Works out how far the exit target moves when the user swiped away from the thumbnail
        // that opened the pager. Grid rows start at 1 and columns at 0. With 3 columns, start
        // position 4 (row 2, column 1) and current page 8 (row 3, column 2), the target moves one
        // cell right and one cell down. With 100 px cells and 6 px spacing, both coordinates grow
        // by 106. Within this file it is reached only from exitWithAnimation after onBackPressed
        // has ruled out a zero columnCount. It shifts locationX and locationY in place, and only
        // on the first call.
        if (locationOffsetApplied) {
            return;
        }
        locationOffsetApplied = true;
        int iRow = (int) Math.ceil((initialPosition + 1) * 1.0f / columnCount);
        int current = viewPager.getCurrentItem();
        int cRow = (int) Math.ceil((current + 1) * 1.0f / columnCount);

        int cX = current % columnCount;
        int iX = initialPosition % columnCount;

        // Swiping back to an earlier page makes the differences negative, moving the target up or
        // left.
        locationX = locationX + (cX - iX) * (imageWidth + horizontalSpacing);
        locationY = locationY + (cRow - iRow) * (imageHeight + verticalSpacing);
    }

    @Override
    public void handleFullScreen() {
        // Below API 18 the window is made full screen; from 18 up the flag is cleared.
        if (Build.VERSION.SDK_INT < 18) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * No window transition is played, so the SmoothImageView transition is the only visible one.
     */
    @Override
    public void backAnim() {
        overridePendingTransition(0, 0);
    }

    /*进入和退出的动画*/
    @Override
    public void openAnim() {
        overridePendingTransition(0, 0);
    }

    /**
     * Left empty, so no status bar setup runs when the screen is created.
     */
    @Override
    protected void setStatusBar() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smoothSwitchScreen();
        // A transparent window background keeps the previous screen visible around the transition
        // image.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        imageWindowView = new ShowImageWindowView(this);
        setContentView(imageWindowView);
    }

    private PermissionCallback permissionCallback = new LargeImagesPermissionCallback(this);

    /**
     * The helper is built once and reused on later calls; its result goes to
     * LargeImagesPermissionCallback.
     */
    private void requestStoragePermission() {
        if (mPermissionHelper == null) {
            mPermissionHelper = new PermissionRequest(this).setPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).setRationaleIds(new int[]{R.string.rationale_msg_of_storage}).setPermissionListener(permissionCallback);
        }
        mPermissionHelper.start();
    }
}
