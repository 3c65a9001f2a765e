/*
 * A grid cell for a local album image: an image view filling the cell plus a 32dp selection icon
 * pinned to the top-right corner. setSize fixes the cell size and creates both children once;
 * onMeasure and onLayout use that size, and setData loads a path into the image.
 */
package com.zallarix.lib.localalbum;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.showlargeimage.util.ImageDisplayHelper;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.tint.CircleTintImageView;
import com.cyrovel.kxzd.R;

/**
 * 本地相册图片项，带右上角选择图标
 */
public class LocalView extends ViewGroup {

    public LocalView(Context context) {
        super(context);
        init();
    }

    public LocalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    /**
     * Both 0 until setSize runs, in which case onMeasure defers to the default ViewGroup
     * measuring.
     */
    private int width;
    private int height;
    private ImageView imageView;
    private CircleTintImageView selectedIcon;

    /**
     * Layout params are adjusted after addView, which gives the child default params first; later
     * calls keep the first size.
     */
    private void addImageView() {
        if (this.imageView == null) {
            imageView = new ScaleImageView(getContext());

            ScaleImageView scaleView = ((ScaleImageView) imageView);
            scaleView.setPressEnabled(true);
            scaleView.setCornerRadius(0.0F);
            addView(imageView);

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = width;
            params.height = height;
        }
    }

    /**
     * 6dp padding inside the 32dp square keeps the drawn icon smaller than its touch area.
     */
    private void addSelectedIcon() {
        if (this.selectedIcon == null) {
            selectedIcon = new CircleTintImageView(getContext());
            selectedIcon.setFillColor(Color.WHITE);
            selectedIcon.setId(R.id.selected_iv);
            int dp6 = ScreenUtil.dipToPx(6.0F);
            selectedIcon.setPadding(dp6,dp6,dp6,dp6);
            addView(selectedIcon);
            ViewGroup.LayoutParams params = selectedIcon.getLayoutParams();
            params.width = params.height = ScreenUtil.dipToPx(32.0F);
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        addImageView();
        addSelectedIcon();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (imageView != null) {
            imageView.layout(0, 0, width, height);
        }
        // The icon spans the top-right square: with width 300 and 32dp equal to 96px, it covers x
        // 204 to 300 and y 0 to 96.
        if (selectedIcon != null) {
            int landmarkWH = ScreenUtil.dipToPx(32.0F);
            selectedIcon.layout(width - landmarkWH, 0, width, landmarkWH);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.width == 0 && this.height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(width, height);
        }
    }

    public void setData(String path) {
        ImageDisplayHelper.displayImageInView(com.nostra13.universalimageloader.b.StringUtil.toLoadableUrl(path, 0), null, null, imageView, 0, 0);
    }
}
