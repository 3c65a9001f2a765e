/*
 * Holds the viewer's widgets in a RelativeLayout built in code: a pager, a SmoothImageView,
 * optional top and bottom TitleBars and a page indicator strip. Each ensure method creates its
 * child once, adds it, then edits the layout params that addView gave it; children stack in the
 * order they are added. The indicator is either a row of dots (mode 0) or current/total text.
 * setIndicator must run first, since the update, remove and hide methods use the layout it
 * creates, and the getters return null until showPager or initViews has created their child.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.util.ImageDecodeUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

public class ShowImageWindowView extends RelativeLayout {

    private SmoothImageView imageView;
    private ViewPagerFixed viewPager;
    public TitleBar topTitleBar;
    public TitleBar bottomTitleBar;
    private LinearLayout indicatorLayout;
    private Bitmap selectedDot;
    /**
     * Decoded once per view and shared by every dot ImageView.
     */
    private Bitmap unselectedDot;
    /**
     * Mode from the last setIndicator call; updateIndicatorSelection relies on it matching what
     * buildIndicator drew.
     */
    private int indicatorMode;

    public ShowImageWindowView(Context context) {
        super(context);
        loadDotBitmaps(context);
    }

    public ShowImageWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDotBitmaps(context);
    }

    private void loadDotBitmaps(Context context) {
        selectedDot = ImageDecodeUtil.loadBitmap(context, "showlargeimg_resource_cannotdelete/dot_selected.png");
        unselectedDot = ImageDecodeUtil.loadBitmap(context, "showlargeimg_resource_cannotdelete/dot_unselected.png");
    }

    private void ensureTopTitleBar() {
        if (topTitleBar == null) {
            topTitleBar = new TitleBar(getContext());
            // addView comes first because it gives the bar default RelativeLayout.LayoutParams;
            // before it, getLayoutParams would return null.
            addView(topTitleBar);
            LayoutParams params = (LayoutParams) topTitleBar.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = (int) getResources().getDimension(R.dimen.title_bar_height);
            topTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        }
    }

    private void buildIndicator(int indicatorMode, int currentIndex, int totalSize) {
        // mode 0: dot images, otherwise "current/total" text
        if (indicatorMode == 0) {
            indicatorLayout.removeAllViews();
            // A single image gets no dots, leaving the strip empty.
            if (totalSize == 1) {
                return;
            }
            // One 5 dp square params object with 2 dp margins is shared by every dot. With
            // totalSize 4 and currentIndex 2, four dots are drawn and the third is selected.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ScreenUtil.dipToPx(5), ScreenUtil.dipToPx(5));

            int margin = ScreenUtil.dipToPx(2);
            params.setMargins(margin, margin, margin, margin);
            params.gravity = Gravity.CENTER_VERTICAL;
            for (int i = 0; i < totalSize; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(params);
                // The tag holds the dot's index.
                imageView.setTag(Integer.valueOf(i));
                if (i == currentIndex) {
                    imageView.setImageBitmap(selectedDot);
                } else {
                    imageView.setImageBitmap(unselectedDot);
                }
                indicatorLayout.addView(imageView);
            }
        } else {
            indicatorLayout.removeAllViews();
            TextView textView = new TextView(getContext());
            // 13 dp is converted to pixels and set as a pixel size, so it is not scaled again.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dipToPx(13));
            textView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            // With currentIndex 2 and totalSize 5, this shows 3/5.
            textView.setText((currentIndex + 1) + "/" + totalSize);
            indicatorLayout.addView(textView);
            // The TextView was added first, so it now holds LinearLayout.LayoutParams to edit.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            textView.setLayoutParams(params);
        }
    }

    private void ensureBottomTitleBar() {
        if (bottomTitleBar == null) {
            bottomTitleBar = new TitleBar(getContext());
            addView(bottomTitleBar);
            LayoutParams params = (LayoutParams) bottomTitleBar.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = (int) getResources().getDimension(R.dimen.title_bar_height);
            // Pinned to the bottom edge, and 80% opaque where setAlpha exists (API 11 and up).
            params.addRule(ALIGN_PARENT_BOTTOM);
            bottomTitleBar.setLeftViewVisible(GONE);
            bottomTitleBar.setTitle("");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                bottomTitleBar.setAlpha(0.8f);
            }
            bottomTitleBar.setRightBtnTextColor(R.color.gray_light);
            bottomTitleBar.reset(TitleBar.TitleBarViewType.LEFT_IMAGE_TEXT, TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        }
    }

    private void ensureImageView() {
        if (imageView == null) {
            // initViews adds this after the pager, so it draws above the pager.
            imageView = new SmoothImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(imageView);
            LayoutParams params = (LayoutParams) imageView.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;

        }
    }

    private void ensureViewPager() {
        if (viewPager == null) {
            viewPager = new ViewPagerFixed(getContext());
            addView(viewPager);
            LayoutParams params = (LayoutParams) viewPager.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;

        }
    }

    private void ensureIndicatorLayout() {
        if (indicatorLayout == null) {
            indicatorLayout = new LinearLayout(getContext());
            indicatorLayout.setBackgroundResource(android.R.color.transparent);
            addView(indicatorLayout);
            LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = ScreenUtil.dipToPx(20);
            params.addRule(ALIGN_PARENT_BOTTOM);
            // Centered horizontally, 20 dp tall and 10 dp above the bottom edge.
            params.bottomMargin = ScreenUtil.dipToPx(10);
            params.addRule(CENTER_HORIZONTAL);
        }
    }

    public void showPager() {
        ensureViewPager();
    }

    public void removeIndicatorItem(int mode, int currentPosition, int totalCount) {
        // Clamps currentPosition into 0..totalCount-1; a count of 0 ends at 0. In dot mode it
        // removes the dot at that index, then hides the strip once one or none remain; otherwise
        // it highlights the dot now at that index. Four dots and index 2 leave three with the
        // third selected. Other modes rewrite the text, which needs the TextView as first child.
        if (currentPosition >= totalCount) {
            currentPosition = totalCount - 1;
        }
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        if (mode == 0) {
            if (indicatorLayout.getChildCount() > 0) {
                indicatorLayout.removeViewAt(currentPosition);
            }
            if (indicatorLayout.getChildCount() <= 1) {
                indicatorLayout.setVisibility(GONE);
            } else {
                ImageView imageView = (ImageView) indicatorLayout.getChildAt(currentPosition);
                if (imageView != null) {
                    imageView.setImageBitmap(selectedDot);
                }
            }
        } else {
            TextView textView = (TextView) indicatorLayout.getChildAt(0);
            textView.setText((currentPosition + 1) + "/" + totalCount);
        }
    }

    public void initBars(boolean hasTopBar, boolean hasBottomBar) {
        // Each bar is created at most once, so repeat calls add nothing.
        if (hasTopBar) {
            ensureTopTitleBar();
        }
        if (hasBottomBar) {
            ensureBottomTitleBar();
        }
    }

    public void initViews() {
        ensureViewPager();
        ensureImageView();
    }

    public void updateIndicatorSelection(int currentIndex, int lastIndex, int totalCount) {
        // In dot mode the last dot is cleared before the current one is set, so equal indexes end
        // selected. An out-of-range index yields no child and is skipped. Text mode ignores
        // lastIndex.
        if (indicatorMode == 0) {
            ImageView lastImageView = (ImageView) indicatorLayout.getChildAt(lastIndex);
            ImageView selectedImageView = (ImageView) indicatorLayout.getChildAt(currentIndex);
            if (lastImageView != null) {
                lastImageView.setImageBitmap(unselectedDot);
            }
            if (selectedImageView != null) {
                selectedImageView.setImageBitmap(selectedDot);
            }
        } else {
            TextView textView = (TextView) indicatorLayout.getChildAt(0);
            textView.setText((currentIndex + 1) + "/" + totalCount);
        }

    }

    public void hideIndicator() {
        indicatorLayout.setVisibility(GONE);
    }

    public void setIndicator(int indicatorMode, int currentIndex, int totalSize) {
        // Records the mode that later updates follow, then rebuilds the strip from scratch.
        this.indicatorMode = indicatorMode;
        ensureIndicatorLayout();
        buildIndicator(indicatorMode, currentIndex, totalSize);
    }

    public SmoothImageView getSmoothImageView() {
        // Null until initViews has run.
        return imageView;
    }

    public ViewPagerFixed getViewPagerFixed() {
        // Null until showPager or initViews has run.
        return viewPager;
    }
}
