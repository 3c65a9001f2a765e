/*
 * Shows a list of OnImageInfo images full screen and animates between the tapped grid cell and the
 * screen. Static start methods pack the list, the starting index, the tapped view's screen
 * rectangle and the grid spacing into an Intent, and getIntentData reads them back. findView and
 * bindData then pick one of two modes: a plain pager when ImageUtils.isLegacyDevice() is true or
 * columns is 0, otherwise a SmoothImageView transition out of the cell. On back,
 * closeWithAnimation moves the target rectangle to the current page's cell and plays a reverse
 * transform or a fade; subclasses supply loadImage.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.lib.showlargeimage.util.ImageUtils;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public abstract class ShowImageWindowActivity extends BaseActivity {

    /**
     * Set by findView only in transition mode; in pager mode it stays null.
     */
    public SmoothImageView smoothImageView = null;
    protected ViewPager viewPager;
    /**
     * The images shown, read from the "urls" extra; removeImageAt shrinks this list in place.
     */
    public ArrayList<OnImageInfo> imageInfos;
    /**
     * Index tapped at launch; fixed after getIntentData and used as the grid origin by
     * prepareHideAnimation.
     */
    protected int position;
    /**
     * Screen rectangle of the tapped cell, as top-left corner plus width and height;
     * prepareHideAnimation moves the corner to the current page's cell before the exit transition.
     */
    protected int locationX;
    protected int locationY;
    protected int width;
    protected int height;
    protected PagerAdapter pagerAdapter;
    /**
     * Fade used on legacy devices; set only by createHideAnimation, so elsewhere it stays null and
     * closeWithAnimation uses the transform-out instead.
     */
    private AlphaAnimation hideAnimation;
    /**
     * Grid column count from the "cols" extra; 0 selects plain pager mode with no cell transition.
     */
    protected int columns;
    protected int horizontalSpacing;
    protected int verticalSpacing;
    /**
     * Page shown now; starts equal to position and is passed as the previous index to the
     * indicator on each page change.
     */
    private int currentPosition;
    /**
     * Offset already added to locationX/locationY by the last prepareHideAnimation call, so the
     * next call applies only the difference.
     */
    private int appliedOffsetX;
    private int appliedOffsetY;
    protected ShowImageWindowView windowView;
    /**
     * Indicator form passed to ShowImageWindowView: 0 draws dots, any other value draws
     * current/total text.
     */
    protected int navigationViewType;

    String[] dialogItems = null;

    /**
     * Image the menu is built for; showMenuDialog does nothing while it is null.
     */
    OnImageInfo imageInfo;

    /**
     * Static, so every instance shares it: set when a start method launches, cleared in finish and
     * onDestroy. While it is true, further start calls are ignored, so a double tap opens one
     * viewer.
     */
    protected static boolean transitioning = false;

    public static final PointF ORIGIN_POINT = new PointF(0, 0);

    /**
     * 已移除图片的位置列表
     */
    private ArrayList<Integer> clickedPositions = new ArrayList<Integer>();

    /**
     * Takes the rectangle from the caller instead of measuring a view, and always sets isWeb,
     * which makes getIntentData adjust locationY by the status bar height. context must be an
     * Activity, since it is cast for startActivityForResult.
     */
    public static void startWithLocation(final Context context, Class cls, int x, int y, int width, int height, ArrayList<OnImageInfo> imageInfos, int position, int columns, int horizontalSpacing, int verticalSpacing, boolean isShowDownload, boolean isShowTitle, boolean isShowBottom, final int requestCode) {

        if (!transitioning) {
            transitioning = true;
            Intent intent = new Intent(context, cls);
            intent.putExtra("position", position);
            intent.putExtra("isNeedShowAlbum", isShowDownload);
            intent.putExtra("isShowTitle", isShowTitle);
            intent.putExtra("isShowBottom", isShowBottom);
            intent.putExtra("urls", imageInfos);
            intent.putExtra("locationX", x);
            intent.putExtra("locationY", y);
            intent.putExtra("cols", columns);
            intent.putExtra("width", width);
            intent.putExtra("height", height);
            intent.putExtra("horizontalSpacing", horizontalSpacing);
            intent.putExtra("verticalSpacing", verticalSpacing);

            intent.putExtra("isWeb", true);
            ((Activity) context).startActivityForResult(intent, requestCode);
            ((Activity) context).overridePendingTransition(0, R.anim.not_change_anim);
        }
    }

    /**
     * Wraps one image in a one-item list opened at index 0 with 1 column, so the transition runs
     * from clickedView; a null imageInfo opens nothing.
     */
    public static void startFromSingleView(Context context, Class cls, View clickedView, OnImageInfo imageInfo) {
        if (imageInfo != null) {
            ArrayList<OnImageInfo> arrayList = new ArrayList<>();
            arrayList.add(imageInfo);
            startFromViewList(context, cls, clickedView, arrayList, 0, 1, 0, 0);
        }
    }

    /**
     * 显示网络附件
     *
     * @param context           上下文
     * @param clickedView       点击的View
     * @param position          View在所属ArrayList（包括本身）的位置
     * @param columns           总列数
     * @param horizontalSpacing 水平方向的间隔
     * @param verticalSpacing   垂直方向的间隔
     * @param imageInfos        网络附件列表
     */
    public static void startFromViewList(Context context, Class cls, View clickedView, ArrayList<OnImageInfo> imageInfos,
                                         int position, int columns, int horizontalSpacing, int verticalSpacing) {

        // Uses request code 0 and leaves the download, title and bottom options off.
        startFromViewForResult(context, cls, clickedView, imageInfos, position, columns, horizontalSpacing, verticalSpacing, 0);

    }

    public static void startFromViewForResult(Context context, Class cls, View clickedView, ArrayList<OnImageInfo> imageInfos,
                                              int position, int columns, int horizontalSpacing, int verticalSpacing, final int requestCode) {
        startFromViewWithOptions(context, cls, clickedView, imageInfos, position, columns, horizontalSpacing, verticalSpacing, false, false, false, requestCode);
    }

    /**
     * Measures clickedView on screen and stores its corner, size and the grid layout. With a null
     * clickedView none of these extras are written, so cols reads back as 0 and the viewer opens
     * in plain pager mode. R.anim.not_change_anim replaces the calling screen's exit animation
     * right after the launch.
     */
    public static void startFromViewWithOptions(final Context context, Class cls, View clickedView, ArrayList<OnImageInfo> imageInfos,
                                                int position, int columns, int horizontalSpacing, int verticalSpacing, boolean isShowDownload, boolean isShowTitle, boolean isShowBottom, final int requestCode) {
        if (!transitioning) {
            transitioning = true;
            Intent intent = new Intent(context, cls);
            intent.putExtra("position", position);
            intent.putExtra("isNeedShowAlbum", isShowDownload);
            intent.putExtra("isShowTitle", isShowTitle);
            intent.putExtra("isShowBottom", isShowBottom);
            intent.putExtra("urls", imageInfos);
            if (clickedView != null) {
                int[] loc = new int[2];
                clickedView.getLocationOnScreen(loc);
                intent.putExtra("locationX", loc[0]);
                intent.putExtra("locationY", loc[1]);
                intent.putExtra("cols", columns);
                intent.putExtra("width", clickedView.getWidth());
                intent.putExtra("height", clickedView.getHeight());
                intent.putExtra("horizontalSpacing", horizontalSpacing);
                intent.putExtra("verticalSpacing", verticalSpacing);
            }
            ((Activity) context).startActivityForResult(intent, requestCode);
            ((Activity) context).overridePendingTransition(0, R.anim.not_change_anim);
        }
    }

    /**
     * Shows the middle dialog only when getMenuItems returns a non-empty array; the base
     * getMenuItems returns null, so nothing appears unless a subclass overrides it.
     */
    void showMenuDialog() {
        if (imageInfo != null) {
            dialogItems = getMenuItems(imageInfo);
            if (dialogItems != null && dialogItems.length != 0) {
                showMiddleDialog(dialogItems, new MenuDialogItemListener(this));
            }
        }
    }

    protected abstract void loadImage(OnImageInfo imageInfo);

    protected void onImageLongClick(OnImageInfo imageInfo, AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Moves the exit target from the grid cell that was tapped to the cell of the page now shown.
     * Example: columns 3, position 1, current page 4 gives rows 1 and 2 and columns 1 and 1, so
     * only locationY grows, by height + verticalSpacing. This moves locationX/locationY in
     * place, and a repeat call does not shift them again. columns must be non-zero.
     */
    protected void prepareHideAnimation() {
        // Legacy devices skip the geometry and build the fade instead.
        if (ImageUtils.isLegacyDevice()) {
            createHideAnimation();
        } else {
            int currentPosition = viewPager.getCurrentItem();
            // Rows are 1-based, ceil((index + 1) / columns): columns 3 and index 5 give ceil(6/3)
            // = 2. Columns are the 0-based remainder.
            int firstRow = (int) Math.ceil(1f * (position + 1) / columns);
            int lastRow = (int) Math.ceil(1f * (currentPosition + 1) / columns);
            int lastColumn = currentPosition % columns;
            int firstColumn = position % columns;
            int offsetX = (lastColumn - firstColumn) * (width + horizontalSpacing);
            int offsetY = (lastRow - firstRow) * (height + verticalSpacing);
            locationX += offsetX - appliedOffsetX;
            locationY += offsetY - appliedOffsetY;
            appliedOffsetX = offsetX;
            appliedOffsetY = offsetY;

            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("看大图", "initHideAnim locationX = " + locationX + "   locationY = " + locationY + " width = " + width + " height = " + height);
            }
        }
    }


    @Override
    public void backAnim() {
        // No window animation plays on entry or exit.
        overridePendingTransition(0, 0);
    }

    @Override
    public void openAnim() {
        overridePendingTransition(0, 0);
    }

    @Override
    protected void bindData() {
        super.bindData();
        initAdapter();

        // Pager mode shows the pages at once at the starting index. Otherwise the pager stays
        // hidden, as initAdapter left it, and the tapped image grows from its cell with
        // TransitionStateListener receiving the transform events.
        if (ImageUtils.isLegacyDevice() || columns == 0) {
            viewPager.setVisibility(View.VISIBLE);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position);
            windowView.updateIndicatorSelection(position, currentPosition, imageInfos.size());
        } else {
            smoothImageView.setOnTransformListener(new TransitionStateListener(this));
            showSmoothImage();
        }
    }

    protected void onBackClicked() {
        onBackPressed();
    }

    /**
     * Order matters: the indicator is updated while currentPosition still holds the old page, so
     * the old dot is cleared. The zoom is reset on the new page, and only then is currentPosition
     * stored and onPageChanged called.
     */
    protected void setCurrentPosition(int pos) {
        updateIndicatorState(pos, currentPosition, imageInfos.size());
        resetImageZoom(imageInfos.get(pos));
        currentPosition = pos;
        onPageChanged(pos);
    }

    protected void updateIndicatorState(int currentPosition, int lastPosition, int totalCount) {
        windowView.updateIndicatorSelection(currentPosition, lastPosition, totalCount);
    }

    /**
     * Finds the pager child whose FrameLayout tag is this same OnImageInfo instance, compared by
     * reference rather than equals, and resets the zoom of its first child. A
     * SubsamplingScaleImageView is reset unless the image is set to scale to the top-left; a
     * PhotoView animates back to scale 1. Only children the pager currently holds are searched,
     * and each must be a FrameLayout.
     */
    private void resetImageZoom(OnImageInfo imageInfo) {
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final FrameLayout parentFrame = (FrameLayout) viewPager.getChildAt(i);
            final View view = parentFrame.getChildAt(0);
            OnImageInfo frameTag = (OnImageInfo) parentFrame.getTag();
            if (frameTag == imageInfo) {
                if (view instanceof SubsamplingScaleImageView) {
                    if (!imageInfo.isScaleToTopLeft()) {
                        ((SubsamplingScaleImageView) view).resetScaleAndCenter();
                    }
                } else if (view instanceof PhotoView) {
                    PhotoView photoView = (PhotoView) view;
                    photoView.setScale(1.0f, true);
                }
                break;
            }
        }
    }

    /**
     * Clears FLAG_FULLSCREEN below API 18 and translucent status only on API 19 exactly.
     */
    protected void exitFullScreen() {
        if (Build.VERSION.SDK_INT < 18) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT == 19) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void setStatusBar() {

    }

    /**
     * handleFullScreen sets FLAG_FULLSCREEN below API 18 and clears it from 18 on; from API 19 the
     * status bar is also made translucent, then smoothSwitchScreen runs.
     */
    protected void enterFullScreen() {
        handleFullScreen();
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        smoothSwitchScreen();
    }

    /**
     * Builds the adapter without attaching it; the pager stays invisible until bindData or
     * showPagerMode attaches the adapter and shows it.
     */
    protected void initAdapter() {
        viewPager.setVisibility(View.INVISIBLE);
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, imageInfos);
        adapter.setViewPager(viewPager);
        adapter.setClickListener(new ImageClickListener(this));
        adapter.setLongClickListener(new ImageLongClickListener(this));
        pagerAdapter = adapter;
    }

    @Override
    protected void findView() {
        super.findView();
        // Reads columns, so getIntentData must already have run. Pager mode creates only the
        // pager; transition mode also creates the SmoothImageView, stacked above the pager.
        if (ImageUtils.isLegacyDevice() || columns == 0) {
            windowView.showPager();
        } else {
            windowView.initViews();
            smoothImageView = windowView.getSmoothImageView();
        }

        viewPager = windowView.getViewPagerFixed();
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        viewPager.setEnabled(false);
        // Builds the indicator at the starting index.
        updateIndicator();
    }

    protected void updateIndicator() {
        windowView.setIndicator(navigationViewType, position, imageInfos.size());
    }

    /**
     * Clears the launch lock so the viewer can be opened again, then sets the adapter's loadFailed
     * flag through markAdapterClosed.
     */
    @Override
    public void finish() {
        super.finish();
        transitioning = false;
        markAdapterClosed();
    }

    /**
     * Drops the image at index if it is in range, rebuilds the pages and moves to the previous
     * image, or to 0. Removing index 3 of 5 shows index 2; removing index 0 shows the image that
     * was at 1. The index is recorded in clickedPositions as it was before removal, so later
     * entries refer to the shortened list. index must not be negative.
     */
    public void removeImageAt(int index) {
        if (imageInfos.size() > index) {
            imageInfos.remove(index);
        }

        // Removing the views and attaching the adapter again rebuilds every page from the
        // shortened list.
        viewPager.removeAllViews();
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        currentPosition = index - 1 < 0 ? 0 : index - 1;
        viewPager.setCurrentItem(currentPosition);
        clickedPositions.add(Integer.valueOf(index));
        showIndicator();
    }

    /**
     * Removes the dot at the new current position and highlights the dot that moves into that
     * slot; mode 0 is passed whatever navigationViewType holds.
     */
    protected void showIndicator() {
        windowView.removeIndicatorItem(0, currentPosition, imageInfos.size());
    }

    /**
     * Replaces the transition image with the pager at the starting index, passing currentPosition
     * as the previous indicator index.
     */
    protected void showPagerMode() {
        smoothImageView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        windowView.updateIndicatorSelection(position, currentPosition, imageInfos.size());
    }

    @Override
    public String getAnalyticsTitle() {
        return AppInfoUtil.getString(R.string.browser_large_image_page);
    }

    /**
     * Missing extras read as 0, so a launch without a view gives columns 0 and pager mode.
     * imageInfos is cast from the serializable "urls" extra.
     */
    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        position = intent.getIntExtra("position", 0);
        currentPosition = position;
        locationX = intent.getIntExtra("locationX", 0);
        locationY = intent.getIntExtra("locationY", 0);
        width = intent.getIntExtra("width", 0);
        height = intent.getIntExtra("height", 0);
        columns = intent.getIntExtra("cols", 0);
        horizontalSpacing = intent.getIntExtra("horizontalSpacing", 0);
        verticalSpacing = intent.getIntExtra("verticalSpacing", 0);
        imageInfos = (ArrayList<OnImageInfo>) intent.getSerializableExtra("urls");

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("看大图", "getIntentData locationX = " + locationX + "   locationY = " + locationY + " width = " + width + " height = " + height);
        }
        // On API 19 and below, launches without isWeb subtract the status bar height. Above 19,
        // isWeb launches add it: on API 21 with a 24 px bar, locationY 300 becomes 324.
        if (Build.VERSION.SDK_INT <= 19) {
            if (!intent.getBooleanExtra("isWeb", false)) {
                locationY -= ScreenUtil.getStatusBarHeight(this);
            }
        } else {
            if (intent.getBooleanExtra("isWeb", false)) {
                locationY += ScreenUtil.getStatusBarHeight(this);
            }
        }
        // Defaults to 1, the current/total text indicator, when the extra is absent.
        navigationViewType = intent.getIntExtra("navigationViewType", 1);

    }

    /**
     * Loads the starting image, then runs the transform-in from the tapped cell's rectangle.
     */
    protected void showSmoothImage() {
        loadCurrentImage();
        smoothImageView.setVisibility(View.VISIBLE);
        smoothImageView.prepareTransformIn(width, height, locationX, locationY);
        smoothImageView.transformIn();
    }

    @Override
    public void handleFullScreen() {
        if (Build.VERSION.SDK_INT < 18) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the view tree in code rather than from a layout; findView, the getters and the
        // indicator calls all go through windowView.
        super.onCreate(savedInstanceState);
        enterFullScreen();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        windowView = new ShowImageWindowView(this);
        setContentView(windowView);

    }

    protected void loadCurrentImage() {
        // Uses the starting index, not currentPosition.
        loadImage(imageInfos.get(position));
    }

    protected void markAdapterClosed() {
        // Does nothing before initAdapter has run, while pagerAdapter is still null.
        ImagePagerAdapter adapter = (ImagePagerAdapter) pagerAdapter;
        if (adapter != null) {
            adapter.loadFailed = true;
        }
    }

    /**
     * Loads the current page's image, then checks the SmoothImageView. If it holds no
     * BitmapDrawable, the activity finishes at once with no exit motion. Otherwise the target
     * rectangle moves to the current page's cell, and the fade plays if one exists; if not, the
     * pager is hidden and the image shrinks into that rectangle.
     */
    public void closeWithAnimation() {
        exitFullScreen();
        loadImage(imageInfos.get(currentPosition));

        boolean showOriginalIfError = false;
        if (smoothImageView.getDrawable() == null || (!(smoothImageView.getDrawable() instanceof BitmapDrawable))) {
            showOriginalIfError = true;
        }

        if (!showOriginalIfError) {
            prepareHideAnimation();

            if (hideAnimation != null) {
                windowView.startAnimation(hideAnimation);
            } else {
                viewPager.setVisibility(View.GONE);
                smoothImageView.prepareTransformOut(width, height, locationX, locationY);
                smoothImageView.setVisibility(View.VISIBLE);
                smoothImageView.transformOut();
            }
        } else {
            finish();
        }

    }

    public Animation createHideAnimation() {
        // A 500 ms linear fade of the whole window view from opaque to transparent. fillAfter is
        // false, so the end state is not kept, and FinishOnAnimationEnd is notified at the end;
        // storing it switches closeWithAnimation to the fade.
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(500);
        hideAnimation.setInterpolator(new LinearInterpolator());
        hideAnimation.setFillAfter(false);
        hideAnimation.setAnimationListener(new FinishOnAnimationEnd(this));
        return hideAnimation;
    }

    /**
     * 获取已移除图片的位置列表
     */
    public ArrayList<Integer> getClickedPositions() {
        // Returns the list itself, so changes made by the caller show up here.
        return clickedPositions;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void onPageChanged(int position) {
    }

    protected String[] getMenuItems(OnImageInfo imageInfo) {
        // The base menu has no items; subclasses return the labels for an image.
        return null;
    }

    @Override
    public void onBackPressed() {
        // Pager mode finishes at once. In transition mode, any Throwable from the exit animation
        // falls back to the default back handling.
        if (ImageUtils.isLegacyDevice() || columns == 0) {
            finish();
        } else {
            try {
                closeWithAnimation();
            } catch (Throwable t) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While finishing, no window animation plays on the way out.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Also clears the launch lock for a destroy that did not go through finish.
        transitioning = false;
        super.onDestroy();
    }

}
