/*
 * Builds the top and bottom bars of the large-image browser by reading and writing fields of the
 * owning activity, so it must run after imageWindowView exists. It loads the animations first,
 * because both bars use them. It then sets up the top bar with the select icon and the back
 * action. The bottom bar gets the confirm button, labelled with the selected count, and the
 * original-image toggle. Each click listener holds this task and reaches the activity through its
 * activity field.
 */
package com.zallarix.lib.localalbum;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

/**
* 标题设置任务
* */
class ActionBarSetupTask implements Runnable {
    final BrowserAlbumLargeImagesActivity activity;

    ActionBarSetupTask(BrowserAlbumLargeImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Must come before the setAnimation calls below, which read scaleTopInAnim and
        // scaleBottomInAnim.
        this.activity.loadAnimations();
        this.activity.imageWindowView.initBars(true, true);
        this.activity.topTitleBar = this.activity.imageWindowView.topTitleBar;
        this.activity.topTitleBar.setAnimation(this.activity.scaleTopInAnim);
        // Integer.MIN_VALUE is 0x80000000, which as an ARGB colour is half-transparent black;
        // setVisibility(0) is View.VISIBLE.
        this.activity.topTitleBar.setBackgroundColor(Integer.MIN_VALUE);
        this.activity.topTitleBar.setVisibility(0);
        this.activity.topTitleBar.showRightImage();
        ImageView rightIcon = this.activity.topTitleBar.getRightImage();
        ViewGroup.LayoutParams layoutParams = rightIcon.getLayoutParams();
        // The 24dp resize applies only when the icon already has layout params; otherwise it keeps
        // its own size.
        if (layoutParams != null) {
            layoutParams.width = ScreenUtil.dipToPx(24.0f);
            layoutParams.height = ScreenUtil.dipToPx(24.0f);
        }
        this.activity.applyChooseImageStyle(rightIcon);
        // Sets the select icon's state for the page the browser opened on.
        this.activity.updateSelectState(this.activity.initialPosition);
        this.activity.topTitleBar.setTitle("");
        // With one image in total, the select icon is hidden after being styled.
        if (this.activity.totalCount == 1) {
            this.activity.topTitleBar.hideRightImage();
        }
        this.activity.topTitleBar.setRightButtonClickListener(new TopRightClickListener(this));
        this.activity.topTitleBar.setLeftButtonClickListener(new TopLeftClickListener(this));
        this.activity.bottomTitleBar = this.activity.imageWindowView.bottomTitleBar;
        this.activity.bottomTitleBar.setAnimation(this.activity.scaleBottomInAnim);
        this.activity.bottomTitleBar.setVisibility(0);
        this.activity.bottomTitleBar.setBackgroundColor(Integer.MIN_VALUE);
        TextView rightTextView = this.activity.bottomTitleBar.getRightTv();
        this.activity.applyTextStyle(rightTextView);
        // The confirm text looks selected only when at least one image is picked.
        rightTextView.setSelected(this.activity.selectedCount > 0);
        String text = "\u786e\u5b9a";
        // The count is appended in brackets: 3 selected gives the label followed by "(3)", and 0
        // leaves the plain label.
        if (this.activity.selectedCount > 0) {
            text = text + "(" + this.activity.selectedCount + ")";
        }
        this.activity.bottomTitleBar.setRightBtnText(text, new ConfirmClickListener(this));
        ImageView leftIcon = this.activity.bottomTitleBar.getLeftIv();
        this.activity.applyImageStyle(leftIcon);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the left text is 14sp.
        this.activity.bottomTitleBar.getLeftTv().setTextSize(2, 14.0f);
        this.activity.bottomTitleBar.getLeftIv().getLayoutParams().width = ScreenUtil.dipToPx(14.0f);
        this.activity.bottomTitleBar.getLeftIv().getLayoutParams().height = ScreenUtil.dipToPx(14.0f);
        this.activity.bottomTitleBar.setLeftButtonClickListener(new BottomLeftClickListener(this));
        // The toggle's selected state mirrors isSourceImage before updateOriginalButton runs.
        leftIcon.setSelected(this.activity.isSourceImage);
        this.activity.updateOriginalButton();
    }
}
